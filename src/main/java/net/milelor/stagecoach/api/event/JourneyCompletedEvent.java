/*
 * Carries the data of a finished journey to listeners subscribed on its own static bus: the
 * player, an optional departure stop, the arrival stop and a distance. Each value is set once in
 * the constructor and only exposed through getters.
 */
package net.milelor.stagecoach.api.event;

import net.milelor.stagecoach.api.StopView;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Fired when a journey completes and the player has arrived at the
 * destination.
 * Read-only.
 */
public class JourneyCompletedEvent extends MutableEvent {

    /**
     * Each event class has its own bus, so listeners for this event subscribe here and instances
     * are posted to it.
     */
    public static final EventBus<JourneyCompletedEvent> BUS =
            EventBus.create(JourneyCompletedEvent.class);

    private final ServerPlayer player;
    /**
     * Null when the journey had no departure stop, so listeners must check it before use.
     */
    @Nullable
    private final StopView from;
    private final StopView to;
    /**
     * Stored as given, with no range check, so zero or negative values reach listeners unchanged.
     */
    private final int distance;

    public JourneyCompletedEvent(ServerPlayer player, @Nullable StopView from, StopView to,
                                 int distance) {
        this.player = player;
        this.from = from;
        this.to = to;
        this.distance = distance;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * @return the departure stop, nullable
     */
    @Nullable
    public StopView getFrom() {
        return from;
    }

    public StopView getTo() {
        return to;
    }

    /**
     * @return the journey distance
     */
    public int getDistance() {
        return distance;
    }
}
