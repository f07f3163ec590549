/*
 * Lets StructureInjections add to the element lists that Lithostitched's alternate jigsaw
 * generator draws for each pool. After getPoolElements builds its list, the hook passes the pool's
 * identifier, that list, the generator's placed pieces and its random source to
 * StructureInjections.offer, then swaps in the result. Like the other optional targets, it is
 * pseudo and unremapped, and it tolerates a missing method.
 */
package net.milelor.stagecoach.mixin;

import java.util.List;

import net.milelor.stagecoach.worldgen.StructureInjections;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

import org.apache.commons.lang3.mutable.MutableObject;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Lithostitched generator under the package layout with an {@code impl} segment. */
@Pseudo
@Mixin(targets = "dev.worldgen.lithostitched.impl.worldgen.structure.AlternateJigsawGenerator$StructurePoolGenerator", remap = false)
public abstract class Lithostitched2GeneratorMixin {

    /**
     * The pieces this generator instance has placed so far.
     */
    @Shadow
    @Final
    private List<? super PoolElementStructurePiece> piecesToPlace;

    /**
     * The generator's own random source, passed through to the offer.
     */
    @Shadow
    @Final
    private RandomSource random;

    @Inject(
            method = "getPoolElements",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void stagecoach$offerCoachStop(
            ResourceKey<StructureTemplatePool> pool,
            MutableObject<?> checked,
            int depth,
            boolean firstIteration,
            CallbackInfoReturnable<List<StructurePoolElement>> cir) {
        List<StructurePoolElement> offered =
                StructureInjections.offer(pool.identifier(), cir.getReturnValue(), piecesToPlace, random);
        // Identity check: the result is replaced only when offer hands back a different list
        // object.
        if (offered != cir.getReturnValue()) cir.setReturnValue(offered);
    }
}
