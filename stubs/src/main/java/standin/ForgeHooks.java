// Stand-in for Forge's game hooks: constructs the @Mod classes with their FMLJavaModLoadingContext, fires registration on the mod buses and turns the game's moments into Forge events.
package standin;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import net.darkhax.gamestages.GameStageHelper;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.permission.PermissionAPI;

public final class ForgeHooks implements LoaderHooks {
	private static final List<FMLJavaModLoadingContext> MODS = new ArrayList<>();
	private static final List<PreparableReloadListener> CLIENT_LISTENERS = new ArrayList<>();
	private static boolean initialized;

	/** Once per process (registries are static): vanilla's registries, the @Mod classes constructed, then registration and the client's registration events. */
	public ForgeHooks() {
		synchronized (ForgeHooks.class) {
			if (initialized) return;
			initialized = true;
		}
		Bootstrap.bootStrap();
		for (String name : ForgeLaunch.modClasses()) {
			try {
				Class<?> type = Class.forName(name);
				FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(type.getAnnotation(Mod.class).value());
				MODS.add(context);
				// Only a constructor taking FMLJavaModLoadingContext is looked up, so a @Mod class
				// with just a no-argument constructor fails here with IllegalStateException,
				// whereas Forge also accepts that form.
				Constructor<?> c = type.getDeclaredConstructor(FMLJavaModLoadingContext.class);
				c.setAccessible(true);
				c.newInstance(context);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot construct @Mod " + name, e);
			}
		}
		List<Registry<?>> registries = new ArrayList<>();
		BuiltInRegistries.REGISTRY.forEach(registries::add);
		registries.add(ForgeRegistries.CONDITION_SERIALIZERS);
		for (Registry<?> registry : registries)
			for (FMLJavaModLoadingContext mod : MODS) EventBus.create(mod.getModBusGroup(), RegisterEvent.class).post(new RegisterEvent(registry));
		RegisterParticleProvidersEvent.BUS.post(new RegisterParticleProvidersEvent());
		EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers());
		RegisterClientReloadListenersEvent reload = new RegisterClientReloadListenersEvent();
		RegisterClientReloadListenersEvent.BUS.post(reload);
		CLIENT_LISTENERS.addAll(reload.getListeners());
	}

	@Override
	public void reloadListeners(MinecraftServer server, ResourceManager resources) {
		AddReloadListenerEvent event = new AddReloadListenerEvent();
		AddReloadListenerEvent.BUS.post(event);
		event.getListeners().forEach(l -> l.reload(resources));
	}

	@Override
	public void dataReloaded(MinecraftServer server, ResourceManager resources) {
		OnDatapackSyncEvent.BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
	}

	/** The server is about to start, then the permission nodes are gathered. */
	@Override
	public void serverStarting(MinecraftServer server) {
		// Only ServerAboutToStartEvent is posted for the start; Forge's ServerStartingEvent and
		// ServerStartedEvent are never fired here.
		ServerAboutToStartEvent.BUS.post(new ServerAboutToStartEvent(server));
		PermissionAPI.initializePermissionAPI();
	}

	@Override
	public void registerCommands(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher) {
		RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(dispatcher));
	}

	@Override
	public void endTick(MinecraftServer server) {
		TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(server));
	}

	/** The data packs are synced to the joining player, then it has logged in. */
	@Override
	public void playerJoined(ServerPlayer player) {
		OnDatapackSyncEvent.BUS.post(new OnDatapackSyncEvent(player.level().getServer().getPlayerList(), player));
		PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	@Override
	public void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
		PlayerEvent.PlayerRespawnEvent.BUS.post(new PlayerEvent.PlayerRespawnEvent(newPlayer, alive));
	}

	@Override
	public boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
		// The damage amount is not passed to the event here, while Forge builds its
		// LivingAttackEvent with it.
		return !LivingAttackEvent.BUS.post(new LivingAttackEvent(entity, source));
	}

	@Override
	public boolean beforeBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
		BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
		BlockEvent.BreakEvent.BUS.post(event);
		return event.getResult() != Result.DENY;
	}

	@Override
	public void serverStopping(MinecraftServer server) {
		ServerStoppingEvent.BUS.post(new ServerStoppingEvent(server));
	}

	@Override
	public void serverStopped(MinecraftServer server) {
		ServerStoppedEvent.BUS.post(new ServerStoppedEvent(server));
	}

	@Override
	public void clientResources(ResourceManager resources) {
		CLIENT_LISTENERS.forEach(l -> l.reload(resources));
	}

	@Override
	public void clientJoined(Minecraft client, ClientPacketListener connection) {
		ClientPlayerNetworkEvent.LoggingIn.BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
	}

	@Override
	public void clientTick(Minecraft client) {
		TickEvent.ClientTickEvent.Post.BUS.post(new TickEvent.ClientTickEvent.Post());
	}

	@Override
	public void clientDisconnected(Minecraft client, ClientPacketListener connection) {
		ClientPlayerNetworkEvent.LoggingOut.BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
	}

	/** Bytes on a Forge channel from a player's client, handled on the server's next tick. */
	@Override
	public void serverPayload(ServerPlayer player, Identifier channel, byte[] bytes) {
		player.level().getServer().execute(() -> SimpleChannel.receive(channel, bytes, player));
	}

	/** Bytes on a Forge channel from the server (the client's tick drains the connection). */
	@Override
	public void clientPayload(Minecraft client, Identifier channel, byte[] bytes) {
		SimpleChannel.receive(channel, bytes, null);
	}

	/** No level-pass event here: Forge mods reach it through mixins (the mod's LevelRendererMixin). */
	@Override
	public void collectSubmits(PoseStack poseStack, SubmitNodeCollector collector, LevelRenderState levelState) {
	}

	/** The mods list's Config button: the first mod with a ConfigScreenFactory. */
	@Override
	public Screen configScreen(Screen parent) {
		for (FMLJavaModLoadingContext mod : MODS) {
			var factory = mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class);
			if (factory.isPresent()) return factory.get().screenFunction().apply(parent);
		}
		throw new IllegalStateException("no mod registered a ConfigScreenFactory");
	}

	@Override
	public boolean conditionsMatch(JsonObject json) {
		return ICondition.shouldRegisterEntry(json);
	}

	@Override
	public boolean setPermission(ServerPlayer player, String node, boolean value) {
		PermissionAPI.set(player.getUUID(), node, value);
		return true;
	}

	/** {@code stage <player> <stage>}: GameStages unlocks a stage for a player. */
	@Override
	public boolean verb(Session session, ServerPlayer player, String verb, String rest) {
		if (!verb.equals("stage")) return false;
		String[] w = rest.split("\\s+");
		if (w.length != 2) throw new IllegalArgumentException("usage: stage <player> <stage>");
		if (!ModList.get().isLoaded("gamestages")) throw new IllegalStateException("GameStages isn't loaded (--mods gamestages)");
		ServerPlayer target = session.server().getPlayerList().getPlayerByName(w[0]);
		if (target == null) throw new IllegalArgumentException("no player " + w[0]);
		GameStageHelper.addStage(target, w[1]);
		session.server().console().accept("[game] " + w[0] + " has the stage " + w[1]);
		return true;
	}
}
