package net.milelor.stagecoach.api.event;

import net.milelor.stagecoach.api.StopView;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;
import net.minecraftforge.eventbus.api.event.characteristic.Cancellable;

import org.jetbrains.annotations.Nullable;

/**
 * Fired before a journey starts. The veto point: set the fail message
 * and/or cancel to stop the journey. Cost and travel duration may be
 * adjusted.
 */
public class JourneyPreStartEvent extends MutableEvent implements Cancellable {

    public static final CancellableEventBus<JourneyPreStartEvent> BUS =
            CancellableEventBus.create(JourneyPreStartEvent.class);

    private final ServerPlayer player;
    @Nullable
    private final StopView from;
    private final StopView to;
    @Nullable
    private Component failMessage;
    private boolean canceled = false;
    private int cost;
    private final boolean itemFare;
    private int travelSeconds;
    private final boolean instant;

    /**
     * @param failMessage reason displayed when cancelled; nullable
     */
    public JourneyPreStartEvent(ServerPlayer player, @Nullable StopView from, StopView to,
                                int cost, boolean itemFare, int travelSeconds, boolean instant,
                                @Nullable Component failMessage) {
        this.player = player;
        this.from = from;
        this.to = to;
        this.cost = cost;
        this.itemFare = itemFare;
        this.travelSeconds = travelSeconds;
        this.instant = instant;
        this.failMessage = failMessage;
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
     * @return the cost about to be charged
     */
    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    /**
     * @return {@code true} when the fare is paid in items
     */
    public boolean isItemFare() {
        return itemFare;
    }

    /**
     * @return the travel duration in seconds
     */
    public int getTravelSeconds() {
        return travelSeconds;
    }

    public void setTravelSeconds(int travelSeconds) {
        this.travelSeconds = travelSeconds;
    }

    /**
     * @return {@code true} when the journey is to complete immediately
     */
    public boolean isInstant() {
        return instant;
    }

    /**
     * @return the reason the journey was blocked, nullable
     */
    @Nullable
    public Component getFailMessage() {
        return failMessage;
    }

    public void setFailMessage(@Nullable Component failMessage) {
        this.failMessage = failMessage;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
