/*
 * Connects the stagecoach packets to the server. It registers handlers for the four serverbound
 * channels and provides one sender per clientbound payload. Each handler reads its payload inside
 * the receiver callback and hands only the resulting work to server.execute, so service calls run
 * on the server thread. Known-stop pushes are opt-in: a WANT_STOPS request records the player's
 * UUID and sends the set at once. Later changes only raise a dirty flag, which onServerTick
 * flushes at most once per 40 ticks. onLeft and onServerStopped clear this shared static state.
 */
package net.milelor.stagecoach.net;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milelor.stagecoach.api.Destination;
import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.platform.Platform;
import net.milelor.stagecoach.travel.CoachRecord;
import net.milelor.stagecoach.travel.Journey;
import net.milelor.stagecoach.travel.JourneyManager;
import net.milelor.stagecoach.travel.StagecoachService;
import net.milelor.stagecoach.travel.StagecoachState;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server side of {@link Packets}: the to-server handlers (via the platform
 * {@code registerServerReceiver} hook) plus the senders.
 * All handler work is run on the server thread.
 */
public final class ServerNet {

    private ServerNet() {
    }

    /** Fallback biome when the destination level is missing or the biome has no key. */
    private static final Identifier PLAINS = Identifier.fromNamespaceAndPath("minecraft", "plains");

    /** Radius within which players see a newly placed stop's effect. */
    private static final double EFFECT_RANGE = 32.0;

    /** Minimum ticks between known-stop pushes. */
    private static final int KNOWN_STOPS_INTERVAL = 40;

    /** Players that asked for known stops. */
    private static final Set<UUID> WANT_STOPS = ConcurrentHashMap.newKeySet();
    /**
     * Raised by knownStopsChanged and cleared only when onServerTick flushes.
     */
    private static boolean knownStopsDirty;
    /**
     * Tick of the last flush. It starts at 0, so a change flagged at tick 10 is first sent at tick
     * 40.
     */
    private static int lastKnownStopsTick;

    /**
     * CANCEL and WANT_STOPS carry no payload, so their handlers never read the buffer.
     */
    public static void init() {
        Platform net = Platform.get();
        net.registerServerReceiver(Packets.SET_NAME, (server, player, buf) -> {
            Packets.SetName request = Packets.SetName.read(buf);
            server.execute(() -> StagecoachService.rename(player, request));
        });
        net.registerServerReceiver(Packets.TRAVEL, (server, player, buf) -> {
            Packets.Travel request = Packets.Travel.read(buf);
            server.execute(() -> StagecoachService.travel(player, request));
        });
        net.registerServerReceiver(Packets.CANCEL, (server, player, buf) ->
                server.execute(() -> JourneyManager.cancel(player)));
        net.registerServerReceiver(Packets.WANT_STOPS, (server, player, buf) ->
                server.execute(() -> {
                    // Registering first matters, because knownStops sends nothing to players
                    // missing from the set.
                    WANT_STOPS.add(player.getUUID());
                    knownStops(player);
                }));
    }

    // -------- live stop map --------

    /**
     * Flushes a pending known-stops change to the players. Runs each tick
     * (cheap flag check) but only sends at most once per interval, so many
     * changes coalesce into one packet.
     */
    public static void onServerTick(MinecraftServer server) {
        // Returns unless a change is pending and the interval has passed. With the last flush at
        // tick 80, a change at tick 100 waits until tick 120.
        if (!knownStopsDirty || server.getTickCount() - lastKnownStopsTick < KNOWN_STOPS_INTERVAL) {
            return;
        }
        // Cleared before sending, so a change flagged during the sends stays pending for the next
        // interval.
        knownStopsDirty = false;
        lastKnownStopsTick = server.getTickCount();
        // Loops over every online player; knownStops itself skips those who never asked.
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            knownStops(p);
        }
    }

    /**
     * Dropping the UUID means a returning player must send WANT_STOPS again to receive updates.
     */
    public static void onLeft(ServerPlayer player) {
        WANT_STOPS.remove(player.getUUID());
    }

    /**
     * These fields are static and outlive any one server instance, so they are reset for the next
     * server started in the same process.
     */
    public static void onServerStopped() {
        WANT_STOPS.clear();
        knownStopsDirty = false;
        lastKnownStopsTick = 0;
    }

    // -------- senders --------

    public static void openNaming(ServerPlayer player, CoachRecord record, boolean rename) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Packets.OpenNaming(record.id, record.name, rename,
                StagecoachConfig.get().maxNameLength).write(buf);
        Platform.get().sendToPlayer(player, Packets.OPEN_NAMING, buf);
    }

    public static void openList(ServerPlayer player, CoachRecord here,
                                List<Destination> destinations) {
        // Builds the full list and sends the first page as OPEN_LIST. With 450 entries, entries
        // 0–199 go first, then LIST_MORE pages of 200–399 and 400–449.
        Packets.DestinationList list = StagecoachService.listPacket(player, here, destinations);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        list.firstPage().write(buf);
        Platform.get().sendToPlayer(player, Packets.OPEN_LIST, buf);
        // continuation pages for the entries past the first page
        for (int from = Packets.PAGE; from < list.entries().size(); from += Packets.PAGE) {
            FriendlyByteBuf more = new FriendlyByteBuf(Unpooled.buffer());
            new Packets.ListMore(here.id, list.entries().subList(from,
                    Math.min(list.entries().size(), from + Packets.PAGE))).write(more);
            Platform.get().sendToPlayer(player, Packets.LIST_MORE, more);
        }
    }

    /**
     * The journey id fills the seed field. A destination without a scene sends an empty string,
     * next to the configured default scene.
     */
    public static void journeyStart(ServerPlayer player, Journey journey, int[] stops,
                                    CoachRecord dest) {
        StagecoachConfig cfg = StagecoachConfig.get();
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Packets.JourneyStart(journey.originName, journey.destName,
                journey.originPos.getX(), journey.originPos.getZ(),
                journey.destPos.getX(), journey.destPos.getZ(), stops,
                journey.startTime, journey.durationTicks, journey.id, cfg.cancelRefundPercent,
                dest.scene == null ? "" : dest.scene.toString(), cfg.defaultScene,
                biomeAt(player.level().getServer(), dest),
                dest.dimension.identifier()).write(buf);
        Platform.get().sendToPlayer(player, Packets.JOURNEY_START, buf);
    }

    /**
     * Falls back to plains when the destination's level is not loaded or its biome holder has no
     * key.
     */
    private static Identifier biomeAt(MinecraftServer server, CoachRecord dest) {
        ServerLevel level = server.getLevel(dest.dimension);
        if (level == null) return PLAINS;
        return level.getBiome(dest.pos).unwrapKey()
                .map(ResourceKey::identifier).orElse(PLAINS);
    }

    /**
     * No record is used here: the payload is the single reason byte.
     */
    public static void journeyEnd(ServerPlayer player, byte reason) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(reason);
        Platform.get().sendToPlayer(player, Packets.JOURNEY_END, buf);
    }

    public static void serverSettings(ServerPlayer player) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Packets.ServerSettings(StagecoachConfig.get().forceClientTravelStyle).write(buf);
        Platform.get().sendToPlayer(player, Packets.SERVER_SETTINGS, buf);
    }

    public static void discoverEffect(ServerPlayer player, CoachRecord record) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Packets.StopEffect(Packets.EFFECT_DISCOVER, record.name,
                record.pos, record.facing).write(buf);
        Platform.get().sendToPlayer(player, Packets.STOP_EFFECT, buf);
    }

    /**
     * Compares squared distances to avoid a square root, so the range is 32² = 1024. The distance
     * is measured to the block's horizontal centre, and each recipient gets a newly built buffer.
     */
    public static void placeEffect(ServerLevel level, CoachRecord record) {
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(record.pos.getX() + 0.5, record.pos.getY(),
                    record.pos.getZ() + 0.5) > EFFECT_RANGE * EFFECT_RANGE) continue;
            FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
            new Packets.StopEffect(Packets.EFFECT_PLACE, record.name,
                    record.pos, record.facing).write(buf);
            Platform.get().sendToPlayer(p, Packets.STOP_EFFECT, buf);
        }
    }

    /** Pushes a requesting player their current known-stop set (no-op for others). */
    public static void knownStops(ServerPlayer player) {
        // Sends every stop that is not hidden and that StagecoachService.knows reports for this
        // player. An empty set is still sent.
        if (!WANT_STOPS.contains(player.getUUID())) return;
        StagecoachState network = StagecoachState.get(player.level().getServer());
        List<Packets.KnownStop> known = new ArrayList<>();
        for (CoachRecord c : network.coaches()) {
            if (c.hidden || !StagecoachService.knows(network, player, c)) continue;
            known.add(new Packets.KnownStop(c.id, c.name, c.dimension.identifier(), c.pos));
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        new Packets.KnownStops(known).write(buf);
        Platform.get().sendToPlayer(player, Packets.KNOWN_STOPS, buf);
    }

    /** Marks the known-stop set changed; it is sent on a later server tick. */
    public static void knownStopsChanged() {
        // Only raises the flag; the actual send waits for onServerTick's interval.
        knownStopsDirty = true;
    }
}
