/*
 * Carries out the platform hooks on Forge. Config folder, mod list and fake players come straight
 * from Forge's own utilities, and the creative tab builder is plain vanilla. Networking keeps no
 * per-channel Forge registrations: server receivers are recorded in ForgeNetwork's table and
 * outgoing packets go through its single envelope channel. Permission and game-stage checks are
 * handed to ForgePermissions and ForgeGameStages.
 */
package net.milelor.stagecoach.forge;

import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;

import net.milelor.stagecoach.StagecoachItem;
import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Forge {@link Platform} bindings. Packets ride in {@link ForgeNetwork}'s one envelope channel.
 */
final class ForgePlatform implements Platform {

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
        // Only players built as Forge FakePlayer subclasses count; other server-side player types
        // are treated as real.
        return player instanceof FakePlayer;
    }

    @Override
    public ServerPlayer fakePlayer(ServerLevel level, GameProfile profile) {
        // The fake player comes from Forge's factory for this level and profile.
        return FakePlayerFactory.get(level, profile);
    }

    @Override
    public CreativeModeTab.Builder itemGroupBuilder() {
        // Nothing Forge-specific is needed for the tab builder.
        return CreativeModeTab.builder();
    }

    @Override
    public StagecoachItem createItem(StagecoachBlock block, Item.Properties settings) {
        // A plain StagecoachItem; the wood comes from the block.
        return new StagecoachItem(block, settings);
    }

    /** Nothing to declare: the envelope channel built in {@link ForgeNetwork#init} carries every channel id. */
    @Override
    public void registerChannels(List<Identifier> toClient, List<Identifier> toServer) {
    }

    @Override
    public void registerServerReceiver(Identifier channel, ServerReceiver receiver) {
        // Records the receiver under its channel id in ForgeNetwork; a later registration for the
        // same id takes that id's slot.
        ForgeNetwork.SERVER_RECEIVERS.put(channel, receiver);
    }

    @Override
    public void sendToPlayer(ServerPlayer player, Identifier channel, FriendlyByteBuf buf) {
        // Fake players have no client to send to.
        if (player instanceof FakePlayer) return;
        // ForgeNetwork wraps the channel id and buffer into its envelope packet for this player.
        ForgeNetwork.sendToPlayer(player, channel, buf);
    }

    @Override
    public boolean hasPermission(ServerPlayer player, String node, boolean fallback) {
        // The fallback is passed through to ForgePermissions, which decides when it applies.
        return ForgePermissions.check(player, node, fallback);
    }

    @Override
    public boolean hasGameStage(ServerPlayer player, String stage) {
        // Stage checks are handed to ForgeGameStages unchanged.
        return ForgeGameStages.has(player, stage);
    }
}
