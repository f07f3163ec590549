package net.milelor.stagecoach.travel;

import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachSounds;
import net.milelor.stagecoach.advancement.StagecoachTriggers;
import net.milelor.stagecoach.api.CreatedBy;
import net.milelor.stagecoach.api.EndReason;
import net.milelor.stagecoach.api.StopView;
import net.milelor.stagecoach.api.event.JourneyCompletedEvent;
import net.milelor.stagecoach.api.event.JourneyEndedEvent;
import net.milelor.stagecoach.api.event.JourneyStartedEvent;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.mixin.PlayerManagerAccessor;
import net.milelor.stagecoach.net.Packets;
import net.milelor.stagecoach.net.ServerNet;
import net.milelor.stagecoach.platform.EventHooks;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side journeys: the travelling player is held as a spectator at their origin until the ride
 * time has elapsed, then moved to the destination. Journeys that end early are refunded and the
 * player is returned to where they set off; interrupted journeys are recovered when the player joins.
 */
public final class JourneyManager {
    private JourneyManager() {
    }

    /**
     * Travelling players — the hot-path gate.
     */
    private static final Set<UUID> TRAVELLING = ConcurrentHashMap.newKeySet();
    /**
     * The same set as a list, for the per-tick loop.
     */
    private static final ObjectArrayList<UUID> ON_ROAD = new ObjectArrayList<>();
    /**
     * Server ticks of the last damage event (combat lock) / last arrival (travel cooldown).
     */
    private static final Object2IntOpenHashMap<UUID> LAST_HURT = new Object2IntOpenHashMap<>();
    private static final Object2IntOpenHashMap<UUID> LAST_ARRIVAL = new Object2IntOpenHashMap<>();

    /**
     * Journeys read off player data, waiting for the player to join.
     */
    private static final Map<UUID, Journey> LOADED_MIRRORS = new ConcurrentHashMap<>();

    /**
     * Key the journey mirror is written under in player data.
     */
    public static final String MIRROR_KEY = "StagecoachJourney";

    // ---------- tick ----------

    /**
     * Per-tick advance for every in-progress journey.
     */
    public static void onServerTick(MinecraftServer server) {
        PendingCoaches.onServerTick(server);
        ServerNet.onServerTick(server);
        // Skips the state lookup entirely when nobody is travelling.
        if (ON_ROAD.isEmpty()) return;
        StagecoachState net = StagecoachState.get(server);
        // Overworld game time is the journey clock; start records its start time on the same
        // clock.
        long now = server.overworld().getGameTime();
        // Walk backwards because arrive and endEarly remove the current entry from ON_ROAD; going
        // downwards keeps the unvisited indices valid.
        for (int i = ON_ROAD.size() - 1; i >= 0; i--) {
            UUID id = ON_ROAD.get(i);
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            Journey journey = net.journey(id);
            // A traveller who is offline, or whose journey record has vanished, is only dropped
            // from the travelling set. There is no refund or teleport here; recovery happens when
            // they join.
            if (player == null || journey == null) {
                setTravelling(id, false);
                continue;
            }
            // Something else changed their game mode — end the journey rather than pin them.
            if (player.gameMode.getGameModeForPlayer() != GameType.SPECTATOR) {
                endEarly(player, journey, EndReason.GAME_MODE_CHANGED);
            } else if (net.coach(journey.destId) == null) {
                endEarly(player, journey, EndReason.DESTINATION_GONE);
            } else if (now >= journey.endTime()) {
                arrive(player, journey);
            } else {
                hold(player, journey);
            }
        }
    }

    /**
     * Server stopping cleanly: refund + teleport home for every traveller.
     */
    public static void onServerStopping(MinecraftServer server) {
        StagecoachState net = StagecoachState.get(server);
        // Backwards for the same reason as the tick loop: endEarly removes entries.
        for (int i = ON_ROAD.size() - 1; i >= 0; i--) {
            UUID id = ON_ROAD.get(i);
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            Journey journey = net.journey(id);
            if (player != null && journey != null) endEarly(player, journey, EndReason.SERVER_STOPPED);
        }
    }

    public static void onServerStopped() {
        // These collections are static and outlive the server instance, so they are emptied for
        // the next server started in the same process.
        TRAVELLING.clear();
        ON_ROAD.clear();
        LAST_HURT.clear();
        LAST_ARRIVAL.clear();
        LOADED_MIRRORS.clear();
        PendingCoaches.onServerStopped();
        ServerNet.onServerStopped();
    }

    /**
     * A respawn after death ends the journey of the new player instance.
     */
    public static void onRespawn(ServerPlayer newPlayer, boolean alive) {
        // alive is false only for a respawn after death; other respawns keep the journey running.
        if (!alive) onDied(newPlayer);
    }

    // ---------- combat tracking + locks ----------

    /**
     * Record a player hurt by another entity (feeds the combat-lock window).
     */
    public static void onDamaged(LivingEntity entity, DamageSource source) {
        if (!(entity instanceof ServerPlayer player)) return;
        // Damage with no causing entity, or self-inflicted damage, does not start the combat lock.
        if (source.getEntity() == null || source.getEntity() == player) return;
        // Server tick count, the same clock secondsLeft measures against.
        LAST_HURT.put(player.getUUID(), player.level().getServer().getTickCount());
    }

    public static boolean isTravelling(UUID player) {
        return TRAVELLING.contains(player);
    }

    public static int combatLockSecondsLeft(ServerPlayer player) {
        return secondsLeft(player, LAST_HURT, StagecoachConfig.get().combatLockSeconds);
    }

    public static int cooldownSecondsLeft(ServerPlayer player) {
        return secondsLeft(player, LAST_ARRIVAL, StagecoachConfig.get().travelCooldownSeconds);
    }

    private static int secondsLeft(ServerPlayer player, Object2IntOpenHashMap<UUID> since, int seconds) {
        // A limit of zero or less disables the lock. A player with no recorded tick has no lock.
        if (seconds <= 0 || !since.containsKey(player.getUUID())) return 0;
        // Counts in server ticks at 20 per second and rounds up. Example: 5 seconds is 100 ticks;
        // 37 ticks elapsed leaves 63, so (63 + 19) / 20 = 4. A single remaining tick still reports
        // 1 second.
        int left = seconds * 20 - (player.level().getServer().getTickCount() - since.getInt(player.getUUID()));
        return left > 0 ? (left + 19) / 20 : 0;
    }

    private static void setTravelling(UUID id, boolean on) {
        if (on) {
            // Set.add is true only the first time, so ON_ROAD never holds duplicates and mirrors
            // TRAVELLING.
            if (TRAVELLING.add(id)) ON_ROAD.add(id);
        } else if (TRAVELLING.remove(id)) {
            ON_ROAD.remove(id);
        }
    }

    // ---------- start (payment = start gate) ----------

    /**
     * Begin a journey: take the fare, persist the journey and hold the player as a spectator at the origin.
     */
    public static void start(ServerPlayer player, Journey.Origin from, CoachRecord dest,
                             boolean itemFare, int cost, int ticks, int distance, int[] stops) {
        MinecraftServer server = player.level().getServer();
        StagecoachState net = StagecoachState.get(server);

        // Pay: peek the items first so the journey records exactly what gets taken.
        int xp = itemFare ? 0 : cost;
        // Item fares record no levels, and level fares record no items.
        List<ItemStack> items = (itemFare && cost > 0) ? Fare.peek(player, cost) : List.of();
        // The experience snapshot is taken here, before the fare is deducted, so a refund can
        // restore the exact prior state.
        Journey journey = new Journey(player.getRandom().nextLong(), player.getUUID(),
                player.gameMode.getGameModeForPlayer(), player.getAbilities().flying,
                player.experienceLevel, player.experienceProgress, player.totalExperience,
                xp, Fare.encode(items, player.registryAccess()),
                from, dest, server.overworld().getGameTime(), ticks, distance);
        // The journey is stored and flushed before any fare is taken or the mode changes. A crash
        // after this point always finds a record to refund from.
        net.putJourney(journey);
        net.flush(server); // persist before teleporting — crash safety starts here
        setTravelling(player.getUUID(), true);
        // The fare is taken only after the journey is persisted and marked travelling.
        if (xp > 0) player.giveExperienceLevels(-xp);
        if (!items.isEmpty()) Fare.take(player, cost);

        player.setGameMode(GameType.SPECTATOR);
        // The player views the ride from their own body, not from a spectated entity.
        player.setCamera(player);
        // Places the player at the hold point straight away rather than waiting for the next tick.
        hold(player, journey);
        // savePlayer writes the mirror via writeMirror, which reads the journey already stored
        // above.
        savePlayer(player); // the mode change survives even a crash this early
        ServerNet.journeyStart(player, journey, stops, dest);

        Vec3 at = journey.holdPoint;
        player.level().playSound(null, at.x, at.y, at.z, StagecoachSounds.JOURNEY_DEPART, SoundSource.NEUTRAL, 0.8f, 1.0f);
        Stagecoach.LOGGER.info("{} set off from '{}' to '{}' ({} ticks, paid {} {})",
                player.getName().getString(), from.isCoach() ? from.name() : "where they stood",
                dest.name, ticks, cost, itemFare ? "items" : "levels");
        StopView fromView = fromView(net, journey);
        StopView toView = dest.view();
        StagecoachTriggers.journeyStarted(player, nameOf(fromView), dest.name, distance, cost, from.dimension() != dest.dimension);
        // Ride length in whole seconds, rounded up: 30 ticks gives 2.
        EventHooks.post(new JourneyStartedEvent(player, fromView, toView, cost, itemFare, (ticks + 19) / 20, false));
    }

    /**
     * Instant travel: take the fare and teleport straight to the destination.
     */
    public static void travelInstantly(ServerPlayer player, Journey.Origin from, CoachRecord dest, boolean itemFare, int cost, int distance) {
        ServerLevel level = player.level().getServer().getLevel(dest.dimension);
        // An unknown destination dimension returns before any fare is taken.
        if (level == null) return;
        if (itemFare && cost > 0) Fare.take(player, cost);
        else if (cost > 0) player.giveExperienceLevels(-cost);
        Vec3 spot = SafeSpot.near(level, dest.pos, dest.facing);
        player.teleportTo(level, spot.x, spot.y, spot.z, Set.of(), dest.facing.toYRot(), 0.0f, true);
        // Clears fall distance so the landing does no damage.
        player.fallDistance = 0.0;
        arrivalSounds(level, spot);
        // Instant travel also starts the travel cooldown.
        LAST_ARRIVAL.put(player.getUUID(), player.level().getServer().getTickCount());
        savePlayer(player);
        player.sendOverlayMessage(Stagecoach.text("arrived", dest.name).withStyle(ChatFormatting.GOLD));
        Stagecoach.LOGGER.info("{} travelled from '{}' to '{}' instantly (paid {} {})",
                player.getName().getString(), from.isCoach() ? from.name() : "where they stood", dest.name, cost, itemFare ? "items" : "levels");
        StagecoachState net = StagecoachState.get(player.level().getServer());
        CoachRecord origin = from.isCoach() ? net.coach(from.id()) : null;
        StopView fromView = origin == null ? null : origin.view();
        StopView toView = dest.view();
        boolean cross = from.dimension() != dest.dimension;
        StagecoachTriggers.journeyStarted(player, nameOf(fromView), dest.name, distance, cost, cross);
        EventHooks.post(new JourneyStartedEvent(player, fromView, toView, cost, itemFare, 0, true));
        StagecoachTriggers.journeyCompleted(player, nameOf(fromView), dest.name, distance, cross);
        EventHooks.post(new JourneyCompletedEvent(player, fromView, toView, distance));
        EventHooks.post(new JourneyEndedEvent(player, fromView, toView, EndReason.COMPLETED));
    }

    // ---------- in-flight ----------
    // The journey is a spectator holding pattern at the origin.

    /**
     * Keep the traveller at their hold point for the whole ride, in the origin dimension.
     */
    private static void hold(ServerPlayer player, Journey journey) {
        ServerLevel level = player.level().getServer().getLevel(journey.originDim);
        if (level == null) level = player.level();
        Vec3 p = journey.holdPoint;
        if (player.level() != level) {
            player.teleportTo(level, p.x, p.y, p.z, Set.of(), player.getYRot(), player.getXRot(), true);
        } else if (player.distanceToSqr(p) > 0.0025) {
            player.connection.teleport(p.x, p.y, p.z, player.getYRot(), player.getXRot());
        }
        // Re-affirm the player's own camera whenever it has been switched away.
        if (player.getCamera() != player) player.setCamera(player);
    }

    /**
     * Timer elapsed: move to the destination, restore the game mode and tell the client the journey ended.
     */
    private static void arrive(ServerPlayer player, Journey journey) {
        MinecraftServer server = player.level().getServer();
        // Mark ARRIVING and flush before moving the player. If the server dies after this,
        // recovery on join completes the ride at the destination instead of refunding it.
        journey.phase = Journey.Phase.ARRIVING;
        StagecoachState net = StagecoachState.get(server);
        net.flush(server);
        // Arrival itself never refunds. Only the DESTINATION_GONE fallback below goes through
        // endEarly.
        setTravelling(player.getUUID(), false);

        ServerLevel dest = server.getLevel(journey.destDim);
        if (dest == null) { endEarly(player, journey, EndReason.DESTINATION_GONE); return; }
        Vec3 spot = SafeSpot.near(dest, journey.destPos, journey.destFacing);
        // Teleport while still spectator, restore the mode after.
        player.teleportTo(dest, spot.x, spot.y, spot.z, Set.of(), journey.destFacing.toYRot(), 0.0f, true);
        restoreMode(player, journey);
        arrivalSounds(dest, spot);
        LAST_ARRIVAL.put(player.getUUID(), server.getTickCount());
        // Views are read before finish removes the journey.
        StopView fromView = fromView(net, journey);
        StopView toView = toView(net, journey);
        finish(player, journey);

        ServerNet.journeyEnd(player, Packets.END_ARRIVED);
        player.sendOverlayMessage(Stagecoach.text("arrived", journey.destName).withStyle(ChatFormatting.GOLD));
        completed(player, journey, fromView, toView);
    }

    private static void completed(ServerPlayer player, Journey journey, @Nullable StopView fromView,
                                  StopView toView) {
        StagecoachTriggers.journeyCompleted(player, nameOf(fromView), journey.destName, journey.distance,
                journey.originDim != journey.destDim);
        EventHooks.post(new JourneyCompletedEvent(player, fromView, toView, journey.distance));
        EventHooks.post(new JourneyEndedEvent(player, fromView, toView, EndReason.COMPLETED));
    }

    private static void arrivalSounds(ServerLevel level, Vec3 spot) {
        level.playSound(null, spot.x, spot.y, spot.z, StagecoachSounds.JOURNEY_ARRIVE, SoundSource.BLOCKS, 0.8f, 1.1f);
        level.playSound(null, spot.x, spot.y, spot.z, SoundEvents.HORSE_BREATHE, SoundSource.NEUTRAL, 1.0f, 1.0f);
    }

    /**
     * Player-cancelled journey (refunds the configured share).
     */
    public static void cancel(ServerPlayer player) {
        Journey journey = StagecoachState.get(player.level().getServer()).journey(player.getUUID());
        // Requires both a stored journey and membership in the travelling set. A journey dropped
        // from the set, as simulateCrash does, is left for join recovery.
        if (journey == null || !isTravelling(player.getUUID())) return;
        endEarly(player, journey, EndReason.CANCELLED);
    }

    /**
     * Admin: end a journey with a full refund, from anywhere.
     */
    public static boolean cancelByAdmin(ServerPlayer player) {
        Journey journey = StagecoachState.get(player.level().getServer()).journey(player.getUUID());
        if (journey == null || !isTravelling(player.getUUID())) return false;
        endEarly(player, journey, EndReason.ADMIN);
        return true;
    }

    /**
     * Shared early-end: put the traveller back where they set off, refund and clean up.
     */
    private static void endEarly(ServerPlayer player, Journey journey, EndReason why) {
        MinecraftServer server = player.level().getServer();
        StagecoachState net = StagecoachState.get(server);
        // Views are taken before the journey record is removed by finish.
        StopView fromView = fromView(net, journey);
        StopView toView = toView(net, journey);
        setTravelling(player.getUUID(), false);

        ServerLevel origin = server.getLevel(journey.originDim);
        if (origin == null) origin = player.level();
        Vec3 spot = returnSpot(origin, journey);
        // The player faces opposite to the origin coach's facing.
        player.teleportTo(origin, spot.x, spot.y, spot.z, Set.of(), journey.originFacing.getOpposite().toYRot(), 0.0f, true);

        // A game-mode change keeps the mode that was set; only a cancel refunds less than everything.
        if (why != EndReason.GAME_MODE_CHANGED) restoreMode(player, journey);
        // Only a player cancel uses the configured percentage; every other reason refunds 100.
        int percent = why == EndReason.CANCELLED ? StagecoachConfig.get().cancelRefundPercent : 100;
        refund(player, journey, percent, true);
        finish(player, journey);
        // A player who is leaving, or a server that is stopping, gets no end packet or chat
        // message.
        if (why != EndReason.DISCONNECTED && why != EndReason.SERVER_STOPPED) {
            ServerNet.journeyEnd(player, why == EndReason.CANCELLED ? Packets.END_CANCELLED : Packets.END_INTERRUPTED);
            player.sendSystemMessage((percent < 100
                            ? Stagecoach.text("end.cancelled_partial", journey.destName, percent)
                            : Stagecoach.text("end." + why.name().toLowerCase(), journey.destName))
                    .withStyle(why == EndReason.CANCELLED ? ChatFormatting.YELLOW : ChatFormatting.RED), false);
        }

        Stagecoach.LOGGER.info("{}'s journey to '{}' ended early: {}",
                player.getName().getString(), journey.destName, why);
        if (why == EndReason.CANCELLED) StagecoachTriggers.journeyCancelled(player, journey.destName);
        EventHooks.post(new JourneyEndedEvent(player, fromView, toView, why));
    }

    /**
     * A safe spot at the coach the journey set off from, or around where the player stood.
     */
    private static Vec3 returnSpot(ServerLevel level, Journey journey) {
        return journey.fromCoach()
                ? SafeSpot.near(level, journey.originPos, journey.originFacing)
                : SafeSpot.around(level, journey.originPos);
    }

    // ---------- life events ----------

    /**
     * Player leaving: end their journey with a full refund.
     */
    public static void onRemoved(ServerPlayer player) {
        // Connection cleanup runs whether or not the player was travelling.
        ServerNet.onLeft(player);
        Journey journey = StagecoachState.get(player.level().getServer()).journey(player.getUUID());
        if (journey == null || !isTravelling(player.getUUID())) return;
        endEarly(player, journey, EndReason.DISCONNECTED);
    }

    /**
     * No teleport here; the respawned player stays where the respawn put them. Fare is fully
     * refunded, items included.
     */
    private static void onDied(ServerPlayer player) {
        StagecoachState net = StagecoachState.get(player.level().getServer());
        Journey journey = net.journey(player.getUUID());
        if (journey == null || !isTravelling(player.getUUID())) return;
        StopView fromView = fromView(net, journey);
        StopView toView = toView(net, journey);
        setTravelling(player.getUUID(), false);
        restoreMode(player, journey);
        refund(player, journey, 100, true);
        finish(player, journey);
        ServerNet.journeyEnd(player, Packets.END_INTERRUPTED);
        player.sendSystemMessage(Stagecoach.text("end.died", journey.destName).withStyle(ChatFormatting.RED), false);
        EventHooks.post(new JourneyEndedEvent(player, fromView, toView, EndReason.DIED));
    }

    // ---------- crash recovery ----------

    /**
     * Recover on join: a journey that was arriving completes at the destination, any other is
     * ended at the origin with a full refund.
     */
    public static void onPlayerJoin(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        StagecoachState net = StagecoachState.get(server);
        ServerNet.serverSettings(player);

        Journey mirror = LOADED_MIRRORS.remove(player.getUUID());
        Journey journey = net.journey(player.getUUID());
        // Items are only handed back when the player file's mirror shows this journey was paid for.
        boolean paidInFile = mirror != null && (journey == null || mirror.id == journey.id);
        // The state journey is preferred; the mirror from the player file is the fallback.
        if (journey == null) journey = mirror;
        if (journey == null) return;
        setTravelling(player.getUUID(), false);
        StopView fromView = fromView(net, journey);
        StopView toView = toView(net, journey);

        ServerLevel dest = server.getLevel(journey.destDim);
        // An ARRIVING journey completes only if the destination dimension still loads. Otherwise
        // it is refunded like any other interrupted ride.
        if (journey.phase == Journey.Phase.ARRIVING && dest != null) {
            Vec3 spot = SafeSpot.near(dest, journey.destPos, journey.destFacing);
            player.teleportTo(dest, spot.x, spot.y, spot.z, Set.of(), journey.destFacing.toYRot(), 0.0f, true);
            restoreMode(player, journey);
            finish(player, journey);
            player.sendSystemMessage(Stagecoach.text("arrived", journey.destName).withStyle(ChatFormatting.GOLD), false);
            completed(player, journey, fromView, toView);
        } else {
            ServerLevel origin = server.getLevel(journey.originDim);
            Vec3 spot;
            // A coach journey whose origin coach was removed, or whose origin dimension is
            // missing, cannot use returnSpot.
            if (origin != null && (!journey.fromCoach() || net.coach(journey.originId) != null)) {
                spot = returnSpot(origin, journey);
            } else {
                origin = player.level(); // station itself gone — fall back to where they logged out
                spot = SafeSpot.around(origin, player.blockPosition());
            }
            player.teleportTo(origin, spot.x, spot.y, spot.z, Set.of(), player.getYRot(), 0.0f, true);
            restoreMode(player, journey);
            refund(player, journey, 100, paidInFile);
            finish(player, journey);
            player.sendSystemMessage(Stagecoach.text("end.recovered", journey.destName).withStyle(ChatFormatting.RED), false);
            EventHooks.post(new JourneyEndedEvent(player, fromView, toView, EndReason.RECOVERED));
        }
        Stagecoach.LOGGER.info("Recovered {}'s interrupted journey to '{}' ({})",
                player.getName().getString(), journey.destName, journey.phase);
    }

    // ---------- views, mode, refund, cleanup ----------

    /**
     * The coach a journey set off from, while the coach still exists.
     */
    @Nullable
    private static StopView fromView(StagecoachState net, Journey journey) {
        CoachRecord origin = journey.fromCoach() ? net.coach(journey.originId) : null;
        return origin == null ? null : origin.view();
    }

    /**
     * The destination as a view; a destination coach gone mid-ride falls back to a synthetic view.
     */
    private static StopView toView(StagecoachState net, Journey journey) {
        CoachRecord dest = net.coach(journey.destId);
        if (dest != null) return dest.view();
        return new StopView(journey.destId, journey.destName, journey.destDim, journey.destPos,
                journey.destFacing, "oak", Optional.empty(), false, false, false, false, 1.0D,
                Optional.empty(), CreatedBy.PLAYER);
    }

    private static String nameOf(@Nullable StopView view) {
        // An origin that is no coach, or one that is gone, is passed on as an empty name.
        return view == null ? "" : view.name();
    }

    /**
     * Restore the game mode saved at the start (spectator becomes survival) and the flight state.
     */
    private static void restoreMode(ServerPlayer player, Journey journey) {
        // A player who was already a spectator comes back in survival, never left as spectator.
        GameType mode = journey.savedMode == GameType.SPECTATOR ? GameType.SURVIVAL : journey.savedMode;
        player.setGameMode(mode);
        // Creative gets its saved flight state back. Other modes stop flying unless the ability
        // allows flight.
        if (mode == GameType.CREATIVE) {
            player.getAbilities().flying = journey.wasFlying;
            player.onUpdateAbilities();
        } else if (!player.getAbilities().mayfly && player.getAbilities().flying) {
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
        // Clears fall distance accumulated during the teleport.
        player.fallDistance = 0.0;
    }

    /**
     * Refund a percentage of the fare. Levels restore the snapshot and re-charge only the kept part;
     * items are given back in the same share when requested.
     */
    private static void refund(ServerPlayer player, Journey journey, int percent, boolean returnItems) {
        if (journey.xpPaid > 0) {
            // Restoring the snapshot undoes the deduction exactly. Only the kept share is charged
            // again. Example: paid 10 with a refund share of 4 charges 6 levels from the original
            // level.
            player.setExperienceLevels(journey.xpLevel);
            player.experienceProgress = journey.xpProgress;
            player.totalExperience = journey.xpTotal;
            int kept = journey.xpPaid - TravelMath.refundShare(journey.xpPaid, percent);
            if (kept > 0) player.giveExperienceLevels(-kept);
        }
        // Items are returned only when asked and only if any were taken. The share is computed on
        // the total item count.
        if (returnItems && !journey.itemsPaid.isEmpty()) {
            Fare.giveBack(player, journey.itemsPaid, TravelMath.refundShare(Fare.total(journey.itemsPaid), percent));
        }
    }

    /**
     * Finalise persisted state: remove the journey and flush both the network state and player data.
     */
    private static void finish(ServerPlayer player, Journey journey) {
        MinecraftServer server = player.level().getServer();
        StagecoachState net = StagecoachState.get(server);
        net.removeJourney(journey.player);
        savePlayer(player); // AFTER removeJourney, so the mirror written here is the cleared one
        net.flush(server);
    }

    /**
     * Force a playerdata save so the spectator-mode + flight-state persistence is durable.
     */
    private static void savePlayer(ServerPlayer player) {
        // Fake players have no player file to save.
        if (Platform.get().isFakePlayer(player)) return;
        // Only save a player this server actually has in its player list.
        if (player.level().getServer().getPlayerList().getPlayer(player.getUUID()) != player) return;
        ((PlayerManagerAccessor) player.level().getServer().getPlayerList()).stagecoach$savePlayerData(player);
    }

    /**
     * Write the in-flight journey into the player data (the crash mirror).
     */
    public static void writeMirror(ServerPlayer player, ValueOutput output) {
        Journey journey = StagecoachState.get(player.level().getServer()).journey(player.getUUID());
        // With no journey nothing is written, so the next save after finish clears the mirror.
        if (journey != null) output.store(MIRROR_KEY, CompoundTag.CODEC, journey.toNbt());
    }

    /**
     * Read a mirror off the player data; applied later when that player joins.
     */
    public static void readMirror(ServerPlayer player, ValueInput input) {
        // Kept only until onPlayerJoin removes it.
        input.read(MIRROR_KEY, CompoundTag.CODEC)
                .map(Journey::fromNbt)
                .ifPresent(journey -> LOADED_MIRRORS.put(player.getUUID(), journey));
    }

    /**
     * Test hook: drop a player from the travelling set without refund/teleport to simulate a crash where state files say "in-flight".
     */
    public static void simulateCrash(UUID player) {
        setTravelling(player, false);
    }

    /**
     * The player's journey, if any.
     */
    @Nullable
    public static Journey journeyOf(ServerPlayer player) {
        return StagecoachState.get(player.level().getServer()).journey(player.getUUID());
    }
}
