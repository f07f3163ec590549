package net.milelor.stagecoach.client;

import com.geckolib.renderer.GeoItemRenderer;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.math.Axis;

import net.milelor.stagecoach.StagecoachItem;
import net.milelor.stagecoach.StagecoachWood;
import net.milelor.stagecoach.footprint.Footprint;

/**
 * Client GeckoLib renderer for the coach item. Passes the item's wood through the shared
 * {@link StagecoachModel#WOOD} data slot for the per-wood texture swap.
 */
public class CoachItemRenderer extends GeoItemRenderer<StagecoachItem> {

    private final StagecoachWood wood;

    public CoachItemRenderer(StagecoachWood wood) {
        super(new StagecoachModel<>());
        this.wood = wood;
    }

    @Override
    public void captureDefaultRenderState(
            StagecoachItem animatable, RenderData relatedObject, GeoRenderState renderState, float partialTick) {
        super.captureDefaultRenderState(animatable, relatedObject, renderState, partialTick);
        renderState.addGeckolibData(StagecoachModel.WOOD, this.wood);
    }

    @Override
    public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
        super.adjustRenderPose(renderPassInfo);
        renderPassInfo
                .poseStack()
                .rotate(Axis.YP.rotationDegrees(Footprint.renderYawDegrees(0)));

        // small lift for the item preview
        renderPassInfo.poseStack().translate(0.0f, 0.07124894f, 0.0f);
    }
}
