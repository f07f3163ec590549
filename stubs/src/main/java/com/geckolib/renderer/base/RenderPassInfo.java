// Stand-in for GeckoLib's RenderPassInfo: one render pass's state and pose stack, handed to pose adjustments.
package com.geckolib.renderer.base;

import com.geckolib.constant.dataticket.DataTicket;
import com.mojang.blaze3d.vertex.PoseStack;

public record RenderPassInfo<R extends GeoRenderState>(R renderState, PoseStack poseStack) {
	public <D> D getOrDefaultGeckolibData(DataTicket<D> ticket, D fallback) {
		return renderState.getOrDefaultGeckolibData(ticket, fallback);
	}
}
