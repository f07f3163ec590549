// Stand-in for Minecraft's LevelAccessor: a level that blocks can be set in.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor extends LevelReader {
	/** Sets the state at pos; flags are Block.UPDATE_*. False when nothing changed. */
	boolean setBlock(BlockPos pos, BlockState state, int flags);
}
