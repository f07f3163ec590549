package net.milelor.stagecoach.api.event;

import net.milelor.stagecoach.api.StopView;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Fired after a journey has started.
 * Read-only — a notification, not a veto
 * (see {@link JourneyPreStartEvent}).
 */
public class JourneyStartedEvent extends MutableEvent {

    public static final EventBus<JourneyStartedEvent> BUS = EventBus.create(JourneyStartedEvent.class);

    private final ServerPlayer player;
    @Nullable
    private final StopView from;
    private final StopView to;
    private final int cost;
    private final boolean itemFare;
    private final int travelSeconds;
    private final boolean instant;

    public JourneyStartedEvent(ServerPlayer player, @Nullable StopView from, StopView to,
                               int cost, boolean itemFare, int travelSeconds, boolean instant) {
        this.player = player;
        this.from = from;
        this.to = to;
        this.cost = cost;
        this.itemFare = itemFare;
        this.travelSeconds = travelSeconds;
        this.instant = instant;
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

    public int getCost() {
        return cost;
    }

    /**
     * @return {@code true} when the fare is paid in items
     */
    public boolean isItemFare() {
        return itemFare;
    }

    public int getTravelSeconds() {
        return travelSeconds;
    }

    /**
     * @return {@code true} when the journey completes immediately
     */
    public boolean isInstant() {
        return instant;
    }
}
