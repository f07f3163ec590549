package net.milelor.stagecoach.api;

import java.util.Collection;
import java.util.Optional;

import net.milelor.stagecoach.travel.StagecoachApiImpl;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Entry point to the Stagecoach travel API.
 */
public interface StagecoachAPI {

    /** API version. */
    int API_VERSION = 1;

    /**
     * @return the API instance
     */
    static StagecoachAPI get() {
        return StagecoachApiImpl.INSTANCE;
    }

    /**
     * @return snapshots of every placed destination across all dimensions
     */
    Collection<StopView> getStops(MinecraftServer server);

    /**
     * @return the destinations placed in the given level
     */
    Collection<StopView> getStops(ServerLevel level);

    /**
     * @return the destination with the given id, if it still exists
     */
    Optional<StopView> getStop(MinecraftServer server, long id);

    /**
     * Looks up a destination by its name.
     */
    Optional<StopView> findStopByName(MinecraftServer server, String name);

    /**
     * @return whether the player has discovered the destination
     */
    boolean isDiscovered(ServerPlayer player, StopView stop);

    /**
     * Discovers a destination for the player.
     */
    void discover(ServerPlayer player, StopView stop);

    /**
     * Forgets a destination for the player.
     */
    void forget(ServerPlayer player, StopView stop);

    /**
     * @return whether the player currently has a journey underway
     */
    boolean isTravelling(ServerPlayer player);

    /**
     * Starts a journey for the player.
     *
     * @param options journey variations
     */
    JourneyResult startJourney(ServerPlayer player, StopView destination, JourneyOptions options);

    /**
     * Cancels the player's journey.
     */
    void cancelJourney(ServerPlayer player);
}
