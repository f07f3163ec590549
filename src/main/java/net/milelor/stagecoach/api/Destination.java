package net.milelor.stagecoach.api;

import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * One destination for a player, as listed on the destination screen.
 * <p>
 * {@code status} tells whether the destination can be picked and, if not,
 * why; {@code lockMessage} is an optional message shown for it.
 */
public record Destination(
        StopView stop,
        /** Block distance to the destination. */
        int distance,
        /** Effective cost of the journey. */
        int cost,
        /** Effective travel duration in seconds. */
        int seconds,
        Destination.Status status,
        /** Optional message explaining why the destination is not available. */
        @Nullable Component lockMessage
) {

    public enum Status {
        OK,
        CANT_AFFORD,
        OTHER_DIMENSION,
        TOO_FAR,
        LOCKED
    }

    public Destination withCost(int newCost) {
        return new Destination(stop, distance, newCost, seconds, status, lockMessage);
    }

    public Destination withStatus(Status newStatus, @Nullable Component message) {
        return new Destination(stop, distance, cost, seconds, newStatus, message);
    }

    @Nullable
    public Component lockMessage() {
        return lockMessage;
    }
}
