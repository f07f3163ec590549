// Stand-in for NeoForge's game hooks: constructs the @Mod classes, fires registration on the mod buses and turns the game's moments into NeoForge events.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.AddClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.SubmitCustomGeometryEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.conditions.ICondition;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.permission.PermissionAPI;

public final class NeoForgeHooks implements LoaderHooks {
	private static boolean initialized;

	/** Once per process (registries are static): vanilla's registries, the mods constructed (client side), then the mod-bus registration events. */
	public NeoForgeHooks() {
		synchronized (NeoForgeHooks.class) {
			if (initialized) return;
			initialized = true;
		}
		Bootstrap.bootStrap();
		for (ModContainer mod : ModList.get().containers()) construct(mod);
		List<Registry<?>> registries = new ArrayList<>();
		BuiltInRegistries.REGISTRY.forEach(registries::add);
		registries.add(NeoForgeRegistries.CONDITION_SERIALIZERS);
		for (Registry<?> registry : registries) modBuses(new RegisterEvent(registry));
		modBuses(new RegisterPayloadHandlersEvent());
		modBuses(new RegisterParticleProvidersEvent());
		modBuses(new EntityRenderersEvent.RegisterRenderers());
	}

	/** Calls the @Mod class's constructor with the arguments it asks for, as FML's javafml language provider does. */
	private static void construct(ModContainer mod) {
		// One class per mod id is constructed here, whereas NeoForge constructs every @Mod class
		// of a mod whose dist matches the side.
		String name = standin.NeoForgeLaunch.MOD_CLASSES.get(mod.getModId());
		try {
			Constructor<?> c = Class.forName(name).getDeclaredConstructors()[0];
			Object[] args = new Object[c.getParameterCount()];
			for (int i = 0; i < args.length; i++) {
				Class<?> t = c.getParameterTypes()[i];
				// Dist is always CLIENT here, whereas NeoForge passes the side the game actually
				// runs on.
				args[i] = t == IEventBus.class ? mod.getEventBus() : t == ModContainer.class ? mod : t == Dist.class ? Dist.CLIENT : null;
				if (args[i] == null) throw new IllegalStateException("@Mod " + name + " asks for an unknown " + t);
			}
			c.setAccessible(true);
			c.newInstance(args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot construct @Mod " + name, e);
		}
	}

	private static <E extends Event> E modBuses(E event) {
		ModList.get().containers().forEach(m -> m.getEventBus().post(event));
		return event;
	}

	private static <E extends Event> E game(E event) {
		return NeoForge.EVENT_BUS.post(event);
	}

	@Override
	public void reloadListeners(MinecraftServer server, ResourceManager resources) {
		game(new AddServerReloadListenersEvent()).listeners.values().forEach(l -> l.reload(resources));
	}

	@Override
	public void dataReloaded(MinecraftServer server, ResourceManager resources) {
		game(new OnDatapackSyncEvent(server.getPlayerList(), null));
	}

	/** The server is about to start, then the permission nodes are gathered. */
	@Override
	public void serverStarting(MinecraftServer server) {
		// Only ServerAboutToStartEvent is posted for the start; NeoForge's ServerStartingEvent and
		// ServerStartedEvent are never fired here.
		game(new ServerAboutToStartEvent(server));
		PermissionAPI.initializePermissionAPI();
	}

	@Override
	public void registerCommands(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher) {
		game(new RegisterCommandsEvent(dispatcher));
	}

	@Override
	public void endTick(MinecraftServer server) {
		game(new ServerTickEvent.Post(server));
	}

	@Override
	public void playerJoined(ServerPlayer player) {
		// Only the login event is posted here, whereas NeoForge also fires OnDatapackSyncEvent for
		// the joining player.
		game(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	@Override
	public void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
		game(new PlayerEvent.PlayerRespawnEvent(newPlayer, alive));
	}

	@Override
	public boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
		// The amount is not handed to the event here, whereas NeoForge's LivingIncomingDamageEvent
		// carries it through its DamageContainer.
		return !game(new LivingIncomingDamageEvent(entity, source)).isCanceled();
	}

	@Override
	public boolean beforeBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
		return !game(new BreakBlockEvent(level, pos, state, player)).isCanceled();
	}

	@Override
	public void serverStopping(MinecraftServer server) {
		game(new ServerStoppingEvent(server));
	}

	@Override
	public void serverStopped(MinecraftServer server) {
		game(new ServerStoppedEvent(server));
	}

	@Override
	public void clientResources(ResourceManager resources) {
		modBuses(new AddClientReloadListenersEvent()).listeners.values().forEach(l -> l.reload(resources));
	}

	@Override
	public void clientJoined(Minecraft client, ClientPacketListener connection) {
		game(new ClientPlayerNetworkEvent.LoggingIn());
	}

	@Override
	public void clientTick(Minecraft client) {
		game(new ClientTickEvent.Post());
	}

	@Override
	public void clientDisconnected(Minecraft client, ClientPacketListener connection) {
		game(new ClientPlayerNetworkEvent.LoggingOut());
	}

	/** A payload from a client: decoded with its registered codec, handled on the server's next tick. */
	@Override
	public void serverPayload(ServerPlayer player, Identifier channel, byte[] bytes) {
		player.level().getServer().execute(() -> PayloadRegistrar.receive(false, channel, bytes, () -> player));
	}

	/** A payload from the server: decoded and handled (the client's tick drains the connection). */
	@Override
	public void clientPayload(Minecraft client, Identifier channel, byte[] bytes) {
		PayloadRegistrar.receive(true, channel, bytes, () -> client.player);
	}

	@Override
	public boolean hasChannel(Identifier channel) {
		return PayloadRegistrar.TO_CLIENT.containsKey(channel);
	}

	@Override
	public void collectSubmits(PoseStack poseStack, SubmitNodeCollector collector, LevelRenderState levelState) {
		game(new SubmitCustomGeometryEvent(poseStack, collector, levelState));
	}

	/** The mod list's Config button: the first mod with an IConfigScreenFactory. */
	@Override
	public Screen configScreen(Screen parent) {
		for (ModContainer mod : ModList.get().containers()) {
			var factory = mod.getCustomExtension(IConfigScreenFactory.class);
			if (factory.isPresent()) return factory.get().createScreen(mod, parent);
		}
		throw new IllegalStateException("no mod registered an IConfigScreenFactory");
	}

	/** A data file's `neoforge:conditions`, each read by its codec from NeoForge's condition registry; an unknown one fails the file. */
	@Override
	public boolean conditionsMatch(JsonObject json) {
		if (!json.has("neoforge:conditions")) return true;
		for (JsonElement e : json.getAsJsonArray("neoforge:conditions")) {
			Identifier type = Identifier.tryParse(e.getAsJsonObject().get("type").getAsString());
			MapCodec<? extends ICondition> codec = type == null ? null : NeoForgeRegistries.CONDITION_SERIALIZERS.getValue(type);
			ICondition c = codec == null ? null : codec.codec().parse(JsonOps.INSTANCE, e).result().orElse(null);
			if (c == null || !c.test(ICondition.IContext.EMPTY)) return false;
		}
		return true;
	}

	@Override
	public boolean setPermission(ServerPlayer player, String node, boolean value) {
		PermissionAPI.set(player.getUUID(), node, value);
		return true;
	}
}
