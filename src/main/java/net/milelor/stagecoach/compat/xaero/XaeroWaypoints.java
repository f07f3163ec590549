package net.milelor.stagecoach.compat.xaero;

import java.util.List;
import java.util.Locale;

import net.milelor.stagecoach.net.Packets;
import net.minecraft.resources.Identifier;

import xaero.common.minimap.waypoints.Waypoint;
import xaero.hud.minimap.BuiltInHudModules;
import xaero.hud.minimap.module.MinimapSession;
import xaero.hud.minimap.waypoint.WaypointColor;
import xaero.hud.minimap.waypoint.WaypointPurpose;
import xaero.hud.minimap.waypoint.set.WaypointSet;
import xaero.hud.minimap.world.MinimapWorld;

/**
 * Pushes the player's known stops into Xaero's Minimap as waypoints in
 * one waypoint set.
 */
public final class XaeroWaypoints {

    private static final String SET = "Stagecoach";

    /** The world waypoints were last written into, to notice a world change. */
    private static MinimapWorld shownIn;

    private XaeroWaypoints() {}

    /**
     * Replace the set's waypoints with the given stops. Skipped unless the caller
     * knows something changed or the current minimap world changed underneath.
     */
    public static void show(List<Packets.KnownStop> stops, boolean changed) {
        MinimapSession session = BuiltInHudModules.MINIMAP.getCurrentSession();
        MinimapWorld world = session == null ? null : session.getWorldManager().getCurrentWorld();
        // No session or world means nowhere to write.
        if (world == null || (!changed && world == shownIn)) {
            return;
        }
        WaypointSet set = world.getWaypointSet(SET);
        if (set == null) {
            if (stops.isEmpty()) {
                return; // nothing to show, and no stale list to clear
            }
            world.addWaypointSet(SET);
            set = world.getWaypointSet(SET);
        }
        // Cleared first so stops no longer known vanish instead of piling up.
        set.clear();
        // Recorded even when no stop matches the dimension, so a later unchanged call in this
        // world is skipped.
        shownIn = world;
        Identifier dim = world.getDimId() == null ? null : world.getDimId().identifier();
        for (Packets.KnownStop s : stops) {
            // If the world has no dimension id, no stop matches, and the set is left empty.
            if (!s.dimension().equals(dim)) {
                continue; // only show the stops of the dimension we are standing in
            }
            // One block above the stop.
            set.add(new Waypoint(
                    s.pos().getX(), s.pos().getY() + 1, s.pos().getZ(),
                    s.name(), initials(s.name()), WaypointColor.GOLD,
                    WaypointPurpose.NORMAL, true, true));
        }
    }

    /** The name's first character, upper-cased; "S" for an empty name. */
    private static String initials(String name) {
        // Cuts by code point so a surrogate pair stays whole, and upper-cases with Locale.ROOT so
        // the result doesn't depend on the system locale.
        return name.isEmpty() ? "S"
                : name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase(Locale.ROOT);
    }
}
