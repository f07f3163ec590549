// Stand-in for Minecraft's MinecraftServer: three levels, the players, commands, saved data and the tick loop, saved under the world folder.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.permissions.Permission;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.LoaderHooks;
import standin.SavedDataStorage;

public class MinecraftServer implements Executor {
	private static final Logger LOGGER = LoggerFactory.getLogger("MinecraftServer");
	private final Path worldDir;
	private final LoaderHooks hooks;
	private final Consumer<String> console;
	private final RegistryAccess registryAccess = createRegistries();
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final PlayerList playerList = new PlayerList(this);
	private final Commands commands = new Commands();
	private final SavedDataStorage dataStorage;
	private final Services services = new Services(new UserNameToIdResolver());
	private final ServerAdvancementManager advancements = new ServerAdvancementManager();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
	private long seed = new java.util.Random().nextLong();
	private int tickCount;
	private boolean stopped;

	/** {@code console} receives every line the game prints. */
	public MinecraftServer(Path worldDir, LoaderHooks hooks, Consumer<String> console) {
		this.worldDir = worldDir;
		this.hooks = hooks;
		this.console = console;
		this.dataStorage = new SavedDataStorage(getWorldPath(LevelResource.DATA));
		// Minecraft creates one level for each dimension in its registry, data-pack dimensions
		// included; this stub always creates exactly the overworld, nether and end.
		for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) levels.put(key, new ServerLevel(this, key));
	}

	/** The data-driven registries: one biome (plains, the flat world's), template pools and structures (none loaded yet). */
	private static RegistryAccess createRegistries() {
		MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
		biomes.register(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")), new Biome());
		return new RegistryAccess.ImmutableRegistryAccess(List.of(biomes, new MappedRegistry<>(Registries.TEMPLATE_POOL), new MappedRegistry<>(Registries.STRUCTURE)));
	}

	/** Loads the world and the data packs, fires the starting moment and builds the command tree. */
	public void start() {
		Path levelDat = worldDir.resolve("level.dat");
		try {
			if (Files.isRegularFile(levelDat)) {
				CompoundTag tag = NbtIo.readCompressed(levelDat, NbtAccounter.unlimitedHeap());
				// Minecraft's level.dat keeps these values inside a Data compound, with the seed
				// under WorldGenSettings. This stub reads top-level seed and time keys, so a real
				// world's file yields the defaults here.
				seed = tag.getLongOr("seed", seed);
				for (ServerLevel level : levels.values()) level.setGameTime(tag.getLongOr("time", 0L));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		levels.values().forEach(ServerLevel::load);
		ResourceManager resources = loadResources();
		standin.Worldgen.loadPools(this, resources);
		hooks.serverStarting(this);
		commands.getDispatcher().register(Commands.literal("reload").requires(s -> s.permissions().hasPermission(new Permission.HasCommandLevel(PermissionLevel.GAMEMASTERS)))
				.executes(c -> {
					c.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
					hooks.dataReloaded(this, loadResources());
					return 1;
				}));
		hooks.registerCommands(this, commands.getDispatcher());
	}

	/** Reads the tags (data/<ns>/tags/<registry>/...) of every built-in registry, then runs the loader's reload listeners. */
	private ResourceManager loadResources() {
		ResourceManager resources = new ResourceManager(PackType.SERVER_DATA, worldDir.resolve("datapacks"));
		for (Registry<?> registry : BuiltInRegistries.REGISTRY) bindTags(registry, resources);
		advancements.reload(resources, hooks::conditionsMatch);
		playerList.getPlayers().forEach(p -> p.getAdvancements().reload(advancements));
		hooks.reloadListeners(this, resources);
		return resources;
	}

	private <T> void bindTags(Registry<T> registry, ResourceManager resources) {
		String dir = "tags/" + registry.key().identifier().getPath();
		Map<Identifier, List<String>> raw = new HashMap<>();
		resources.listResourceStacks(dir, id -> id.getPath().endsWith(".json")).forEach((file, stack) -> {
			Identifier tag = Identifier.fromNamespaceAndPath(file.getNamespace(),
					file.getPath().substring(dir.length() + 1, file.getPath().length() - 5));
			for (Resource r : stack) {
				try (Reader reader = r.openAsReader()) {
					JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
					if (!hooks.conditionsMatch(json)) continue;
					List<String> values = json.has("replace") && json.get("replace").getAsBoolean() ? new ArrayList<>()
							: raw.getOrDefault(tag, new ArrayList<>());
					for (JsonElement e : json.getAsJsonArray("values"))
						values.add(e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString());
					raw.put(tag, values);
				} catch (IOException | RuntimeException e) {
					LOGGER.error("Couldn't read tag {} from {}: {}", file, r.sourcePackId(), e.toString());
				}
			}
		});
		Map<TagKey<T>, Set<T>> bound = new HashMap<>();
		for (Identifier tag : raw.keySet()) bound.put(TagKey.create(registry.key(), tag), resolve(registry, raw, tag, new LinkedHashSet<>()));
		registry.bindTags(bound);
	}

	/** A tag's values, following #tag references (a missing entry is skipped). */
	private static <T> Set<T> resolve(Registry<T> registry, Map<Identifier, List<String>> raw, Identifier tag, Set<Identifier> seen) {
		Set<T> out = new LinkedHashSet<>();
		if (!seen.add(tag)) return out;
		for (String v : raw.getOrDefault(tag, List.of())) {
			Identifier id = Identifier.tryParse(v.startsWith("#") ? v.substring(1) : v);
			if (id == null) continue;
			// Minecraft drops a whole tag when any entry that is not marked optional is missing.
			// Here a missing entry is only skipped, and the required flag of an object entry is
			// never read.
			if (v.startsWith("#")) out.addAll(resolve(registry, raw, id, seen));
			else if (registry.containsKey(id)) out.add(registry.getValue(id));
		}
		return out;
	}

	public LoaderHooks hooks() {
		return hooks;
	}

	/** Where the game prints what the players would see. */
	public Consumer<String> console() {
		return console;
	}

	public Path getWorldPath(LevelResource resource) {
		return worldDir.resolve(resource.getId()).normalize();
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	public @Nullable ServerLevel getLevel(ResourceKey<Level> key) {
		return levels.get(key);
	}

	public ServerLevel overworld() {
		return levels.get(Level.OVERWORLD);
	}

	public PlayerList getPlayerList() {
		return playerList;
	}

	public Commands getCommands() {
		return commands;
	}

	public SavedDataStorage getDataStorage() {
		return dataStorage;
	}

	public Services services() {
		return services;
	}

	public ServerAdvancementManager getAdvancements() {
		return advancements;
	}

	public long getWorldSeed() {
		return seed;
	}

	public int getTickCount() {
		return tickCount;
	}

	/** The server console as a command source: operator level 4 at the world's centre. */
	public CommandSourceStack createCommandSourceStack() {
		// Minecraft places the console source at the overworld's spawn point. This stub always
		// uses the origin.
		return new CommandSourceStack(this, overworld(), Vec3.ZERO, null, PermissionSet.forLevel(4), c -> console.accept("[server] " + c.getString()));
	}

	/** Queues a task for the next tick. */
	@Override
	public void execute(Runnable task) {
		// Minecraft runs a task at once when it is called on the server thread. Here every task is
		// queued and runs only when tickServer drains the queue.
		tasks.add(task);
	}

	public CompletableFuture<Void> submit(Runnable task) {
		CompletableFuture<Void> done = new CompletableFuture<>();
		execute(() -> {
			task.run();
			done.complete(null);
		});
		return done;
	}

	/** One tick: the levels (game time, random ticks), the queued tasks, then the loader's end-of-tick moment. */
	public void tickServer() {
		tickCount++;
		levels.values().forEach(ServerLevel::tick);
		for (Runnable task; (task = tasks.poll()) != null; ) task.run();
		hooks.endTick(this);
	}

	/** Saves the players, the levels, the saved data and level.dat. */
	public void saveEverything() {
		playerList.saveAll();
		levels.values().forEach(ServerLevel::save);
		dataStorage.saveAndJoin();
		CompoundTag tag = new CompoundTag();
		tag.putLong("seed", seed);
		tag.putLong("time", overworld().getGameTime());
		try {
			Files.createDirectories(worldDir);
			NbtIo.writeCompressed(tag, worldDir.resolve("level.dat"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Stops the server: the stopping moment, everyone leaves, everything is saved, the stopped moment. */
	public void stopServer() {
		if (stopped) return;
		stopped = true;
		hooks.serverStopping(this);
		for (var player : List.copyOf(playerList.getPlayers())) playerList.remove(player);
		saveEverything();
		hooks.serverStopped(this);
	}

	/** Drops the server as a crash would: no stopping or stopped moment, nothing saved. */
	public void abandon() {
		stopped = true;
	}

	public boolean isStopped() {
		return stopped;
	}
}
