// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode, and breaking a block the way a player does.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
	private final ServerPlayer player;
	private GameType gameModeForPlayer = GameType.SURVIVAL;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	public GameType getGameModeForPlayer() {
		return gameModeForPlayer;
	}

	public boolean changeGameModeForPlayer(GameType mode) {
		if (mode == gameModeForPlayer) return false;
		gameModeForPlayer = mode;
		return true;
	}

	/** The loader's before-break moment, then playerWillDestroy and destroyBlock (drops unless creative). */
	public boolean destroyBlock(BlockPos pos) {
		ServerLevel level = player.level();
		BlockState state = level.getBlockState(pos);
		BlockEntity be = level.getBlockEntity(pos);
		if (state.isAir() || player.isSpectator() || !level.getServer().hooks().beforeBreak(level, player, pos, state, be)) return false;
		state.getBlock().playerWillDestroy(level, pos, state, player);
		level.destroyBlock(pos, !player.isCreative(), player);
		return level.getBlockState(pos) != state;
	}
}
