// Stand-in for Minecraft's Heightmap: which blocks count as the surface of a column.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;

import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
	private Heightmap() {
	}

	public enum Types {
		WORLD_SURFACE(state -> !state.isAir()),
		/**
		 * Counts leaves, unlike Minecraft's, which excludes them.
		 */
		MOTION_BLOCKING_NO_LEAVES(BlockState::blocksMotion);

		private final Predicate<BlockState> isOpaque;

		Types(Predicate<BlockState> isOpaque) {
			this.isOpaque = isOpaque;
		}

		public Predicate<BlockState> isOpaque() {
			return isOpaque;
		}
	}
}
