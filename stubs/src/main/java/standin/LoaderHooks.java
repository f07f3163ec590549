// Stand-in for the loaders' hooks into Minecraft: the game's moments, which each loader stand-in turns into its own events.
package standin;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.conditions.v1.ResourceConditions;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface LoaderHooks {
	/** The mods' data reload listeners, run after the tags. */
	void reloadListeners(MinecraftServer server, ResourceManager resources);

	void dataReloaded(MinecraftServer server, ResourceManager resources);

	void serverStarting(MinecraftServer server);

	void registerCommands(MinecraftServer server, CommandDispatcher<CommandSourceStack> dispatcher);

	void endTick(MinecraftServer server);

	void playerJoined(ServerPlayer player);

	void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);

	boolean allowDamage(LivingEntity entity, DamageSource source, float amount);

	boolean beforeBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);

	void serverStopping(MinecraftServer server);

	void serverStopped(MinecraftServer server);

	/** The client resource reload's mod listeners (assets/). */
	void clientResources(ResourceManager resources);

	void clientJoined(Minecraft client, ClientPacketListener connection);

	void clientTick(Minecraft client);

	void clientDisconnected(Minecraft client, ClientPacketListener connection);

	// Moments the game used to hand to Fabric directly; the defaults keep doing that, other loaders override them.

	/** A payload's bytes from a player's client (ClientPacketListener#send). */
	default void serverPayload(ServerPlayer player, Identifier channel, byte[] bytes) {
		ServerPlayNetworking.receive(player, channel, bytes);
	}

	/** A payload's bytes from the server, on the client's tick. */
	default void clientPayload(Minecraft client, Identifier channel, byte[] bytes) {
		ClientPlayNetworking.receive(client, channel, bytes);
	}

	/** Whether the player's client takes payloads on this channel. */
	default boolean hasChannel(Identifier channel) {
		return true;
	}

	/** The level pass's point for mods' own geometry. */
	default void collectSubmits(PoseStack poseStack, SubmitNodeCollector collector, LevelRenderState levelState) {
		LevelRenderEvents.COLLECT_SUBMITS.invoker().collectSubmits(new LevelRenderContext(poseStack, collector, levelState));
	}

	/** The mod's config screen as the loader's mod list opens it (ModMenu on Fabric). */
	default Screen configScreen(Screen parent) {
		ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).stream().findFirst()
				.orElseThrow(() -> new IllegalStateException("no modmenu entry point"));
		return api.getModConfigScreenFactory().create(parent);
	}

	/** Whether a data file's load conditions pass. */
	default boolean conditionsMatch(JsonObject json) {
		return ResourceConditions.objectMatchesConditions(json);
	}

	/** Sets a permission node for a player through the loader's permission API; false when this loader has none of its own. */
	default boolean setPermission(ServerPlayer player, String node, boolean value) {
		return false;
	}

	/** A loader's own console verb, tried first for a verb Session doesn't know; false when it isn't one. */
	default boolean verb(Session session, ServerPlayer player, String verb, String rest) {
		return false;
	}
}
