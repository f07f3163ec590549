/*
 * Hands listeners the player, an optional departure stop, the destination and an EndReason value,
 * all fixed at construction and read through getters. It travels on its own static bus, separate
 * from the completion event's bus.
 */
package net.milelor.stagecoach.api.event;

import net.milelor.stagecoach.api.EndReason;
import net.milelor.stagecoach.api.StopView;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Fired when a journey ends; {@link #getReason()} tells why.
 * Read-only.
 */
public class JourneyEndedEvent extends MutableEvent {

    /**
     * Because this bus is separate from the completion bus, a listener that wants both events must
     * subscribe to each.
     */
    public static final EventBus<JourneyEndedEvent> BUS = EventBus.create(JourneyEndedEvent.class);

    private final ServerPlayer player;
    /**
     * Null when the journey had no departure stop.
     */
    @Nullable
    private final StopView from;
    private final StopView to;
    private final EndReason reason;

    /**
     * Arguments are stored without null checks, and only from is declared nullable.
     */
    public JourneyEndedEvent(ServerPlayer player, @Nullable StopView from, StopView to,
                             EndReason reason) {
        this.player = player;
        this.from = from;
        this.to = to;
        this.reason = reason;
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

    public EndReason getReason() {
        return reason;
    }
}
