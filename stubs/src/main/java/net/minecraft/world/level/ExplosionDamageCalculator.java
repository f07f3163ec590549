// Stand-in for Minecraft's ExplosionDamageCalculator: how much a block resists an explosion and whether it may break.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ExplosionDamageCalculator {
	/** Empty for air, which is not a block to break. */
	public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state) {
		return state.isAir() ? Optional.empty() : Optional.of(state.getBlock().getExplosionResistance());
	}

	public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) {
		return true;
	}
}
