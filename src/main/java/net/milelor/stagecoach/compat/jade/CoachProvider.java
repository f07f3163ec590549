/*
 * Builds the Jade tooltip for a coach in two halves that share one tag. On the server,
 * appendServerData resolves the looked-at block entity's coach id to its saved record and writes
 * the keys Name, Owner, Mine, Server and Known. On the client, appendTooltip reads those same keys
 * back into a gold name line, a gray owner line and a yellow undiscovered warning. Name is written
 * first whenever a record exists, so its absence tells the client there is nothing to show.
 */
package net.milelor.stagecoach.compat.jade;

import java.util.UUID;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.travel.CoachRecord;
import net.milelor.stagecoach.travel.StagecoachService;
import net.milelor.stagecoach.travel.StagecoachState;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.player.Player;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IServerDataProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/** Shows a coach's name, owner and whether the viewer has discovered it. */
enum CoachProvider implements IBlockComponentProvider, IServerDataProvider<BlockAccessor> {
    INSTANCE;

    private static final Identifier UID = Stagecoach.id("coach");

    @Override
    public void appendServerData(CompoundTag tag, BlockAccessor accessor) {
        // Returning early leaves the tag without Name, so appendTooltip adds no lines for this
        // block.
        if (!(accessor.getBlockEntity() instanceof StagecoachBlockEntity coach)) return;
        if (!(accessor.getLevel() instanceof ServerLevel level)) return;

        StagecoachState state = StagecoachState.get(level.getServer());
        CoachRecord record = state.coach(coach.getCoachId());
        // A block entity whose coach id has no saved record gets no tooltip data at all.
        if (record == null) return;

        Player viewer = accessor.getPlayer();
        tag.putString("Name", record.name);
        // Owner and Mine are written only for owned coaches; a coach with no owner gets the Server
        // flag instead, so the client can tell the two cases apart.
        if (record.owner != null) {
            tag.putString("Owner", ownerName(level.getServer(), record.owner));
            tag.putBoolean("Mine", record.isOwner(viewer.getUUID()));
        } else {
            tag.putBoolean("Server", true);
        }
        // A viewer that is not a ServerPlayer always gets Known false, so the tooltip marks the
        // coach as undiscovered for them.
        tag.putBoolean("Known", viewer instanceof ServerPlayer sp && StagecoachService.knows(state, sp, record));
    }

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        CompoundTag tag = accessor.getServerData();
        // Name doubles as the marker that the server found a record.
        if (!tag.contains("Name")) return;

        tooltip.add(Component.literal(tag.getStringOr("Name", "")).withStyle(ChatFormatting.GOLD));
        if (tag.contains("Owner")) {
            // Mine defaults to false, so a tag missing it shows the owner's name rather than the
            // "yours" line.
            tooltip.add(tag.getBooleanOr("Mine", false)
                    ? Stagecoach.text("jade.yours").withStyle(ChatFormatting.GRAY)
                    : Stagecoach.text("jade.owner", tag.getStringOr("Owner", "?")).withStyle(ChatFormatting.GRAY));
        } else if (tag.getBooleanOr("Server", false)) {
            // Server-owned coaches reuse the owner line with a translated server label in place of
            // a player name.
            tooltip.add(Stagecoach.text("jade.owner", Stagecoach.text("owner.server")).withStyle(ChatFormatting.GRAY));
        }
        if (!tag.getBooleanOr("Known", false)) {
            tooltip.add(Stagecoach.text("jade.undiscovered").withStyle(ChatFormatting.YELLOW));
        }
    }

    @Override
    public Identifier getUid() {
        return UID;
    }

    /**
     * Turns the owner's UUID into a display name through the server's name cache, and falls back
     * to "?" when the cache has no entry for that UUID.
     */
    private static String ownerName(MinecraftServer server, UUID owner) {
        return server.services().nameToIdCache().get(owner)
                .map(NameAndId::name)
                .orElse("?");
    }
}
