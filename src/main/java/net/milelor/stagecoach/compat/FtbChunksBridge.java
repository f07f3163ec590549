package net.milelor.stagecoach.compat;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.Protection;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

/**
 * FTB Chunks land-claim gate.
 */
final class FtbChunksBridge {
    /**
     * Never instantiated; only the static method is used.
     */
    private FtbChunksBridge() {
    }

    /**
     * Whether FTB Chunks prevents {@code player} from editing the block at {@code pos}.
     * Returns {@code false} while the claim manager isn't loaded.
     */
    static boolean prevents(ServerPlayer player, BlockPos pos) {
        FTBChunksAPI.API api = FTBChunksAPI.api();
        // The && skips getManager until the manager is loaded; the check always uses the main hand
        // and EDIT_BLOCK protection.
        return api.isManagerLoaded() && api.getManager()
                .shouldPreventInteraction(player, InteractionHand.MAIN_HAND, pos, Protection.EDIT_BLOCK, null);
    }
}
