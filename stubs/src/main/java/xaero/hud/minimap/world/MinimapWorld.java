// Stand-in for Xaero's Minimap's MinimapWorld: the waypoint sets kept for one dimension.
package xaero.hud.minimap.world;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import xaero.hud.minimap.waypoint.set.WaypointSet;

public class MinimapWorld {
	private final ResourceKey<Level> dimId;
	public final Map<String, WaypointSet> sets = new LinkedHashMap<>();

	public MinimapWorld(ResourceKey<Level> dimId) {
		this.dimId = dimId;
	}

	public ResourceKey<Level> getDimId() {
		return dimId;
	}

	public WaypointSet getWaypointSet(String name) {
		return sets.get(name);
	}

	public void addWaypointSet(String name) {
		sets.putIfAbsent(name, new WaypointSet(name));
	}
}
