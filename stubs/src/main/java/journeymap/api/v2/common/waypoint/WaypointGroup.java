// Stand-in for JourneyMap's WaypointGroup: a named group of a mod's waypoints.
package journeymap.api.v2.common.waypoint;

import java.util.ArrayList;
import java.util.List;

public class WaypointGroup {
	public final String modId, name;
	public final List<Waypoint> waypoints = new ArrayList<>();
	private boolean persistent = true;
	private int color;

	WaypointGroup(String modId, String name) {
		this.modId = modId;
		this.name = name;
	}

	public void setPersistent(boolean persistent) {
		this.persistent = persistent;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void addWaypoint(Waypoint waypoint) {
		waypoints.add(waypoint);
	}
}
