package net.milelor.stagecoach.api.event;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.bus.CancellableEventBus;
import net.minecraftforge.eventbus.api.event.MutableEvent;
import net.minecraftforge.eventbus.api.event.characteristic.Cancellable;

import org.jetbrains.annotations.Nullable;

/**
 * Fired before a destination is placed. Set the fail message for a custom
 * reason, or cancel.
 */
public class CoachPlaceEvent extends MutableEvent implements Cancellable {

    public static final CancellableEventBus<CoachPlaceEvent> BUS =
            CancellableEventBus.create(CoachPlaceEvent.class);

    @Nullable
    private final ServerPlayer player;
    private final ServerLevel level;
    private final BlockPos pos;
    private final Direction facing;
    private final String wood;
    @Nullable
    private Component failMessage;
    private boolean canceled = false;

    /**
     * @param failMessage reason displayed when cancelled; nullable.
     *                    Setting the message <b>does not cancel the event!</b>
     *                    Cancel the event by using {@link #setCanceled(boolean)}
     */
    public CoachPlaceEvent(@Nullable ServerPlayer player, ServerLevel level, BlockPos pos,
                           Direction facing, String wood, @Nullable Component failMessage) {
        this.player = player;
        this.level = level;
        this.pos = pos;
        this.facing = facing;
        this.wood = wood;
        this.failMessage = failMessage;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public Direction getFacing() {
        return facing;
    }

    public String getWood() {
        return wood;
    }

    /**
     * @return the reason the placement was blocked, nullable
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
