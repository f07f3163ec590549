package net.milelor.stagecoach.compat;

import net.milelor.stagecoach.platform.Platform;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Land claim checks for Stagecoach.
 *
 * <p>Open Parties and Claims and FTB Chunks get a bridge each.
 */
public final class ClaimCompat {

    private ClaimCompat() {}

    private static final boolean OPEN_PAC =
            Platform.get().isModLoaded("openpartiesandclaims");
    private static final boolean FTB_CHUNKS =
            Platform.get().isModLoaded("ftbchunks");

    /**
     * Whether a claim denies this player at {@code pos}. Always {@code false}
     * when neither Open Parties and Claims nor FTB Chunks is loaded.
     */
    public static boolean prevents(ServerPlayer player, BlockPos pos) {
        return OPEN_PAC && OpenPacBridge.prevents(player, pos)
                || FTB_CHUNKS && FtbChunksBridge.prevents(player, pos);
    }
}
