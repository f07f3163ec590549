// Stand-in for GeckoLib's GeoItemRenderer: draws a GeckoLib item's model where the game draws the item, by submitting it.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class GeoItemRenderer<T extends Item & GeoAnimatable> {
	/** What the item is drawn for. */
	public record RenderData(ItemStack stack) {
	}

	protected final GeoModel<T> model;

	public GeoItemRenderer(GeoModel<T> model) {
		this.model = model;
	}

	public void captureDefaultRenderState(T animatable, RenderData relatedObject, GeoRenderState renderState, float partialTick) {
	}

	/** Centres the model in the item's unit box. */
	public void adjustRenderPose(RenderPassInfo<GeoRenderState> renderPassInfo) {
		renderPassInfo.poseStack().translate(0.5, 0.51, 0.5);
	}

	@SuppressWarnings("unchecked")
	public void submit(ItemStack stack, PoseStack poseStack, SubmitNodeCollector collector, float partialTick) {
		T item = (T) stack.getItem();
		GeoRenderState state = new GeoRenderState.Impl();
		captureDefaultRenderState(item, new RenderData(stack), state, partialTick);
		poseStack.pushPose();
		adjustRenderPose(new RenderPassInfo<>(state, poseStack));
		GeoModel.submit(model.getModelResource(state), model.getAnimationResource(item),
				RenderTypes.entityCutoutNoCull(model.getTextureResource(state)), poseStack, collector, 0xF000F0, -1);
		poseStack.popPose();
	}
}
