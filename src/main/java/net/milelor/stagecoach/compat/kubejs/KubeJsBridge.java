package net.milelor.stagecoach.compat.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.util.Map;

/**
 * KubeJS compat bridge.
 *
 * <p>The class is kept separate from {@link net.milelor.stagecoach.compat.KubeJs} so that the KubeJS
 * classes are only resolved after the KubeJS presence check has passed.
 */
public final class KubeJsBridge {
    private KubeJsBridge() {}

    /**
     * KubeJS event group shared by all Stagecoach-owned script events.
     *
     * Each registered handler group below expects listeners to receive {@link StagecoachKubeEvent}.
     */
    static final EventGroup GROUP = EventGroup.of("StagecoachEvents");

    /**
     * Server-side KubeJS event handlers exposed by Stagecoach.
     *
     * Keys must match the names passed to {@link net.milelor.stagecoach.compat.KubeJs#post}.
     */
    private static final Map<String, EventHandler> HANDLERS = Map.of(
            "preJourney", GROUP.server("preJourney", () -> StagecoachKubeEvent.class).hasResult(),
            "journeyStarted", GROUP.server("journeyStarted", () -> StagecoachKubeEvent.class),
            "journeyCompleted", GROUP.server("journeyCompleted", () -> StagecoachKubeEvent.class),
            "journeyEnded", GROUP.server("journeyEnded", () -> StagecoachKubeEvent.class),
            "stopDiscover", GROUP.server("stopDiscover", () -> StagecoachKubeEvent.class).hasResult(),
            "coachPlace", GROUP.server("coachPlace", () -> StagecoachKubeEvent.class).hasResult(),
            "coachBreak", GROUP.server("coachBreak", () -> StagecoachKubeEvent.class).hasResult(),
            "destinationList", GROUP.server("destinationList", () -> StagecoachKubeEvent.class)
    );

    /**
     * Posts one Stagecoach event to the matching KubeJS handler.
     *
     * Missing handlers are ignored so registered Stagecoach hooks remain optional from the script side.
     *
     * @param name KubeJS handler name
     * @param event Stagecoach event object to wrap for KubeJS
     */
    public static boolean post(final String name, final Object event) {
        final var handler = HANDLERS.get(name);
        if (handler != null && handler.hasListeners()) {
            return handler.post(ScriptType.SERVER, new StagecoachKubeEvent(event)).interruptFalse();
        }
        return false;
    }
}
