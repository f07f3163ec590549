/*
 * Passes each vanilla pool's shuffled template list, the pool itself and the caller's random
 * source to StructureInjections.offer after getShuffledTemplates returns.
 */
package net.milelor.stagecoach.mixin;

import java.util.List;

import net.milelor.stagecoach.worldgen.StructureInjections;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Offers the coach stop among the shuffled templates of a vanilla structure pool.
 */
@Mixin(StructureTemplatePool.class)
public abstract class StructurePoolMixin {

    @Inject(method = "getShuffledTemplates", at = @At("RETURN"), cancellable = true)
    private void stagecoach$offerCoachStop(
            RandomSource random, CallbackInfoReturnable<List<StructurePoolElement>> cir) {
        // The double cast reaches the pool instance this mixin is applied to.
        List<StructurePoolElement> offered =
                StructureInjections.offer((StructureTemplatePool) (Object) this, cir.getReturnValue(), random);
        // The return value changes only when offer returns another list object; getting the same
        // one back leaves vanilla's list in place.
        if (offered != cir.getReturnValue()) cir.setReturnValue(offered);
    }
}
