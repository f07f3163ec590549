package net.milelor.stagecoach.neoforge.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.milelor.stagecoach.client.PlacementPreview;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.state.LevelRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the vanilla level render pass to render the placement ghost. We inject at the tail of
 * {@code submitBlockEntities} and submit the ghost into the same {@link SubmitNodeStorage}.
 */
@Mixin(LevelRenderer.class)
abstract class LevelRendererMixin {

    @Inject(
            method = "submitBlockEntities",
            at = @At("RETURN")
    )
    private void stagecoach$submitGhost(PoseStack poseStack, LevelRenderState renderState,
                                        SubmitNodeStorage submitNodeStorage, CallbackInfo ci) {
        PlacementPreview.submit(poseStack, submitNodeStorage, renderState.cameraRenderState,
                Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
    }
}
