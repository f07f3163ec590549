package net.milelor.stagecoach.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import xaero.pac.common.server.api.OpenPACServerAPI;

/**
 * The Open Parties and Claims bridge, in its own class so that nothing here
 * is loaded on a server that does not run it.
 */
final class OpenPacBridge {

    private OpenPacBridge() {}

    static boolean prevents(ServerPlayer player, BlockPos pos) {
        return !OpenPACServerAPI.get(player.level().getServer())
                .getChunkProtection()
                .hasChunkAccess(player, player.level().dimension().identifier(),
                        pos.getX() >> 4, pos.getZ() >> 4);
    }
}
