/*
 * Wires the shared Stagecoach logic into Fabric at mod start-up by installing the Fabric platform,
 * routing registrations into the vanilla built-in registries and running the common init. It then
 * hooks resource loading, server lifecycle, tick, join, respawn, damage and command events to
 * Stagecoach handlers, which Fabric calls from then on.
 */
package net.milelor.stagecoach.fabric;

import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.StagecoachCommands;
import net.milelor.stagecoach.StagecoachRegistry;
import net.milelor.stagecoach.data.StagecoachData;
import net.milelor.stagecoach.platform.Platform;
import net.milelor.stagecoach.platform.Registrar;
import net.milelor.stagecoach.travel.JourneyManager;
import net.milelor.stagecoach.worldgen.StructureInjections;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.PackType;

public class FabricStagecoach implements ModInitializer {
	@Override
	public void onInitialize() {
		// Installed first, so the platform is in place before registration and Stagecoach.init
		// run.
		Platform.install(new FabricPlatform());
		StagecoachRegistry.register(new Registrar() {
			@Override
			public <T> void register(final ResourceKey<? extends Registry<T>> registry, final Identifier id, final Supplier<? extends T> factory) {
				// Finds the target registry by the key's identifier in the registry of registries
				// and registers the supplied value at once; the raw cast lets the wildcard-typed
				// lookup accept T.
				Registry.register((Registry) BuiltInRegistries.REGISTRY.getValue(registry.identifier()), id, factory.get());
			}
		});
		Stagecoach.init();

		// Registered so that data-pack files naming this condition are parsed and tested while
		// resources load.
		ResourceConditions.register(FabricConfigCondition.TYPE);
		ResourceLoader.get(PackType.SERVER_DATA).registerReloadListener(StagecoachData.ID, StagecoachData.RELOADER);

		PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, be) -> Stagecoach.onBreakAttempt(level, player, pos, state));
		ServerTickEvents.END_SERVER_TICK.register(JourneyManager::onServerTick);
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> JourneyManager.onPlayerJoin(handler.player));

		ServerLifecycleEvents.SERVER_STARTING.register(StructureInjections::apply);
		// Injections are reapplied after each data pack reload, whether or not it succeeded, as
		// well as at server start.
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> StructureInjections.apply(server));
		ServerLifecycleEvents.SERVER_STOPPING.register(JourneyManager::onServerStopping);
		ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
			JourneyManager.onServerStopped();
			StructureInjections.onServerStopped();
		});
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> JourneyManager.onRespawn(newPlayer, alive));
		// Damage is only observed here: returning true never cancels it.
		ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> { JourneyManager.onDamaged(entity, source); return true; });

		CommandRegistrationCallback.EVENT.register((dispatcher, access, environment) -> StagecoachCommands.register(dispatcher));
	}
}
