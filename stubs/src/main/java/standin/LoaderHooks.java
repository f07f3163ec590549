// Stand-in for the loaders' hooks into Minecraft: the game's moments, which each loader stand-in turns into its own events.
package standin;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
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
}
