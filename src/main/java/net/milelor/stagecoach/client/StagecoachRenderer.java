/*
 * Draws the stagecoach block entity through GeckoLib with StagecoachModel. While capturing the
 * render state it copies the block's wood onto that state for the model's texture choice. When
 * drawing, it turns the pose by the block's facing and then lifts it slightly.
 */
package net.milelor.stagecoach.client;

import com.geckolib.renderer.GeoBlockRenderer;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachBlockEntity;
import net.milelor.stagecoach.footprint.Footprint;
import net.milelor.stagecoach.footprint.StagecoachShapes;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;

public class StagecoachRenderer extends GeoBlockRenderer<StagecoachBlockEntity, StagecoachRenderState> {

    public StagecoachRenderer(BlockEntityRendererProvider.Context context) {
        super(context, new StagecoachModel<>());
    }

    @Override
    public StagecoachRenderState createRenderState() {
        return new StagecoachRenderState();
    }

    @Override
    public void captureDefaultRenderState(StagecoachBlockEntity blockEntity, Void animatable,
                                          StagecoachRenderState renderState, float partialTick) {
        super.captureDefaultRenderState(blockEntity, animatable, renderState, partialTick);
        // Only a StagecoachBlock supplies a wood; for any other block nothing is stored and the
        // model falls back to oak.
        if (blockEntity.getBlockState().getBlock() instanceof StagecoachBlock coach) {
            renderState.addGeckolibData(StagecoachModel.WOOD, coach.wood());
        }
    }

    /**
     * Turns the model to the block-state facing, using the same turns as the coach's footprint.
     */
    @Override
    protected void tryRotateByBlockstate(RenderPassInfo<StagecoachRenderState> renderPassInfo, PoseStack poseStack) {
        // Facing defaults to north when missing; the yaw comes from the same turn count as the
        // footprint, so the drawn coach and its footprint line up.
        Direction facing = renderPassInfo.getOrDefaultGeckolibData(DIRECTION_FACING, Direction.NORTH);
        poseStack.rotate(Axis.YP.rotationDegrees(Footprint.renderYawDegrees(StagecoachShapes.turns(facing))));
        // lift the model slightly
        poseStack.translate(0.0f, 0.07124894f, 0.0f);
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }
}
