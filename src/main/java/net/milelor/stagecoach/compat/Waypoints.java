package net.milelor.stagecoach.compat;

import java.util.List;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.compat.journeymap.StagecoachJourneyMap;
import net.milelor.stagecoach.compat.xaero.XaeroWaypoints;
import net.milelor.stagecoach.net.Packets;
import net.milelor.stagecoach.platform.Platform;

/**
 * The map mods this mod knows how to talk to.
 *
 * <p>Each bridge is only used when its mod is loaded, and it is switched off
 * for the session if it throws.
 */
public final class Waypoints {

    /** The heading the waypoints sit under in every map manager. */
    public static final String GROUP = "Stagecoach";

    private Waypoints() {}

    private static final boolean JOURNEYMAP =
            Platform.get().isModLoaded("journeymap");
    private static final boolean XAERO =
            Platform.get().isModLoaded("xaerominimap")
                    || Platform.get().isModLoaded("xaerominimapfair");

    /** How often, in ticks, the Xaero's Minimap waypoints are refreshed. */
    private static final int XAERO_CHECK_TICKS = 40;

    private static List<Packets.KnownStop> known = List.of();
    private static boolean journeyMapFailed;
    private static boolean xaeroFailed;
    private static int ticks;

    public static boolean available() {
        return JOURNEYMAP || XAERO;
    }

    /** Replaces the known stops and pushes them to the loaded map mods. */
    public static void update(List<Packets.KnownStop> stops) {
        known = stops;
        if (JOURNEYMAP && !journeyMapFailed) {
            try {
                StagecoachJourneyMap.show(stops);
            } catch (LinkageError | RuntimeException e) {
                journeyMapFailed = true;
                Stagecoach.LOGGER.warn("JourneyMap waypoints switched off: {}", e.toString());
            }
        }
        showOnXaero(true);
    }

    public static void tick() {
        if (XAERO && !xaeroFailed && ++ticks >= XAERO_CHECK_TICKS) {
            ticks = 0;
            showOnXaero(false);
        }
    }

    public static void clear() {
        update(List.of());
    }

    public static List<Packets.KnownStop> known() {
        return known;
    }

    private static void showOnXaero(boolean changed) {
        if (!XAERO || xaeroFailed) {
            return;
        }
        try {
            XaeroWaypoints.show(known, changed);
        } catch (LinkageError | RuntimeException e) {
            xaeroFailed = true;
            Stagecoach.LOGGER.warn("Xaero's Minimap waypoints switched off: {}", e.toString());
        }
    }
}
