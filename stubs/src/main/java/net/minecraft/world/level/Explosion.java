// Stand-in for Minecraft's Explosion: breaks the blocks around a point that its power overcomes and its calculator allows.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class Explosion {
	private final Level level;
	@Nullable
	private final Entity source;
	private final ExplosionDamageCalculator calculator;
	private final Vec3 center;
	private final float radius;

	public Explosion(Level level, @Nullable Entity source, ExplosionDamageCalculator calculator, Vec3 center, float radius) {
		this.level = level;
		this.source = source;
		this.calculator = calculator;
		this.center = center;
		this.radius = radius;
	}

	/**
	 * The blocks this explosion breaks. As in the game, the blast loses 0.75 power per block travelled and
	 * (resistance + 0.3) * 0.3 at the block itself; what is left must stay above zero and the calculator must agree.
	 * (Blocks in between don't shield each other here.)
	 */
	public List<BlockPos> affectedBlocks() {
		List<BlockPos> hit = new ArrayList<>();
		BlockPos c = BlockPos.containing(center);
		int r = (int) Math.ceil(radius / 0.75F);
		for (int dx = -r; dx <= r; dx++) {
			for (int dy = -r; dy <= r; dy++) {
				for (int dz = -r; dz <= r; dz++) {
					BlockPos pos = c.offset(dx, dy, dz);
					BlockState state = level.getBlockState(pos);
					Optional<Float> resistance = calculator.getBlockExplosionResistance(this, level, pos, state);
					if (resistance.isEmpty() || level.isOutsideBuildHeight(pos)) {
						continue;
					}
					double distance = Math.sqrt(Vec3.atCenterOf(pos).distanceToSqr(center));
					float power = (float) (radius - distance * 0.75) - (resistance.get() + 0.3F) * 0.3F;
					if (power > 0.0F && calculator.shouldBlockExplode(this, level, pos, state, power)) {
						hit.add(pos);
					}
				}
			}
		}
		return hit;
	}

	/** Breaks the affected blocks, dropping their loot; a block already gone by its turn is skipped. */
	public List<BlockPos> explode() {
		List<BlockPos> hit = affectedBlocks();
		for (BlockPos pos : hit) {
			level.destroyBlock(pos, true, source);
		}
		return hit;
	}
}
