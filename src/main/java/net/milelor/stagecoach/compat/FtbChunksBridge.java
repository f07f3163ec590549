package net.milelor.stagecoach.compat;

import dev.ftb.mods.ftbchunks.api.FTBChunksAPI;
import dev.ftb.mods.ftbchunks.api.Protection;

import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

/**
 * FTB Chunks land-claim gate.
 */
final class FtbChunksBridge {
    private FtbChunksBridge() {
    }

    /**
     * Whether FTB Chunks prevents {@code player} from editing the block at {@code pos}.
     * Returns {@code false} while the claim manager isn't loaded.
     */
    static boolean prevents(class_3222 player, class_2338 pos) {
        FTBChunksAPI.API api = FTBChunksAPI.api();
        return api.isManagerLoaded() && api.getManager()
                .shouldPreventInteraction(player, class_1268.field_5808, pos, Protection.EDIT_BLOCK, null);
    }
}
