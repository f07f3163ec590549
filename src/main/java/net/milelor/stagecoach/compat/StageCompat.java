package net.milelor.stagecoach.compat;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.platform.Platform;
import net.minecraft.server.level.ServerPlayer;

/** Travel rules can be locked behind a GameStages stage. */
public final class StageCompat {

    private StageCompat() {}

    private static boolean warned;

    /**
     * Whether {@code player} has the stage. Without GameStages installed the
     * rule always locks, and a warning is logged once.
     */
    public static boolean has(ServerPlayer player, String stage) {
        if (Platform.get().isModLoaded("gamestages")) {
            return Platform.get().hasGameStage(player, stage);
        }
        if (!warned) {
            warned = true;
            Stagecoach.LOGGER.warn("A travel rule needs the GameStages stage '{}', but GameStages isn't installed: it always locks", stage);
        }
        return false;
    }
}
