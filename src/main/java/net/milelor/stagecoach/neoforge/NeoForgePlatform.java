/*
 * Implements the core's Platform interface with NeoForge and FML calls, covering config paths, mod
 * checks, fake players, items and permissions. Networking happens in two phases that share static
 * state. registerChannels stores the channel lists, and onRegisterPayloads later reads them when
 * NeoForge fires its payload registration event. Because of this, the lists must be filled before
 * that event, or no channels get registered. Server receivers live in a separate map filled by
 * registerServerReceiver and are looked up only when a packet arrives. A channel registered
 * without a receiver therefore accepts packets and silently drops them.
 */
package net.milelor.stagecoach.neoforge;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.milelor.stagecoach.StagecoachItem;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.net.RawPayload;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Where Stagecoach meets NeoForge. Everything platform-shaped the core asks for goes through here.
 */
final class NeoForgePlatform implements Platform {

    /** The network protocol version given to the payload registrar. */
    private static final String PROTOCOL = "3";

    /**
     * These lists are static so the static event handler can read them, and they start empty until
     * registerChannels replaces them.
     */
    private static List<Identifier> toClient = List.of();
    private static List<Identifier> toServer = List.of();
    /**
     * Each incoming server-bound packet reads this map, while registerServerReceiver may write to
     * it, so a concurrent map is used.
     */
    private static final Map<Identifier, ServerReceiver> SERVER_RECEIVERS = new ConcurrentHashMap<>();

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isFakePlayer(ServerPlayer player) {
        return player instanceof FakePlayer;
    }

    @Override
    public ServerPlayer fakePlayer(ServerLevel level, GameProfile profile) {
        return FakePlayerFactory.get(level, profile);
    }

    @Override
    public CreativeModeTab.Builder itemGroupBuilder() {
        return CreativeModeTab.builder();
    }

    @Override
    public StagecoachItem createItem(StagecoachBlock block, Item.Properties settings) {
        return new StagecoachItem(block, settings);
    }

    @Override
    public void registerChannels(List<Identifier> toClient, List<Identifier> toServer) {
        // The lists are copied, so later changes to the caller's lists are not seen, and a second
        // call replaces the earlier channels outright.
        NeoForgePlatform.toClient = List.copyOf(toClient);
        NeoForgePlatform.toServer = List.copyOf(toServer);
    }

    @Override
    public void registerServerReceiver(Identifier channel, ServerReceiver receiver) {
        // A second receiver for the same channel replaces the first.
        SERVER_RECEIVERS.put(channel, receiver);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, Identifier channel, FriendlyByteBuf buf) {
        // Fake players have no client to send to.
        if (player instanceof FakePlayer) return;

        // Only send when the client has this exact channel.
        RawPayload payload = RawPayload.of(channel, buf);
        if (player.connection.hasChannel(payload.type())) {
            PacketDistributor.sendToPlayer(player, payload);
        }
    }

    /**
     * Registers a handler for every channel the core declared, in each direction.
     *
     * This is the other half of {@link #registerChannels}.
     */
    static void onRegisterPayloads(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under the PROTOCOL version.
        PayloadRegistrar registrar = event.registrar(PROTOCOL);

        for (Identifier channel : toClient) {
            // Client-bound payloads are decoded with the channel's own codec and handed to the
            // client network code, which routes them.
            registrar.playToClient(RawPayload.id(channel), RawPayload.codec(channel),
                    (payload, context) -> NeoForgeClientNetwork.receive(payload));
        }

        for (Identifier channel : toServer) {
            registrar.playToServer(RawPayload.id(channel), RawPayload.codec(channel), (RawPayload payload, IPayloadContext context) -> {
                ServerReceiver receiver = SERVER_RECEIVERS.get(payload.channel());
                // A packet on a channel that has no receiver is ignored.
                if (receiver == null) return;
                // The receiver runs only when the sender is a ServerPlayer, which supplies both
                // the player and, through its level, the server.
                if (context.player() instanceof ServerPlayer player) {
                    receiver.receive(player.level().getServer(), player, payload.buf());
                }
            });
        }
    }

    @Override
    public boolean hasPermission(ServerPlayer player, String node, boolean fallback) {
        // Resolves the permission node through NeoForgePermissions and passes along the fallback
        // to use when no answer is available.
        return NeoForgePermissions.check(player, node, fallback);
    }
}
