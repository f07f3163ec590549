// Stand-in for Forge's BlockEvent: BreakEvent, a player is about to break a block; a DENY result keeps it.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class BlockEvent {
	private final LevelAccessor level;
	private final BlockPos pos;
	private final BlockState state;

	protected BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
		this.level = level;
		this.pos = pos;
		this.state = state;
	}

	public LevelAccessor getLevel() {
		return level;
	}

	public BlockPos getPos() {
		return pos;
	}

	public BlockState getState() {
		return state;
	}

	public static final class BreakEvent extends BlockEvent {
		public static final EventBus<BreakEvent> BUS = EventBus.create(BreakEvent.class);
		private final Player player;
		/**
		 * A listener refuses the break by setting DENY here, whereas Forge's BreakEvent is
		 * cancelled instead.
		 */
		private Result result = Result.DEFAULT;

		public BreakEvent(LevelAccessor level, BlockPos pos, BlockState state, Player player) {
			super(level, pos, state);
			this.player = player;
		}

		public Player getPlayer() {
			return player;
		}

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}
	}
}
