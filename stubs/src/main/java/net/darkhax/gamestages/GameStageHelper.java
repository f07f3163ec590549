// Stand-in for GameStages' GameStageHelper: each player's unlocked stages, in memory.
package net.darkhax.gamestages;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class GameStageHelper {
	private static final Map<UUID, Set<String>> STAGES = new ConcurrentHashMap<>();

	private GameStageHelper() {
	}

	public static boolean hasStage(ServerPlayer player, String stage) {
		return STAGES.getOrDefault(player.getUUID(), Set.of()).contains(stage);
	}

	public static void addStage(ServerPlayer player, String stage) {
		STAGES.computeIfAbsent(player.getUUID(), k -> ConcurrentHashMap.newKeySet()).add(stage);
	}
}
