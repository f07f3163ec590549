/*
 * Sets up the Fabric client side of the mod. It first installs a ClientPlatform whose receive and
 * send calls wrap raw buffers in RawPayload over Fabric client networking. It then runs the shared
 * StagecoachClient.init, so any platform calls made there reach these bindings. After that it
 * registers the scene reload listener, two particle factories and the block entity renderer.
 * Finally it hooks connection join and disconnect, the end of each client tick and level rendering
 * into ClientNet and PlacementPreview.
 */
package net.milelor.stagecoach.fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.particle.v1.ParticleProviderRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.client.ClientNet;
import net.milelor.stagecoach.client.ClientPlatform;
import net.milelor.stagecoach.client.LanternEmberParticle;
import net.milelor.stagecoach.client.PlacementPreview;
import net.milelor.stagecoach.client.RoadDustParticle;
import net.milelor.stagecoach.client.StagecoachClient;
import net.milelor.stagecoach.client.StagecoachRenderer;
import net.milelor.stagecoach.client.scene.SceneManager;
import net.milelor.stagecoach.net.RawPayload;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;

public class FabricStagecoachClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ClientPlatform.install(new ClientPlatform() {
			@Override
			public void registerClientReceiver(final Identifier channel, final ClientReceiver receiver) {
				// The channel's payload type must already be registered by the Fabric platform's
				// registerChannels. Only the client and the payload's buffer are passed on to the
				// receiver.
				ClientPlayNetworking.registerGlobalReceiver(RawPayload.id(channel), (payload, context) ->
						receiver.receive(context.client(), payload.buf()));
			}

			@Override
			public void sendToServer(final Identifier channel, final FriendlyByteBuf buf) {
				ClientPlayNetworking.send(RawPayload.of(channel, buf));
			}
		});
		StagecoachClient.init();
		// Scenes load through SceneManager.RELOADER under SceneManager.ID whenever client
		// resources reload.
		ResourceLoader.get(PackType.CLIENT_RESOURCES).registerReloadListener(SceneManager.ID, SceneManager.RELOADER);
		ParticleProviderRegistry.getInstance().register(StagecoachRegistry.ROAD_DUST, RoadDustParticle.Factory::new);
		ParticleProviderRegistry.getInstance().register(StagecoachRegistry.LANTERN_EMBER, LanternEmberParticle.Factory::new);
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> ClientNet.onJoin());

		// The renderer context is also handed to the placement preview.
		BlockEntityRenderers.register(StagecoachRegistry.BLOCK_ENTITY, ctx -> {
			// The context is stored before the renderer is built, so the preview has one as soon
			// as any stagecoach renderer has been created.
			PlacementPreview.setRendererContext(ctx);
			return new StagecoachRenderer(ctx);
		});
		// Within the same end-of-tick callback, network handling runs before the preview update.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			ClientNet.onClientTick(client);
			PlacementPreview.update(client);
		});
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientNet.onDisconnect());
		// The preview is submitted during level rendering with the pose stack, the camera state
		// and the frame's partial tick from the delta tracker.
		LevelRenderEvents.COLLECT_SUBMITS.register(ctx -> PlacementPreview.submit(
				ctx.poseStack(), ctx.submitNodeCollector(), ctx.levelState().cameraRenderState,
				Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false)));
	}
}
