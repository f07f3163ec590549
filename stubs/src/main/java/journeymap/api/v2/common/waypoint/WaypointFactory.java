// Stand-in for JourneyMap's WaypointFactory: creates waypoints and groups.
package journeymap.api.v2.common.waypoint;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class WaypointFactory {
	public static WaypointGroup createWaypointGroup(String modId, String name) {
		return new WaypointGroup(modId, name);
	}

	public static Waypoint createWaypoint(String modId, BlockPos pos, String name, ResourceKey<Level> dimension, boolean persistent) {
		return new Waypoint(modId, pos, name, dimension, persistent);
	}
}
