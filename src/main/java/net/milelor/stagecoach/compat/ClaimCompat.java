package net.milelor.stagecoach.compat;

import net.milelor.stagecoach.platform.Platform;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * Land claim checks for Stagecoach.
 *
 * <p>Only Open Parties and Claims gets a bridge.
 */
public final class ClaimCompat {

    private ClaimCompat() {}

    private static final boolean OPEN_PAC =
            Platform.get().isModLoaded("openpartiesandclaims");

    /**
     * Whether a claim denies this player at {@code pos}. Always {@code false}
     * when Open Parties and Claims is not loaded.
     */
    public static boolean prevents(ServerPlayer player, BlockPos pos) {
        return OPEN_PAC && OpenPacBridge.prevents(player, pos);
    }
}
