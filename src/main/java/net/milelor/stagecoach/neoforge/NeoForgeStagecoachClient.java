/*
 * Wires the mod's client side into NeoForge from a single entry point, init, which installs the
 * NeoForge network bridge, starts the shared client code, offers a config screen and subscribes
 * the handlers below. Registration-time handlers (renderers, resource reload, particles) go on the
 * mod bus, while per-session and per-frame handlers (login, tick, logout, geometry submission) go
 * on the global game bus. Each handler only forwards its event data to client classes such as
 * ClientNet, PlacementPreview and SceneManager.
 */
package net.milelor.stagecoach.neoforge;

import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.client.ClientNet;
import net.milelor.stagecoach.client.ClientPlatform;
import net.milelor.stagecoach.client.LanternEmberParticle;
import net.milelor.stagecoach.client.PlacementPreview;
import net.milelor.stagecoach.client.RoadDustParticle;
import net.milelor.stagecoach.client.StagecoachClient;
import net.milelor.stagecoach.client.StagecoachRenderer;
import net.milelor.stagecoach.client.scene.SceneManager;
import net.milelor.stagecoach.client.screen.ClientConfigScreen;
import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/** Client-side registration: renderers, reload listeners, particles, and render callbacks. */
final class NeoForgeStagecoachClient {

    private NeoForgeStagecoachClient() {}

    static void init(IEventBus modBus, ModContainer container) {
        // The network implementation is installed before StagecoachClient.init runs, so it is
        // already in place during that call.
        ClientPlatform.install(new NeoForgeClientNetwork());
        StagecoachClient.init();
        // The factory builds a new ClientConfigScreen with the screen it was opened from as its
        // parent.
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (mod, parent) -> new ClientConfigScreen(parent));
        modBus.addListener(NeoForgeStagecoachClient::onRegisterRenderers);
        modBus.addListener(NeoForgeStagecoachClient::onReloadListeners);
        modBus.addListener(NeoForgeStagecoachClient::onParticles);
        NeoForge.EVENT_BUS.addListener(NeoForgeStagecoachClient::onLoggingIn);
        NeoForge.EVENT_BUS.addListener(NeoForgeStagecoachClient::onClientTick);
        NeoForge.EVENT_BUS.addListener(NeoForgeStagecoachClient::onLoggingOut);
        NeoForge.EVENT_BUS.addListener(NeoForgeStagecoachClient::onSubmitGeometry);
    }

    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each time the game builds this renderer, its context is first passed to
        // PlacementPreview, so the preview gets a context only after renderer creation has
        // happened.
        event.registerBlockEntityRenderer(StagecoachRegistry.BLOCK_ENTITY, ctx -> {
            PlacementPreview.setRendererContext(ctx);
            return new StagecoachRenderer(ctx);
        });
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        Minecraft client = Minecraft.getInstance();
        // On every post-tick, network work is handled before the placement preview is updated.
        ClientNet.onClientTick(client);
        PlacementPreview.update(client);
    }

    private static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientNet.onDisconnect();
    }

    private static void onSubmitGeometry(SubmitCustomGeometryEvent event) {
        // Passes the pose stack, node collector, camera state and the current partial tick from
        // the client's delta tracker.
        PlacementPreview.submit(
                event.getPoseStack(),
                event.getSubmitNodeCollector(),
                event.getLevelRenderState().cameraRenderState,
                Minecraft.getInstance().getDeltaTracker().getGameTimeDeltaPartialTick(false));
    }

    private static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        // Paired with onDisconnect on logout, these calls bracket each server session for
        // ClientNet.
        ClientNet.onJoin();
    }

    private static void onReloadListeners(AddClientReloadListenersEvent event) {
        // SceneManager's reloader is registered under its own id, so it takes part in client
        // resource reloads.
        event.addListener(SceneManager.ID, SceneManager.RELOADER);
    }

    private static void onParticles(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(StagecoachRegistry.ROAD_DUST, RoadDustParticle.Factory::new);
        event.registerSpriteSet(StagecoachRegistry.LANTERN_EMBER, LanternEmberParticle.Factory::new);
    }
}
