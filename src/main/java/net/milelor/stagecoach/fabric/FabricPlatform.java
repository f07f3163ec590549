/*
 * Binds the platform-neutral Platform interface to Fabric loader and API calls for the shared mod
 * code. Most methods forward directly: the config path and mod presence come from FabricLoader,
 * fake players from Fabric's FakePlayer, and item groups from Fabric's creative tab builder.
 * Networking carries raw byte buffers wrapped in RawPayload. registerChannels must declare each
 * channel's payload type before registerServerReceiver or sendToPlayer use that channel, since
 * Fabric refuses payload types it has not registered. Permission checks go through the optional
 * permissions mod only when that mod is loaded.
 */
package net.milelor.stagecoach.fabric;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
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

/** Fabric {@link Platform} bindings. */
final class FabricPlatform implements Platform {
    /**
     * Mod id that hasPermission looks up. FabricPermissions is only called when this mod reports
     * as loaded.
     */
    private static final String PERMISSIONS_API = "fabric-permissions-api-v0";

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public boolean isModLoaded(final String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isFakePlayer(final ServerPlayer player) {
        // Only players built on Fabric's FakePlayer type count as fake here; a fake player made
        // any other way reads as a real player.
        return player instanceof FakePlayer;
    }

    @Override
    public ServerPlayer fakePlayer(final ServerLevel level, final GameProfile profile) {
        return FakePlayer.get(level, profile);
    }

    @Override
    public CreativeModeTab.Builder itemGroupBuilder() {
        return FabricCreativeModeTab.builder();
    }

    @Override
    public StagecoachItem createItem(final StagecoachBlock block, final Item.Properties settings) {
        return new StagecoachItem(block, settings);
    }

    @Override
    public void registerChannels(final List<Identifier> toClient, final List<Identifier> toServer) {
        // RawPayload derives a payload id and codec from each identifier, and each is registered
        // in the direction its list names. A channel meant to carry data both ways must appear in
        // both lists.
        toClient.forEach(c -> PayloadTypeRegistry.clientboundPlay().register(RawPayload.id(c), RawPayload.codec(c)));
        toServer.forEach(c -> PayloadTypeRegistry.serverboundPlay().register(RawPayload.id(c), RawPayload.codec(c)));
    }

    @Override
    public void registerServerReceiver(final Identifier channel, final ServerReceiver receiver) {
        // Fabric's context is unpacked into the server, the sending player and the payload's
        // buffer, which is what ServerReceiver expects.
        ServerPlayNetworking.registerGlobalReceiver(RawPayload.id(channel), (payload, context) ->
                receiver.receive(context.server(), context.player(), payload.buf()));
    }

    @Override
    public void sendToPlayer(final ServerPlayer player, final Identifier channel, final FriendlyByteBuf buf) {
        ServerPlayNetworking.send(player, RawPayload.of(channel, buf));
    }

    @Override
    public boolean hasPermission(final ServerPlayer player, final String node, final boolean defaultValue) {
        // Defer to Fabric Permissions API when it is present, otherwise use the default value.
        return isModLoaded(PERMISSIONS_API) ? FabricPermissions.check(player, node, defaultValue) : defaultValue;
    }
}
