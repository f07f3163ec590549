// Stand-in for Fabric Loader/API's game hooks: calls the `main` entry points and fires the Fabric events at the game's moments.
package standin;

import com.mojang.brigadier.CommandDispatcher;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

final class FabricHooks implements LoaderHooks {
	private static boolean initialized;

	/** Fills the vanilla registries, then runs the mods' `main` and `client` entry points, once per process (registries are static). */
	FabricHooks() {
		synchronized (FabricHooks.class) {
			if (initialized) return;
			initialized = true;
		}
		Bootstrap.bootStrap();
		FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
		FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
	}

	@Override
	public void reloadListeners(MinecraftServer server, ResourceManager resources) {
		ResourceLoader.get(PackType.SERVER_DATA).reload(resources);
	}

	@Override
	public void dataReloaded(MinecraftServer server, ResourceManager resources) {
		// The success flag is always true here, whereas Fabric passes whether the data pack reload
		// actually succeeded.
		ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, resources, true);
	}

	@Override
	public void serverStarting(MinecraftServer server) {
		ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
	}

	@Override
	public void registerCommands(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher) {
		// The environment is always INTEGRATED here, whereas Fabric passes DEDICATED when a
		// dedicated server registers its commands.
		CommandRegistrationCallback.EVENT.invoker().register(dispatcher, server.registryAccess(), Commands.CommandSelection.INTEGRATED);
	}

	@Override
	public void endTick(MinecraftServer server) {
		ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
	}

	@Override
	public void playerJoined(ServerPlayer player) {
		ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.connection, player.connection, player.level().getServer());
	}

	@Override
	public void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive) {
		ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, alive);
	}

	@Override
	public boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
		return ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(entity, source, amount);
	}

	@Override
	public boolean beforeBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
		return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity);
	}

	@Override
	public void serverStopping(MinecraftServer server) {
		ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
	}

	@Override
	public void serverStopped(MinecraftServer server) {
		ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
	}

	@Override
	public void clientResources(ResourceManager resources) {
		ResourceLoader.get(PackType.CLIENT_RESOURCES).reload(resources);
	}

	@Override
	public void clientJoined(Minecraft client, ClientPacketListener connection) {
		ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection, client);
	}

	@Override
	public void clientTick(Minecraft client) {
		ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
	}

	@Override
	public void clientDisconnected(Minecraft client, ClientPacketListener connection) {
		ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, client);
	}

	/** Through fabric-permissions-api, when it is loaded. */
	@Override
	public boolean setPermission(ServerPlayer player, String node, boolean value) {
		if (!FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0")) return false;
		Permissions.set(player.getUUID(), node, value);
		return true;
	}
}
