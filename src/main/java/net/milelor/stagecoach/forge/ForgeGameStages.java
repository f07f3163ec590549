package net.milelor.stagecoach.forge;

import net.darkhax.gamestages.GameStageHelper;
import net.minecraft.server.level.ServerPlayer;

/**
 * Forge GameStages integration.
 */
final class ForgeGameStages {

    private ForgeGameStages() {
        // static holder
    }
    /** Checks whether the player has the given GameStages stage. */
    static boolean has(ServerPlayer player, String stage) {
        return GameStageHelper.hasStage(player, stage);
    }
}
