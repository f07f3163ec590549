/*
 * Draws the Stagecoach block's item form through the block-entity renderer. Each renderByItem call
 * passes one shared block entity to the dispatcher, along with the caller's pose stack, buffers,
 * light and overlay. That entity sits at the origin in the block's default state.
 */
package net.milelor.stagecoach.neoforge;

import com.mojang.blaze3d.vertex.PoseStack;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Shared block-item renderer for the Stagecoach block on NeoForge. */
final class NeoForgeCoachItemRenderer extends BlockEntityWithoutLevelRenderer {
    private final StagecoachBlock block;
    /**
     * Built on the first render and reused for every later call; it is never placed in a level.
     */
    private StagecoachBlockEntity dummy;

    NeoForgeCoachItemRenderer(final StagecoachBlock block) {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
        this.block = block;
    }

    @Override
    public void renderByItem(final ItemStack stack, final ItemDisplayContext mode, final PoseStack matrices,
                             final MultiBufferSource vertexConsumers, final int light, final int overlay) {
        // Lazily create a block entity instance used only for item rendering
        if (this.dummy == null) {
            this.dummy = new StagecoachBlockEntity(BlockPos.ZERO, this.block.defaultBlockState());
        }
        // The stack and display context are not passed on, so every stack of this item renders
        // identically.
        Minecraft.getInstance().getBlockEntityRenderDispatcher().renderItem(this.dummy, matrices, vertexConsumers, light, overlay);
    }
}
