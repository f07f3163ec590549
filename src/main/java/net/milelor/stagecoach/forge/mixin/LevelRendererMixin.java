/*
 * Draws the placement ghost as part of the level renderer's feature submission. The first hook
 * records the PoseStack that submitFeatures allocates. The second hook runs when submitFeatures
 * returns and hands that stack, the same collector, the camera state and the current partial tick
 * to PlacementPreview.submit. The two hooks share only the stagecoach$pose field, so the capture
 * must happen earlier in the same call for the ghost to use this frame's stack.
 */
package net.milelor.stagecoach.forge.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.mojang.blaze3d.vertex.PoseStack;

import net.milelor.stagecoach.client.PlacementPreview;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks {@code submitFeatures} to draw the ghost placement preview.
 */
@Mixin(LevelRenderer.class)
abstract class LevelRendererMixin {

    /**
     * Overwritten on every submitFeatures call, and null until the first allocation has been seen.
     */
    @Unique
    private PoseStack stagecoach$pose;

    /** Capture the PoseStack allocation so the RETURN hook can use it. */
    @ModifyExpressionValue(
            method = "submitFeatures",
            at = @At(value = "NEW", target = "Lcom/mojang/blaze3d/vertex/PoseStack;")
    )
    private PoseStack stagecoach$keepPose(PoseStack pose) {
        stagecoach$pose = pose;
        return pose;
    }

    @Inject(
            method = "submitFeatures",
            at = @At("RETURN")
    )
    private void stagecoach$submitGhost(
            LevelRenderState state,
            SubmitNodeCollector collector,
            boolean renderOutline,
            CallbackInfo ci
    ) {
        // Skips drawing if no stack has been captured yet.
        if (stagecoach$pose == null) return;
        PlacementPreview.submit(
                stagecoach$pose,
                collector,
                state.cameraRenderState,
                Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false)
        );
    }
}
