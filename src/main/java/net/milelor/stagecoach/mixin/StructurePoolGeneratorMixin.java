/*
 * Publishes the vanilla jigsaw placer's piece list to StructureInjections while tryPlacingChildren
 * runs, then clears it when the method returns. Pool lookups made inside that call can therefore
 * see which pieces the structure already holds.
 */
package net.milelor.stagecoach.mixin;

import java.util.List;

import net.milelor.stagecoach.worldgen.StructureInjections;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement$Placer")
public abstract class StructurePoolGeneratorMixin {

    @Shadow
    @Final
    private List<? super PoolElementStructurePiece> pieces;

    /**
     * Set at HEAD, before any child placement reads pools, and reset to null at RETURN so the list
     * is not visible outside this call.
     */
    @Inject(method = "tryPlacingChildren", at = @At("HEAD"))
    private void stagecoach$begin(CallbackInfo ci) {
        StructureInjections.assembling(pieces);
    }

    @Inject(method = "tryPlacingChildren", at = @At("RETURN"))
    private void stagecoach$end(CallbackInfo ci) {
        StructureInjections.assembling(null);
    }
}
