// Stand-in for GeckoLib's GeoBlockRenderer: a block-entity renderer that captures GeckoLib data, turns to the facing and submits its model.
package com.geckolib.renderer;

import com.geckolib.animatable.GeoAnimatable;
import com.geckolib.constant.dataticket.DataTicket;
import com.geckolib.model.GeoModel;
import com.geckolib.renderer.base.GeoRenderState;
import com.geckolib.renderer.base.RenderPassInfo;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable, R extends BlockEntityRenderState & GeoRenderState>
		implements BlockEntityRenderer<T, R> {
	public static final DataTicket<Direction> DIRECTION_FACING = DataTicket.create("direction_facing", Direction.class);
	private static final DataTicket<Integer> RENDER_COLOR = DataTicket.create("render_color", Integer.class);
	private static final DataTicket<Identifier> ANIMATION = DataTicket.create("animation", Identifier.class);

	protected final GeoModel<T> model;

	public GeoBlockRenderer(BlockEntityRendererProvider.Context context, GeoModel<T> model) {
		this.model = model;
	}

	/** The block entity's data into the state: facing, tint and animation. */
	public void captureDefaultRenderState(T blockEntity, Void animatable, R renderState, float partialTick) {
		BlockState state = blockEntity.getBlockState();
		if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
			renderState.addGeckolibData(DIRECTION_FACING, state.getValue(BlockStateProperties.HORIZONTAL_FACING));
		renderState.addGeckolibData(RENDER_COLOR, getRenderColor(blockEntity, null, partialTick));
		renderState.addGeckolibData(ANIMATION, model.getAnimationResource(blockEntity));
	}

	@Override
	public void extractRenderState(T blockEntity, R state, float partialTick, Vec3 cameraPos, @Nullable Object breakProgress) {
		state.blockPos = blockEntity.getBlockPos();
		state.blockState = blockEntity.getBlockState();
		state.blockEntityType = blockEntity.getType();
		state.lightCoords = 0xF000F0; // no light engine here: full light
		captureDefaultRenderState(blockEntity, null, state, partialTick);
	}

	@Override
	public void submit(R state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
		poseStack.pushPose();
		poseStack.translate(0.5, 0, 0.5);
		tryRotateByBlockstate(new RenderPassInfo<>(state, poseStack), poseStack);
		// GeckoLib itself animates the model's bones each frame; this stub does no animation and
		// only checks that the animation file exists before passing its id on with the submission.
		GeoModel.submit(model.getModelResource(state), state.getOrDefaultGeckolibData(ANIMATION, null),
				getRenderType(state, model.getTextureResource(state)), poseStack, collector, state.lightCoords,
				state.getOrDefaultGeckolibData(RENDER_COLOR, -1));
		poseStack.popPose();
	}

	protected void tryRotateByBlockstate(RenderPassInfo<R> renderPassInfo, PoseStack poseStack) {
		poseStack.rotate(Axis.YP.rotationDegrees(180f - renderPassInfo.getOrDefaultGeckolibData(DIRECTION_FACING, Direction.NORTH).toYRot()));
	}

	public RenderType getRenderType(R state, Identifier texture) {
		return RenderTypes.entityCutoutNoCull(texture);
	}

	public int getRenderColor(T blockEntity, Void animatable, float partialTick) {
		return -1;
	}
}
