/*
 * Adapts the server-side stagecoach network to the public API. Each call fetches the
 * StagecoachState for the player's or level's server and resolves a StopView back to its
 * CoachRecord by id before reading or changing anything. Discovery changes resend the player's
 * known stops through ServerNet only when the state reports a change, and journey calls hand off
 * to StagecoachService and JourneyManager.
 */
package net.milelor.stagecoach.travel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import net.milelor.stagecoach.api.JourneyOptions;
import net.milelor.stagecoach.api.JourneyResult;
import net.milelor.stagecoach.api.StagecoachAPI;
import net.milelor.stagecoach.api.StopView;
import net.milelor.stagecoach.net.ServerNet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Server-side implementation of the public {@link StagecoachAPI}. */
public final class StagecoachApiImpl implements StagecoachAPI {
    /**
     * Single shared instance; the private constructor keeps it the only one.
     */
    public static final StagecoachApiImpl INSTANCE = new StagecoachApiImpl();

    private StagecoachApiImpl() {
    }

    @Override
    public Collection<StopView> getStops(MinecraftServer server) {
        return views(StagecoachState.get(server).coaches());
    }

    @Override
    public Collection<StopView> getStops(ServerLevel level) {
        return views(StagecoachState.get(level.getServer()).coaches(level.dimension()));
    }

    /**
     * Builds a new list sized to the record count, holding one view per record in iteration order.
     */
    private static List<StopView> views(Collection<CoachRecord> records) {
        List<StopView> out = new ArrayList<>(records.size());
        for (CoachRecord r : records) {
            out.add(r.view());
        }
        return out;
    }

    @Override
    public Optional<StopView> getStop(MinecraftServer server, long id) {
        CoachRecord r = StagecoachState.get(server).coach(id);
        return r == null ? Optional.empty() : Optional.of(r.view());
    }

    @Override
    public Optional<StopView> findStopByName(MinecraftServer server, String name) {
        // Yields a stop only for exactly one match: no match or two stops sharing the name both
        // give empty.
        List<CoachRecord> found = StagecoachState.get(server).named(name);
        return found.size() == 1 ? Optional.of(found.get(0).view()) : Optional.empty();
    }

    @Override
    public boolean isDiscovered(ServerPlayer player, StopView stop) {
        StagecoachState network = StagecoachState.get(player.level().getServer());
        // Looking up by id means a view of a stop no longer in the state reports false.
        CoachRecord r = network.coach(stop.id());
        return r != null && StagecoachService.knows(network, player, r);
    }

    @Override
    public void discover(ServerPlayer player, StopView stop) {
        StagecoachState network = StagecoachState.get(player.level().getServer());
        // The existence check comes first so unknown ids are never recorded, and clients are
        // resynced only when discover reports a change.
        if (network.coach(stop.id()) != null && network.discover(player.getUUID(), stop.id())) {
            ServerNet.knownStops(player);
        }
    }

    @Override
    public void forget(ServerPlayer player, StopView stop) {
        // No existence check here, so an id of a removed stop can still be cleared.
        if (StagecoachState.get(player.level().getServer()).forget(player.getUUID(), stop.id())) {
            ServerNet.knownStops(player);
        }
    }

    @Override
    public boolean isTravelling(ServerPlayer player) {
        return JourneyManager.isTravelling(player.getUUID());
    }

    @Override
    public JourneyResult startJourney(ServerPlayer player, StopView destination, JourneyOptions options) {
        CoachRecord dest = StagecoachState.get(player.level().getServer()).coach(destination.id());
        // An unknown destination fails without calling the service.
        if (dest == null) {
            return JourneyResult.UNAVAILABLE;
        }
        return StagecoachService.startJourney(player, dest, options).result();
    }

    @Override
    public void cancelJourney(ServerPlayer player) {
        JourneyManager.cancelByAdmin(player);
    }
}
