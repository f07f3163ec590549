package net.milelor.stagecoach.api.event;

import java.util.List;

import net.milelor.stagecoach.api.Destination;
import net.milelor.stagecoach.api.StopView;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Fired when the list of destinations for a player is built.
 */
public class DestinationListEvent extends MutableEvent {

    public static final EventBus<DestinationListEvent> BUS = EventBus.create(DestinationListEvent.class);

    private final ServerPlayer player;
    @Nullable
    private final StopView here;
    private final List<Destination> destinations;

    public DestinationListEvent(ServerPlayer player, @Nullable StopView here,
                                List<Destination> destinations) {
        this.player = player;
        this.here = here;
        this.destinations = destinations;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * @return the stop the player is at, nullable
     */
    @Nullable
    public StopView getHere() {
        return here;
    }

    /**
     * @return the destinations of the list
     */
    public List<Destination> getDestinations() {
        return destinations;
    }
}
