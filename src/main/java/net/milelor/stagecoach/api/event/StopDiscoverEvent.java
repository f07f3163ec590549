/*
 * Lets listeners veto a player's discovery of a stop. The event is posted on a cancellable bus,
 * and any listener may change the canceled flag, which stays on the event so it can be read back
 * through isCanceled.
 */
package net.milelor.stagecoach.api.event;

import net.milelor.stagecoach.api.StopView;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;
import net.minecraftforge.eventbus.api.event.characteristic.Cancellable;

/**
 * Fired before a destination is discovered by a player. Cancel to suppress
 * the discovery.
 */
public class StopDiscoverEvent extends MutableEvent implements Cancellable {

    /**
     * The cancellable bus type matches the Cancellable characteristic this class implements.
     */
    public static final CancellableEventBus<StopDiscoverEvent> BUS =
            CancellableEventBus.create(StopDiscoverEvent.class);

    private final ServerPlayer player;
    private final StopView stop;
    /**
     * Starts false, so discovery goes ahead unless a listener cancels it. A later listener can set
     * it back to false.
     */
    private boolean canceled = false;

    public StopDiscoverEvent(ServerPlayer player, StopView stop) {
        this.player = player;
        this.stop = stop;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public StopView getStop() {
        return stop;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
