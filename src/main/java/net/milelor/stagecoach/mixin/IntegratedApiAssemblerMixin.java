/*
 * Routes the candidate pieces of Integrated API's jigsaw assembler through
 * StructureInjections.offerWeighted, passing the assembler's list of placed pieces alongside them.
 * The mixin is pseudo and unremapped, so it builds without that library and binds to its names as
 * written.
 */
package net.milelor.stagecoach.mixin;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import net.milelor.stagecoach.worldgen.StructureInjections;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.pools.StructurePoolElement;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Offers the coach stop to Integrated API's own jigsaw assembler.
 */
@Pseudo
@Mixin(targets = "com.craisinlord.integrated_api.world.structures.pieces.manager.PieceLimitedJigsawManager$Assembler", remap = false)
public abstract class IntegratedApiAssemblerMixin {

    /**
     * The assembler's own list of placed pieces, handed to offerWeighted together with each
     * candidate list.
     */
    @Shadow
    @Final
    private List<? super PoolElementStructurePiece> structurePieces;

    /**
     * Replaces the candidates argument at method entry, so processList works on whatever list
     * offerWeighted returns. require = 0 lets the hook be skipped if processList has no matching
     * signature.
     */
    @ModifyVariable(
            method = "processList",
            at = @At("HEAD"),
            argsOnly = true,
            require = 0
    )
    private List<Pair<StructurePoolElement, Integer>> stagecoach$offerCoachStop(
            List<Pair<StructurePoolElement, Integer>> candidates) {
        return StructureInjections.offerWeighted(candidates, structurePieces);
    }
}
