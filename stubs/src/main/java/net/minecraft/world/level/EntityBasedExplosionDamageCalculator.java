// Stand-in for Minecraft's EntityBasedExplosionDamageCalculator: lets the exploding entity decide which blocks break.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's, this class does not ask the entity about block explosion resistance.
 */
public class EntityBasedExplosionDamageCalculator extends ExplosionDamageCalculator {
	private final Entity source;

	public EntityBasedExplosionDamageCalculator(Entity source) {
		this.source = source;
	}

	@Override
	public boolean shouldBlockExplode(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state, float power) {
		return source.shouldBlockExplode(explosion, level, pos, state, power);
	}
}
