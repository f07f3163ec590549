package net.milelor.stagecoach.travel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.advancement.StagecoachTriggers;
import net.milelor.stagecoach.api.CreatedBy;
import net.milelor.stagecoach.api.Destination;
import net.milelor.stagecoach.api.JourneyOptions;
import net.milelor.stagecoach.api.JourneyResult;
import net.milelor.stagecoach.api.event.CoachBreakEvent;
import net.milelor.stagecoach.api.event.CoachPlaceEvent;
import net.milelor.stagecoach.api.event.DestinationListEvent;
import net.milelor.stagecoach.api.event.JourneyPreStartEvent;
import net.milelor.stagecoach.api.event.StopDiscoverEvent;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.block.StagecoachPartBlock;
import net.milelor.stagecoach.block.StagecoachStructure;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.net.Packets;
import net.milelor.stagecoach.net.ServerNet;
import net.milelor.stagecoach.permission.Permissions;
import net.milelor.stagecoach.platform.EventHooks;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Server-side logic for coaches: placing and breaking them, using them, discovering stops,
 * renaming, pricing and starting journeys.
 *
 * <p>The only platform result it branches on directly besides posted events is
 * {@link Platform#isFakePlayer}.
 */
public final class StagecoachService {

    private StagecoachService() {}

    /**
     * The result of trying to start a journey.
     *
     * <p>{@link #message()} is meant to be shown as an action-bar message and may be null when
     * the result speaks for itself.
     */
    public record Outcome(JourneyResult result, @Nullable Component message) {

        /**
         * Shared outcomes with no message. The result alone tells the caller what happened.
         */
        static final Outcome STARTED = new Outcome(JourneyResult.STARTED, null);
        static final Outcome UNAVAILABLE = new Outcome(JourneyResult.UNAVAILABLE, null);

    }

    // --- management permission -----------------------------------------------

    /**
     * Whether the player is trusted with the management permission.
     */
    public static boolean canManage(ServerPlayer player) {
        return Permissions.check(player, Permissions.Node.ADMIN_MANAGE);
    }

    // --- placement and removal -----------------------------------------------

    /**
     * What, if anything, stops {@code player} from placing a coach at {@code pos} — null when
     * they may, with the message to give them when they may not.
     *
     * <p>Checked in order: the dimension blocklist, the place permission, the per-player coach
     * limit, and finally the place event.
     */
    @Nullable
    public static Component placementRefusal(ServerLevel level, @Nullable Player player, BlockPos pos, BlockState controller) {
        StagecoachConfig cfg = StagecoachConfig.get();

        if (cfg.blockedDimensions.contains(level.dimension().identifier().toString())) {
            return Stagecoach.text("place.dimension");
        }

        // Placers that are not server players skip the permission and limit checks, but still face
        // the dimension blocklist and the event.
        ServerPlayer sp = player instanceof ServerPlayer p ? p : null;
        if (sp != null) {
            if (!Permissions.check(sp, Permissions.Node.PLACE)) {
                return Stagecoach.text("place.no_permission");
            }

            // A limit of zero or less means unlimited. With a limit of 3, a player who already
            // owns 3 is refused.
            if (cfg.maxCoachesPerPlayer > 0 && !Permissions.check(sp, Permissions.Node.BYPASS_LIMIT)
                    && StagecoachState.get(level.getServer()).countOwnedBy(sp.getUUID()) >= cfg.maxCoachesPerPlayer) {
                return Stagecoach.text("place.limit", cfg.maxCoachesPerPlayer);
            }
        }

        // The controller state must belong to a StagecoachBlock, or this cast throws.
        StagecoachWood wood = ((StagecoachBlock) controller.getBlock()).wood();
        CoachPlaceEvent event = new CoachPlaceEvent(
                sp, level, pos, controller.getValue(StagecoachBlock.FACING), wood.getSerializedName(), null
        );

        if (EventHooks.post(event)) {
            return event.getFailMessage() != null ? event.getFailMessage() : Stagecoach.text("place.cancelled");
        }

        return null;
    }

    /**
     * A coach has been placed: registers it and, when a player placed it, discovers it for them
     * and opens the naming screen.
     */
    public static void onPlaced(ServerLevel level, BlockPos pos, BlockState state, @Nullable ServerPlayer placer) {
        StagecoachState network = StagecoachState.get(level.getServer());
        StagecoachWood wood = ((StagecoachBlock) state.getBlock()).wood();

        CoachRecord record = network.register(
                pos, level.dimension(), state.getValue(StagecoachBlock.FACING), wood,
                placer == null ? null : placer.getUUID(), CreatedBy.PLAYER, null
        );

        if (level.getBlockEntity(pos) instanceof StagecoachBlockEntity be) {
            be.setCoachId(record.id);
        }

        // This is sent before the placer check, so coaches placed without a player still refresh
        // everyone's known stops.
        ServerNet.knownStopsChanged();
        if (placer == null) {
            return;
        }

        network.discover(placer.getUUID(), record.id);
        StagecoachTriggers.coachPlaced(placer, wood.getSerializedName(), level.dimension().identifier().toString());

        ServerNet.placeEffect(level, record);
        ServerNet.openNaming(placer, record, false);
    }

    /**
     * The controller has been removed; unregisters the coach if its record still points here.
     */
    public static void onControllerRemoved(ServerLevel level, BlockPos pos, long coachId) {
        StagecoachState network = StagecoachState.get(level.getServer());
        CoachRecord record = network.coach(coachId);

        // Only the record that still points at this dimension and position is removed. A stale id,
        // or a coach registered elsewhere under it, is left alone.
        if (record == null || record.dimension != level.dimension() || !record.pos.equals(pos)) {
            return;
        }

        network.remove(coachId);
        ServerNet.knownStopsChanged();
    }

    // --- breaking ------------------------------------------------------------

    /**
     * What, if anything, stops {@code player} from breaking this coach — null when they may,
     * with the message to give them when they may not.
     *
     * <p>The controller and the shell use the same test, so neither is a cheaper way through.
     */
    @Nullable
    public static Component breakRefusal(Level level, BlockPos pos, BlockState state, Player player) {
        if (!(player instanceof ServerPlayer sp)) {
            // Only the server decides; the client lets the break through.
            return null;
        }

        CoachRecord record = recordAt(level, pos, state);
        // A block with no registered, intact coach behind it is not guarded here.
        if (record == null) {
            return null;
        }

        if (record.locked) {
            // A locked coach can never be broken.
            return Stagecoach.text("error.locked_break");
        }

        boolean allowed;
        if (record.owner == null) {
            // Ownerless: only managers or the break-any permission.
            allowed = canManage(sp) || Permissions.check(sp, Permissions.Node.BREAK_ANY);
        } else if (record.isOwner(sp.getUUID())) {
            // An owner needs BREAK_OWN, and being a manager does not replace it.
            allowed = Permissions.check(sp, Permissions.Node.BREAK_OWN);
        } else {
            // With onlyOwnerCanBreak off, any player may break another's coach.
            allowed = !StagecoachConfig.get().onlyOwnerCanBreak
                    || Permissions.check(sp, Permissions.Node.BREAK_ANY) || canManage(sp);
        }

        if (!allowed) {
            return Stagecoach.text("error.not_owner_break");
        }

        CoachBreakEvent event = new CoachBreakEvent(sp, record.view(), null);
        if (EventHooks.post(event)) {
            return event.getFailMessage() != null ? event.getFailMessage() : Stagecoach.text("error.break_cancelled");
        }

        return null;
    }

    // --- using the controller ------------------------------------------------

    /**
     * The controller has been used (right-clicked). Opens the destination menu, or discovers the
     * coach first if the player does not know it yet.
     */
    public static void onUse(ServerLevel level, BlockPos controllerPos, ServerPlayer player) {
        if (level.getBlockEntity(controllerPos) instanceof StagecoachBlockEntity be && be.isDecoration()) {
            // Nothing to open. Say so rather than return silently.
            player.sendOverlayMessage(Stagecoach.text("decoration").withStyle(ChatFormatting.GRAY));
            return;
        }

        // A null result means there is no usable record for this controller, and nothing is
        // opened.
        CoachRecord record = PendingCoaches.check(level, controllerPos);
        if (record == null) {
            return;
        }

        StagecoachState network = StagecoachState.get(level.getServer());
        if (StagecoachConfig.get().discoveryRequired && !knows(network, player, record)) {
            // Using an unknown coach discovers it instead of opening the list.
            discoverByHand(player, record, network);
            return;
        }

        // Discovery is recorded even when the config does not require it, so the stop stays known
        // if the setting is later turned on.
        network.discover(player.getUUID(), record.id);
        ServerNet.openList(player, record, destinations(player, record));
    }

    private static void discoverByHand(ServerPlayer player, CoachRecord record, StagecoachState network) {
        if (!Permissions.check(player, Permissions.Node.DISCOVER)) {
            deny(player, Stagecoach.text("error.no_discover"));
            return;
        }

        // A cancelled discovery ends quietly. Any feedback is left to the listener.
        if (EventHooks.post(new StopDiscoverEvent(player, record.view()))) {
            return;
        }

        network.discover(player.getUUID(), record.id);
        // The count is read after discover, so it includes this stop.
        StagecoachTriggers.stopDiscovered(player, record.name, record.id, network.discoveredCount(player.getUUID()),
                record.dimension.identifier().toString());
        player.sendOverlayMessage(Stagecoach.text("discovered", record.name).withStyle(ChatFormatting.GOLD));
        ServerNet.discoverEffect(player, record);
        ServerNet.knownStops(player);
    }

    /** Discovers {@code record} for {@code player} on the command path. False if already known. */
    public static boolean discoverByCommand(ServerPlayer player, CoachRecord record) {
        // Unlike using the coach by hand, this path does not check the discover permission and
        // plays no message or effect.
        StagecoachState network = StagecoachState.get(player.level().getServer());
        if (network.hasDiscovered(player.getUUID(), record.id)) {
            return false;
        }

        if (EventHooks.post(new StopDiscoverEvent(player, record.view()))) {
            return false;
        }

        network.discover(player.getUUID(), record.id);
        StagecoachTriggers.stopDiscovered(player, record.name, record.id, network.discoveredCount(player.getUUID()),
                record.dimension.identifier().toString());
        return true;
    }

    // --- renaming ------------------------------------------------------------

    public static void rename(ServerPlayer player, Packets.SetName request) {
        StagecoachState network = StagecoachState.get(player.level().getServer());
        CoachRecord record = network.coach(request.coachId());

        if (record == null || !exists(player.level().getServer().getLevel(record.dimension), record) || !near(player, record)) {
            return;
        }

        // Renames are ignored during a journey, and so are requests for a coach the player cannot
        // reach.
        if (JourneyManager.isTravelling(player.getUUID())) {
            return;
        }

        if (!mayRename(player, record)) {
            player.sendOverlayMessage(Stagecoach.text("error.not_owner").withStyle(ChatFormatting.RED));
            return;
        }

        int max = StagecoachConfig.get().maxNameLength;
        // A null result means the name was rejected. The maximum is passed on so the error can
        // state it.
        String name = CoachNames.clean(request.name(), max);
        if (name == null) {
            player.sendOverlayMessage(Stagecoach.text("error.bad_name", max).withStyle(ChatFormatting.RED));
            return;
        }

        network.rename(record, name);
        ServerNet.knownStopsChanged();
        player.sendOverlayMessage(Stagecoach.text("renamed", name).withStyle(ChatFormatting.GOLD));

        if (request.fromList()) {
            ServerNet.openList(player, record, destinations(player, record));
        }
    }

    private static boolean mayRename(ServerPlayer player, CoachRecord record) {
        // An owner is judged only by RENAME_OWN. Anyone else needs the management permission.
        return record.isOwner(player.getUUID())
                ? Permissions.check(player, Permissions.Node.RENAME_OWN)
                : canManage(player);
    }

    // --- travelling ----------------------------------------------------------

    public static void travel(ServerPlayer player, Packets.Travel request) {
        // A duplicate request while a journey runs, or one from a spectator or dead player, is
        // dropped without a reply.
        if (JourneyManager.isTravelling(player.getUUID()) || player.isSpectator() || !player.isAlive()) {
            return;
        }

        StagecoachState network = StagecoachState.get(player.level().getServer());
        CoachRecord origin = network.coach(request.originId());

        // Every field here comes from a client packet. A bad origin, a self-trip, a missing
        // controller, the player being out of reach or not knowing the origin is dropped without a
        // reply.
        if (origin == null || origin.id == request.destId()
                || !exists(player.level().getServer().getLevel(origin.dimension), origin) || !near(player, origin)
                || !knows(network, player, origin)) {
            return;
        }

        // Find the chosen destination in the quoted list rather than trusting the id alone.
        Destination entry = null;
        // The list skips hidden stops, unknown stops and the origin itself. A destination id the
        // client sends is only accepted if the player could have picked it from the menu.
        for (Destination d : destinations(player, origin)) {
            if (d.stop().id() == request.destId()) {
                entry = d;
                break;
            }
        }

        // A listener on the list event can change the list, so a matching entry alone does not
        // prove the record exists.
        CoachRecord dest = network.coach(request.destId());
        if (entry == null || dest == null) {
            return;
        }

        // A CANT_AFFORD entry is let through here; begin re-checks the final price against the
        // player's real balance, which still refuses the trip.
        Component refusal = entry.status() == Destination.Status.CANT_AFFORD ? null : statusRefusal(entry);
        if (refusal != null) {
            deny(player, refusal);
            return;
        }

        Outcome outcome = begin(player, Journey.Origin.of(origin), origin, dest, entry, JourneyOptions.NORMAL);
        if (outcome.message() != null) {
            deny(player, outcome.message());
        }
    }

    // --- the programmatic path ---

    /**
     * Starts a journey for {@code player} to {@code dest} without a menu click. It runs the same
     * checks a menu click does; {@code options} can skip the range, discovery, combat lock or
     * cost checks, or make the journey instant.
     *
     * <p>The origin is the nearest known coach within use range, or where the player stands when
     * range is ignored. Discovery of the destination is checked unless the options ignore it.
     */
    public static Outcome startJourney(ServerPlayer player, CoachRecord dest, JourneyOptions options) {
        if (JourneyManager.isTravelling(player.getUUID())) {
            return new Outcome(JourneyResult.ALREADY_TRAVELLING, Stagecoach.text("error.travelling"));
        }

        if (player.isSpectator() || !player.isAlive() || Platform.get().isFakePlayer(player)) {
            // Spectators, dead players and fake players can't start a journey.
            return Outcome.UNAVAILABLE;
        }

        StagecoachState network = StagecoachState.get(player.level().getServer());

        // Unless range is ignored, the journey starts at the nearest coach the player knows.
        CoachRecord originCoach = null;
        Journey.Origin from;
        if (options.ignoreRange()) {
            from = Journey.Origin.here(player.level().dimension(), player.position(), player.getDirection());
        } else {
            originCoach = nearestKnown(player, network, options.ignoreDiscovery());
            if (originCoach == null) {
                return new Outcome(JourneyResult.OUT_OF_RANGE, Stagecoach.text("error.no_stop_near"));
            }
            // This check only applies when range is in force. With ignoreRange there is no origin
            // coach to compare against.
            if (originCoach.id == dest.id) {
                // Already standing at it, which is not worth a journey.
                return Outcome.UNAVAILABLE;
            }
            from = Journey.Origin.of(originCoach);
        }

        if (!options.ignoreDiscovery() && !knows(network, player, dest)) {
            return new Outcome(JourneyResult.NOT_DISCOVERED, Stagecoach.text("error.not_discovered", dest.name));
        }

        // Quote it the same way the menu does, so a refusal uses the same words.
        Destination entry = quote(player, from, dest, options.free(), Fare.itemMode(), balance(player));
        return switch (entry.status()) {
            case OTHER_DIMENSION -> new Outcome(JourneyResult.CROSS_DIMENSION_DISABLED, statusRefusal(entry));
            case TOO_FAR -> new Outcome(JourneyResult.TOO_FAR, statusRefusal(entry));
            case LOCKED -> new Outcome(JourneyResult.LOCKED_BY_RULE, statusRefusal(entry));
            // OK and CANT_AFFORD both land here. Whether the player can pay is decided in begin,
            // against the price after the pre-start event.
            default -> begin(player, from, originCoach, dest, entry, options);
        };
    }

    /**
     * Starts an already quoted journey after the last checks: permission, cooldown, combat lock,
     * the pre-start event and the fare.
     */
    private static Outcome begin(
            ServerPlayer player, Journey.Origin from, @Nullable CoachRecord originCoach, CoachRecord dest, Destination entry,
            JourneyOptions options
    ) {
        StagecoachConfig cfg = StagecoachConfig.get();

        if (!Permissions.check(player, Permissions.Node.TRAVEL)) {
            return new Outcome(JourneyResult.NO_PERMISSION, Stagecoach.text("error.no_permission_travel"));
        }

        int wait = JourneyManager.cooldownSecondsLeft(player);
        if (wait > 0) {
            return new Outcome(JourneyResult.COOLDOWN, Stagecoach.text("error.cooldown", wait));
        }

        // A combat lock the options ignore counts as zero seconds left.
        int lock = options.ignoreCombatLock() ? 0 : JourneyManager.combatLockSecondsLeft(player);
        if (lock > 0) {
            return new Outcome(JourneyResult.COMBAT_LOCKED, Stagecoach.text("error.combat", lock));
        }

        boolean itemFare = Fare.itemMode();
        // The config setting makes every journey instant, whatever the options ask for.
        boolean instant = options.instant() || cfg.instantTravel;

        // The event is posted before the balance checks, so the price it settles on is the one the
        // player must be able to pay.
        JourneyPreStartEvent event = new JourneyPreStartEvent(
                player, originCoach == null ? null : originCoach.view(), dest.view(), entry.cost(), itemFare, entry.seconds(), instant, null
        );
        if (EventHooks.post(event)) {
            return new Outcome(
                    JourneyResult.CANCELLED_BY_EVENT,
                    event.getFailMessage() != null ? event.getFailMessage() : Stagecoach.text("error.cancelled")
            );
        }

        // Costs below zero from a listener count as free. After the clamp the balance checks below
        // only run for a positive price.
        int cost = Math.max(0, event.getCost());
        if (itemFare && cost > 0 && Fare.count(player) < cost) {
            return new Outcome(
                    JourneyResult.NOT_ENOUGH_ITEMS, Stagecoach.text("error.no_items", cost, Fare.icon().getHoverName())
            );
        }

        if (!itemFare && cost > 0 && player.experienceLevel < cost) {
            return new Outcome(JourneyResult.NOT_ENOUGH_LEVELS, Stagecoach.text("error.no_xp", cost));
        }

        // This is the unrounded distance, used for timing. The rounded entry.distance() is what
        // gets handed on with the journey.
        double distance = distance(from, dest, cfg);

        // Only when a listener changed the time does the journey's length follow it.
        int ticks = event.getTravelSeconds() == entry.seconds()
                ? TravelMath.ticks(distance, cfg)
                : Math.max(0, event.getTravelSeconds()) * 20;

        if (instant) {
            JourneyManager.travelInstantly(player, from, dest, itemFare, cost, entry.distance());
        } else {
            JourneyManager.start(player, from, dest, itemFare, cost, ticks, entry.distance(), stops(player, from, dest));
        }

        return Outcome.STARTED;
    }

    /**
     * The reason for refusing {@code d}, or null when its status is OK.
     */
    @Nullable
    private static Component statusRefusal(Destination d) {
        // Like the byte mapping, this switch must list every status.
        return switch (d.status()) {
            case OK -> null;
            case CANT_AFFORD -> Fare.itemMode()
                    ? Stagecoach.text("error.no_items", d.cost(), Fare.icon().getHoverName())
                    : Stagecoach.text("error.no_xp", d.cost());
            case OTHER_DIMENSION -> Stagecoach.text("error.other_dimension");
            case TOO_FAR -> Stagecoach.text("error.too_far", StagecoachConfig.get().maxDistance);
            case LOCKED -> d.lockMessage() != null ? d.lockMessage() : Stagecoach.text("error.locked");
        };
    }

    /** Whether this player's travels cost nothing — creative when configured, or the cost bypass. */
    public static boolean travelsFree(ServerPlayer player) {
        // The && binds before the ||, so the cost bypass applies in any game mode.
        return StagecoachConfig.get().creativeTravelsFree && player.isCreative()
                || Permissions.check(player, Permissions.Node.BYPASS_COST);
    }

    private static void deny(ServerPlayer player, Component why) {
        // The component is copied before styling, so a message shared with a listener or a
        // constant is not recolored.
        player.sendOverlayMessage(why.copy().withStyle(ChatFormatting.RED));
        // The sound goes only to this player, at their position, with volume 0.6 and pitch 1.
        player.connection.send(new ClientboundSoundPacket(
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.HORSE_ANGRY),
                SoundSource.NEUTRAL, player.getX(), player.getY(), player.getZ(), 0.6f, 1f, player.getRandom().nextLong()
        ));
    }

    // --- pricing -------------------------------------------------------------

    /** The player's balance in whatever currency travel is currently billed in. */
    private static int balance(ServerPlayer player) {
        // The balance matches the currency the quote bills in: fare items held, or experience
        // levels.
        return Fare.itemMode() ? Fare.count(player) : player.experienceLevel;
    }

    /**
     * The price of riding from {@code from} to {@code to}.
     *
     * <p>The destination list and the programmatic path both price through here, so they never
     * disagree.
     */
    public static Destination quote(
            ServerPlayer player, Journey.Origin from, CoachRecord to, boolean freeOption, boolean itemFare, int balance
    ) {
        StagecoachConfig cfg = StagecoachConfig.get();
        boolean cross = from.dimension() != to.dimension;
        double distance = distance(from, to, cfg);

        TravelRules.Verdict verdict = TravelRules.evaluate(player, from, to);

        // The factors multiply. Coach multiplier 1.5, rule multiplier 2 and dimension multiplier 1
        // give 3.
        double multiplier = to.costMultiplier
                * verdict.multiplier()
                * (cross ? cfg.crossDimensionCostMultiplier : cfg.dimensionCostMultiplier(to.dimension.identifier().toString()));

        boolean free = freeOption || to.free || travelsFree(player);
        // Any one of the three free sources zeroes the price before any cap or multiplier is
        // applied.
        int cost = free ? 0 : TravelMath.fare(TravelMath.rawCost(distance, cfg, itemFare), multiplier, itemFare ? cfg.maxItemCost : cfg.maxCost);

        // The order decides which refusal wins; affordability is only checked last.
        Destination.Status status;
        // Checked from the broadest refusal down, so a stop in another dimension that is also too
        // far reports only the dimension.
        if (cross && !cfg.allowCrossDimension) {
            status = Destination.Status.OTHER_DIMENSION;
        } else if (TravelMath.tooFar(distance, cfg)) {
            status = Destination.Status.TOO_FAR;
        } else if (!verdict.allowed()) {
            status = Destination.Status.LOCKED;
        } else {
            status = cost > 0 && balance < cost ? Destination.Status.CANT_AFFORD : Destination.Status.OK;
        }

        // Distance is rounded to the nearest block and seconds are rounded up. A 12.4-second ride
        // is quoted as 13.
        return new Destination(
                to.view(), (int) Math.round(distance), cost, (int) Math.ceil(TravelMath.seconds(distance, cfg)),
                status, verdict.message()
        );
    }

    // --- the lists -----------------------------------------------------------

    /**
     * Every stop reachable from {@code here}, with its price and sorted nearest first.
     *
     * <p>Only stops the player knows and that are not hidden are listed. The list is also the set
     * {@link #travel} accepts.
     */
    public static List<Destination> destinations(ServerPlayer player, CoachRecord here) {
        StagecoachState network = StagecoachState.get(player.level().getServer());
        boolean itemFare = Fare.itemMode();
        int balance = balance(player);
        Journey.Origin from = Journey.Origin.of(here);

        List<Destination> list = new ArrayList<>();
        for (CoachRecord c : network.coaches()) {
            if (c.id == here.id || c.hidden || !knows(network, player, c)) {
                continue;
            }

            list.add(quote(player, from, c, false, itemFare, balance));
        }

        // The list is sorted before the event, so any order a listener gives it is the order
        // shown.
        list.sort(Comparator.comparingInt(Destination::distance));
        EventHooks.post(new DestinationListEvent(player, here.view(), list));

        // A listener may re-price, and a re-price may cross the balance. The status has to follow
        // the price, or the list shows a stop with the wrong state beside it.
        for (int i = 0; i < list.size(); i++) {
            Destination d = list.get(i);
            if (d.status() == Destination.Status.OK || d.status() == Destination.Status.CANT_AFFORD) {
                Destination.Status s = d.cost() > 0 && balance < d.cost() ? Destination.Status.CANT_AFFORD : Destination.Status.OK;
                if (s != d.status()) {
                    list.set(i, d.withStatus(s, null));
                }
            }
        }

        return list;
    }

    /** {@link #destinations} as the packet the client receives. */
    public static Packets.DestinationList buildList(ServerPlayer player, CoachRecord here) {
        return listPacket(player, here, destinations(player, here));
    }

    /**
     * A list already priced by {@link #destinations}, as the packet the client receives.
     *
     * <p>Split out so that the list a {@link DestinationListEvent} saw is the one the player is
     * then shown.
     */
    public static Packets.DestinationList listPacket(
            ServerPlayer player, CoachRecord here, List<Destination> destinations
    ) {
        StagecoachConfig cfg = StagecoachConfig.get();
        boolean itemFare = Fare.itemMode();

        List<Packets.Entry> entries = new ArrayList<>(destinations.size());
        for (Destination d : destinations) {
            entries.add(new Packets.Entry(
                    d.stop().id(), d.stop().name(), d.stop().pos(), d.stop().dimension().identifier(),
                    d.distance(), d.cost(), d.seconds(),
                    d.stop().owner().map(player.getUUID()::equals).orElse(false), status(d.status()), d.lockMessage()
            ));
        }

        // In level mode the client shows an experience bottle as the currency icon.
        Identifier icon = BuiltInRegistries.ITEM.getKey(itemFare ? Fare.icon().getItem() : Items.EXPERIENCE_BOTTLE);
        return new Packets.DestinationList(
                here.id, here.name, mayRename(player, here), travelsFree(player), itemFare,
                icon, balance(player), cfg.maxDistance, cfg.maxNameLength, entries.size(), entries
        );
    }

    private static byte status(Destination.Status s) {
        // This switch has no default, so adding a Status constant stops compiling until it is
        // mapped here.
        return switch (s) {
            case OK -> Packets.STATUS_OK;
            case CANT_AFFORD -> Packets.STATUS_CANT_AFFORD;
            case OTHER_DIMENSION -> Packets.STATUS_OTHER_DIMENSION;
            case TOO_FAR -> Packets.STATUS_TOO_FAR;
            case LOCKED -> Packets.STATUS_LOCKED;
        };
    }

    // --- the live view -------------------------------------------------------

    /**
     * The stops around the player during the journey — known, visible stops in the origin's
     * dimension other than the two ends, as x/z pairs.
     */
    private static int[] stops(ServerPlayer player, Journey.Origin from, CoachRecord dest) {
        StagecoachState network = StagecoachState.get(player.level().getServer());
        List<CoachRecord> same = network.coaches(from.dimension());

        // Each stop takes two ints, x then z, so at most MAX_STOPS stops fit. With three stops
        // that qualify, n ends at 6 and the trimmed array holds 6 ints.
        int[] out = new int[Math.min(same.size(), Packets.MAX_STOPS) * 2];
        int n = 0;

        for (CoachRecord c : same) {
            // The loop stops once the array is full, so stops beyond the limit are dropped in the
            // order coaches(...) returns them.
            if (n == out.length) {
                break;
            }

            // A stop you could not find in the destination list must not be handed out here.
            if (c.id == from.id() || c.id == dest.id || c.hidden || !knows(network, player, c)) {
                continue;
            }

            out[n++] = c.pos.getX();
            out[n++] = c.pos.getZ();
        }

        int[] trimmed = new int[n];
        System.arraycopy(out, 0, trimmed, 0, n);
        return trimmed;
    }

    // --- queries -------------------------------------------------------------

    /**
     * Blocks between a departure and a coach.
     *
     * <p>A trip to another dimension counts as the configured flat cross-dimension distance.
     */
    static double distance(Journey.Origin from, CoachRecord to, StagecoachConfig cfg) {
        if (from.dimension() != to.dimension) {
            // Every cross-dimension trip gets this same flat distance, whatever the coordinates.
            return cfg.crossDimensionDistance;
        }

        return TravelMath.horizontalDistance(from.pos().getX(), from.pos().getZ(), to.pos.getX(), to.pos.getZ());
    }

    public static boolean knows(StagecoachState network, ServerPlayer player, CoachRecord c) {
        // With discovery off, every coach counts as known. Public and owned coaches are known
        // regardless.
        return !StagecoachConfig.get().discoveryRequired || c.isPublic || c.isOwner(player.getUUID())
                || network.hasDiscovered(player.getUUID(), c.id);
    }

    @Nullable
    private static CoachRecord nearestKnown(ServerPlayer player, StagecoachState network, boolean ignoreDiscovery) {
        CoachRecord best = null;
        double bestSq = Double.MAX_VALUE;
        double range = StagecoachConfig.get().useRange;

        for (CoachRecord c : network.coaches(player.level().dimension())) {
            if (!ignoreDiscovery && !knows(network, player, c)) {
                continue;
            }

            // Distances are measured to the centre of the controller block and compared squared. A
            // range of 5 gives a limit of 25.
            double sq = player.position().distanceToSqr(Vec3.atCenterOf(c.pos));
            // The comparison is strict, so of two coaches at the same distance the first one
            // listed wins.
            if (sq <= range * range && sq < bestSq) {
                best = c;
                bestSq = sq;
            }
        }

        return best;
    }

    private static boolean near(ServerPlayer player, CoachRecord c) {
        double range = StagecoachConfig.get().useRange;
        // Being in the same dimension is required first. Otherwise a coach's coordinates would be
        // compared against a position in another world.
        return player.level().dimension() == c.dimension && player.position().distanceToSqr(Vec3.atCenterOf(c.pos)) <= range * range;
    }

    /** Whether something identifying as this coach is still at its position. */
    static boolean exists(@Nullable ServerLevel level, CoachRecord c) {
        // The block entity must carry this record's id, not just be any coach controller at that
        // spot.
        return level != null && level.getBlockEntity(c.pos) instanceof StagecoachBlockEntity be && be.getCoachId() == c.id;
    }

    // --- the locked predicate ------------------------------------------------

    /**
     * Whether the coach containing the block at {@code pos} is locked.
     *
     * <p>Safe to call with any block state; anything that is not part of a registered coach
     * answers {@code false}.
     */
    public static boolean isLockedCoach(BlockGetter view, BlockPos pos, BlockState state) {
        if (!(state.getBlock() instanceof StagecoachBlock) && !(state.getBlock() instanceof StagecoachPartBlock)) {
            return false;
        }

        if (!(view instanceof Level level) || level.getServer() == null) {
            return false;
        }

        CoachRecord record = recordAt(level, pos, state);

        return record != null && record.locked;
    }

    /**
     * The record of the coach whose shell {@code pos} is part of, if it is still intact.
     *
     * <p>Checks both directions of the link, so a shell whose controller no longer matches its
     * record does not count.
     */
    @Nullable
    private static CoachRecord recordAt(Level level, BlockPos pos, BlockState state) {
        // A shell block is resolved to its controller first. A controller is looked up as itself.
        BlockPos controller = state.getBlock() instanceof StagecoachPartBlock
                ? StagecoachStructure.controllerPos(pos, state)
                : pos;

        if (!(level.getBlockEntity(controller) instanceof StagecoachBlockEntity be) || level.getServer() == null) {
            return null;
        }

        CoachRecord record = StagecoachState.get(level.getServer()).coach(be.getCoachId());

        // A record that now points somewhere other than this controller is treated as having no
        // coach here.
        return record != null && record.pos.equals(controller) ? record : null;
    }

}
