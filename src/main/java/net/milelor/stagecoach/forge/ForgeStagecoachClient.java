/*
 * Sets up the client side under Forge. It installs the Forge network implementation into
 * ClientPlatform, runs the common client init, registers the config screen factory, and adds
 * listeners for renderers, resource reloads, particles, ticks and connection events. The install
 * comes before StagecoachClient.init, so anything that init does through ClientPlatform finds a
 * platform in place.
 */
package net.milelor.stagecoach.forge;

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
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

final class ForgeStagecoachClient {

    private ForgeStagecoachClient() {}

    static void init(FMLJavaModLoadingContext context) {
        ClientPlatform.install(new ForgeClientNetwork());
        StagecoachClient.init();
        context.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(ClientConfigScreen::new));

        // Listeners are added to each event's own BUS, not through the loading context.
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(event -> event.registerBlockEntityRenderer(
                StagecoachRegistry.BLOCK_ENTITY, ctx -> {
                    // PlacementPreview receives the renderer context only here, so it has none
                    // until Forge builds the block entity renderer.
                    PlacementPreview.setRendererContext(ctx);
                    return new StagecoachRenderer(ctx);
                }));
        // SceneManager's reloader runs with the client's resource reloads.
        RegisterClientReloadListenersEvent.BUS.addListener(event -> event.registerReloadListener(SceneManager.RELOADER));
        RegisterParticleProvidersEvent.BUS.addListener(event -> {
            event.registerSpriteSet(StagecoachRegistry.ROAD_DUST, RoadDustParticle.Factory::new);
            event.registerSpriteSet(StagecoachRegistry.LANTERN_EMBER, LanternEmberParticle.Factory::new);
        });
        // Runs after each client tick, handling network tick work before updating the placement
        // preview.
        TickEvent.ClientTickEvent.Post.BUS.addListener(event -> {
            Minecraft client = Minecraft.getInstance();
            ClientNet.onClientTick(client);
            PlacementPreview.update(client);
        });
        ClientPlayerNetworkEvent.LoggingIn.BUS.addListener(event -> ClientNet.onJoin());
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(event -> ClientNet.onDisconnect());
    }
}
