// Stand-in for Xaero's Minimap's WaypointSet: a named list of waypoints in one minimap world.
package xaero.hud.minimap.waypoint.set;

import java.util.ArrayList;
import java.util.List;

import xaero.common.minimap.waypoints.Waypoint;

public class WaypointSet {
	public final String name;
	public final List<Waypoint> waypoints = new ArrayList<>();

	public WaypointSet(String name) {
		this.name = name;
	}

	public void add(Waypoint waypoint) {
		waypoints.add(waypoint);
	}

	public void clear() {
		waypoints.clear();
	}
}
