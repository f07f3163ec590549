package net.milelor.stagecoach.api.event;

import net.milelor.stagecoach.api.StopView;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;
import net.minecraftforge.eventbus.api.event.characteristic.Cancellable;

import org.jetbrains.annotations.Nullable;

/**
 * Fired before a destination is broken by a player. Cancel to prevent it.
 */
public class CoachBreakEvent extends MutableEvent implements Cancellable {

    public static final CancellableEventBus<CoachBreakEvent> BUS =
            CancellableEventBus.create(CoachBreakEvent.class);

    private final ServerPlayer player;
    private final StopView stop;
    @Nullable
    private Component failMessage;
    private boolean canceled = false;

    /**
     * @param failMessage reason displayed when cancelled; nullable
     */
    public CoachBreakEvent(ServerPlayer player, StopView stop, @Nullable Component failMessage) {
        this.player = player;
        this.stop = stop;
        this.failMessage = failMessage;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public StopView getStop() {
        return stop;
    }

    /**
     * @return the reason the break was blocked, nullable.
     * Setting the message <b>does not cancel the event!</b>
     * Cancel the event by using {@link #setCanceled(boolean)}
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
