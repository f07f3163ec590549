package net.milelor.stagecoach.platform;

import net.milelor.stagecoach.api.event.CoachBreakEvent;
import net.milelor.stagecoach.api.event.CoachPlaceEvent;
import net.milelor.stagecoach.api.event.DestinationListEvent;
import net.milelor.stagecoach.api.event.JourneyCompletedEvent;
import net.milelor.stagecoach.api.event.JourneyEndedEvent;
import net.milelor.stagecoach.api.event.JourneyPreStartEvent;
import net.milelor.stagecoach.api.event.JourneyStartedEvent;
import net.milelor.stagecoach.api.event.StopDiscoverEvent;
import net.milelor.stagecoach.compat.KubeJs;

/**
 * Fires Stagecoach's API events on each event's own bus, then to KubeJS scripts. Each returns
 * {@code true} when a handler or a script cancelled it.
 */
public final class EventHooks {
    private EventHooks() {}

    /** True when a handler cancelled the event. */
    public static boolean post(JourneyPreStartEvent event) {
        return JourneyPreStartEvent.BUS.post(event) || event.isCanceled() || KubeJs.post("preJourney", event);
    }

    /** Always false - informational, cannot be cancelled. Kept for a uniform call site. */
    public static boolean post(JourneyStartedEvent event) {
        JourneyStartedEvent.BUS.post(event);
        KubeJs.post("journeyStarted", event);
        return false;
    }

    public static boolean post(JourneyCompletedEvent event) {
        JourneyCompletedEvent.BUS.post(event);
        KubeJs.post("journeyCompleted", event);
        return false;
    }

    public static boolean post(JourneyEndedEvent event) {
        JourneyEndedEvent.BUS.post(event);
        KubeJs.post("journeyEnded", event);
        return false;
    }

    /** True when a handler cancelled the discovery. */
    public static boolean post(StopDiscoverEvent event) {
        return StopDiscoverEvent.BUS.post(event) || event.isCanceled() || KubeJs.post("stopDiscover", event);
    }

    /** True when a handler cancelled the placement. */
    public static boolean post(CoachPlaceEvent event) {
        return CoachPlaceEvent.BUS.post(event) || event.isCanceled() || KubeJs.post("coachPlace", event);
    }

    /** True when a handler cancelled the removal. */
    public static boolean post(CoachBreakEvent event) {
        return CoachBreakEvent.BUS.post(event) || event.isCanceled() || KubeJs.post("coachBreak", event);
    }

    /** Always false - informational, cannot be cancelled. Kept for a uniform call site. */
    public static boolean post(DestinationListEvent event) {
        DestinationListEvent.BUS.post(event);
        KubeJs.post("destinationList", event);
        return false;
    }
}
