// Stand-in for Xaero's Minimap's WaypointColor: the waypoint colours the mod picks from.
package xaero.hud.minimap.waypoint;

public enum WaypointColor { GOLD }
