// Stand-in for Minecraft's LevelReader: a block getter with world bounds.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
	int getMinY();

	/** The highest buildable y. */
	int getMaxY();

	default boolean isOutsideBuildHeight(BlockPos pos) {
		return pos.getY() < getMinY() || pos.getY() > getMaxY();
	}
}
