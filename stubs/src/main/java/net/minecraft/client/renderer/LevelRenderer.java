// Stand-in for Minecraft's LevelRenderer: the per-frame level pass; block-entity renderers, the level render event and the held item submit into a recording collector.
package net.minecraft.client.renderer;

import com.geckolib.animatable.client.GeoRenderProvider;
import com.geckolib.renderer.GeoItemRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class LevelRenderer {
	private static final double EYE_HEIGHT = 1.62;
	private final Minecraft minecraft;
	/** What the last frame submitted (cleared at the start of each frame). */
	public final SubmitNodeCollector collector = new SubmitNodeCollector();
	private final LevelRenderState levelState = new LevelRenderState();
	/** Every registered provider called once, on the first frame (the game does it on resource reload). */
	private @Nullable Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers;

	public LevelRenderer(Minecraft minecraft) {
		this.minecraft = minecraft;
	}

	public void renderLevel(DeltaTracker deltaTracker) {
		collector.submits.clear();
		LocalPlayer player = minecraft.player;
		if (minecraft.level == null || player == null) return;
		if (renderers == null) renderers = BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
		float partialTick = deltaTracker.getGameTimeDeltaPartialTick(false);
		Vec3 cam = new Vec3(player.getX(), player.getY() + EYE_HEIGHT, player.getZ());
		levelState.cameraRenderState.pos = cam;
		submitFeatures(levelState, collector, false);
		PoseStack poseStack = new PoseStack();
		minecraft.hooks().collectSubmits(poseStack, collector, levelState);
		// the first-person hand: a GeckoLib item is drawn by the renderer its provider builds
		ItemStack held = player.getMainHandItem();
		GeoItemRenderer<?> item = held.isEmpty() || player.isSpectator() ? null : GeoRenderProvider.of(held.getItem()).getGeoItemRenderer();
		if (item != null) item.submit(held, poseStack, collector, partialTick);
	}

	/** The block entities' submits, under a pose stack of its own (Forge's LevelRendererMixin hooks it for the placement ghost). */
	@SuppressWarnings("unchecked")
	private void submitFeatures(LevelRenderState levelState, SubmitNodeCollector collector, boolean renderOutline) {
		PoseStack poseStack = new PoseStack();
		Vec3 cam = levelState.cameraRenderState.pos;
		float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
		for (BlockEntity blockEntity : minecraft.level.blockEntities()) {
			var renderer = (BlockEntityRenderer<BlockEntity, BlockEntityRenderState>) renderers.get(blockEntity.getType());
			if (renderer == null) continue;
			BlockEntityRenderState state = renderer.createRenderState();
			renderer.extractRenderState(blockEntity, state, partialTick, cam, null);
			BlockPos pos = blockEntity.getBlockPos();
			poseStack.pushPose();
			poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
			renderer.submit(state, poseStack, collector, levelState.cameraRenderState);
			poseStack.popPose();
		}
	}
}
