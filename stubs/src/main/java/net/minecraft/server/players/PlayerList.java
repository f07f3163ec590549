// Stand-in for Minecraft's PlayerList: the joined players, operators, and the player files under <world>/playerdata.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
	private final Map<UUID, Integer> ops = new ConcurrentHashMap<>();

	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}

	public @Nullable ServerPlayer getPlayer(UUID id) {
		for (ServerPlayer p : players) if (p.getUUID().equals(id)) return p;
		return null;
	}

	public @Nullable ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer p : players) if (p.getName().getString().equalsIgnoreCase(name)) return p;
		return null;
	}

	/**
	 * Operator levels are held only in this in-memory map and start empty, whereas Minecraft keeps
	 * its operators in the server's ops.json file.
	 */
	public int getOpLevel(UUID player) {
		return ops.getOrDefault(player, 0);
	}

	public void op(UUID player, int level) {
		ops.put(player, level);
	}

	private Path file(ServerPlayer player) {
		return server.getWorldPath(LevelResource.PLAYER_DATA_DIR).resolve(player.getUUID() + ".dat");
	}

	/** A new player joins: its file is read (a first join stands at 0.5 64 0.5 in the overworld), then the loader's join moment. */
	public void placeNewPlayer(ServerPlayer player) {
		// Every joining player starts at this fixed spot before its file is read, whereas
		// Minecraft places a first-time player near the world spawn.
		player.setPos(0.5, 64, 0.5);
		try {
			if (Files.isRegularFile(file(player)))
				player.readAdditionalSaveData(new TagValueInput(NbtIo.readCompressed(file(player), NbtAccounter.unlimitedHeap())));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.services().nameToIdCache().add(new NameAndId(player.getUUID(), player.getName().getString()));
		players.add(player);
		player.level().addFreshEntity(player);
		player.getAdvancements().reload(server.getAdvancements());
		server.hooks().playerJoined(player);
	}

	/** A player leaves: saved, then taken out of the game. */
	public void remove(ServerPlayer player) {
		save(player);
		players.remove(player);
		player.level().removeEntity(player);
	}

	protected void save(ServerPlayer player) {
		TagValueOutput output = new TagValueOutput();
		player.addAdditionalSaveData(output);
		try {
			Files.createDirectories(file(player).getParent());
			NbtIo.writeCompressed(output.buildResult(), file(player));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveAll() {
		players.forEach(this::save);
	}

	/** Replaces a player (after death, or on a return from the End) with a new one at the world spawn; the loader's after-respawn moment follows. */
	public ServerPlayer respawn(ServerPlayer player, boolean alive) {
		ServerLevel overworld = server.overworld();
		ServerPlayer fresh = new ServerPlayer(server, overworld, new GameProfile(player.getUUID(), player.getName().getString()));
		fresh.connection = player.connection;
		fresh.connection.player = fresh;
		fresh.setGameMode(player.gameMode.getGameModeForPlayer());
		// The new player always goes to the overworld at this fixed spot; Minecraft uses the
		// player's respawn point, such as a bed, when one is set.
		fresh.setPos(0.5, 64, 0.5);
		player.level().removeEntity(player);
		players.set(players.indexOf(player), fresh);
		overworld.addFreshEntity(fresh);
		server.hooks().afterRespawn(player, fresh, alive);
		return fresh;
	}
}
