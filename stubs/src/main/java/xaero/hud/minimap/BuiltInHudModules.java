// Stand-in for Xaero's Minimap's BuiltInHudModules: the minimap module and its session.
package xaero.hud.minimap;

import java.util.List;

import xaero.hud.minimap.module.MinimapSession;

public final class BuiltInHudModules {
	public static final Module MINIMAP = new Module();

	public static final class Module {
		private final MinimapSession session = new MinimapSession();

		public MinimapSession getCurrentSession() {
			return session;
		}
	}

	// Every waypoint the minimap holds, one line each, for the console's `waypoints` verb.
	public static List<String> list() {
		return MINIMAP.session.getWorldManager().list();
	}
}
