// Stand-in for Xaero's Minimap's MinimapSession: one minimap world per dimension; the current one follows the client's level.
package xaero.hud.minimap.module;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import xaero.hud.minimap.world.MinimapWorld;

public class MinimapSession {
	private final WorldManager worlds = new WorldManager();

	public WorldManager getWorldManager() {
		return worlds;
	}

	public static final class WorldManager {
		private final Map<ResourceKey<Level>, MinimapWorld> byDimension = new LinkedHashMap<>();

		public MinimapWorld getCurrentWorld() {
			Minecraft mc = Minecraft.getInstance();
			if (mc == null || mc.level == null)
				return null;
			return byDimension.computeIfAbsent(mc.level.dimension(), MinimapWorld::new);
		}

		// One line a waypoint, "<dimension> <set>: <waypoint>", for the console's `waypoints` verb.
		public List<String> list() {
			List<String> out = new ArrayList<>();
			byDimension.forEach((dim, world) -> world.sets.forEach((name, set) ->
					set.waypoints.forEach(w -> out.add(dim.identifier() + " " + name + ": " + w))));
			return out;
		}
	}
}
