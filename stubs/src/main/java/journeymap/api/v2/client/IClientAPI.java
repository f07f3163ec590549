// Stand-in for JourneyMap's IClientAPI: holds the waypoint groups and waypoints plugins add, in memory.
package journeymap.api.v2.client;

import java.util.ArrayList;
import java.util.List;

import journeymap.api.v2.common.waypoint.Waypoint;
import journeymap.api.v2.common.waypoint.WaypointGroup;

public class IClientAPI {
	public static final IClientAPI INSTANCE = new IClientAPI();
	private final List<WaypointGroup> groups = new ArrayList<>();
	private final List<Waypoint> waypoints = new ArrayList<>();

	public void addWaypointGroup(WaypointGroup group) {
		groups.add(group);
	}

	public void addWaypoint(String modId, Waypoint waypoint) {
		waypoints.add(waypoint);
	}

	// Removes the mod's groups, and their waypoints too when asked.
	public void removeWaypointGroups(String modId, boolean deleteWaypoints) {
		groups.removeIf(g -> g.modId.equals(modId));
		if (deleteWaypoints)
			waypoints.removeIf(w -> w.modId.equals(modId));
	}

	// One line a waypoint, for the console's `waypoints` verb.
	public static List<String> list() {
		List<String> out = new ArrayList<>();
		for (Waypoint w : INSTANCE.waypoints)
			out.add(w.toString());
		return out;
	}
}
