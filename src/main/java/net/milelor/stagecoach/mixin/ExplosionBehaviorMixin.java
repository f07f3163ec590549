/*
 * Keeps explosions from breaking any block that StagecoachService reports as part of a locked
 * coach. It does this by short-circuiting the block check that both the base and the entity-based
 * damage calculators expose.
 */
package net.milelor.stagecoach.mixin;

import net.milelor.stagecoach.travel.StagecoachService;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EntityBasedExplosionDamageCalculator;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Both classes are targeted so that the check is injected into each class's own
 * shouldBlockExplode.
 */
@Mixin({ExplosionDamageCalculator.class, EntityBasedExplosionDamageCalculator.class})
abstract class ExplosionBehaviorMixin {

    /** Explosions never destroy the blocks of a locked coach. */
    @Inject(method = "shouldBlockExplode", at = @At("HEAD"), cancellable = true)
    private void stagecoach$spareLockedCoaches(
            Explosion explosion,
            BlockGetter level,
            BlockPos pos,
            BlockState state,
            float power,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Setting a return value at HEAD cancels the method with false, while other blocks fall
        // through to the normal rule.
        if (StagecoachService.isLockedCoach(level, pos, state)) cir.setReturnValue(false);
    }
}
