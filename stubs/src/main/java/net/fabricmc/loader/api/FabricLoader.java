// Stand-in for Fabric Loader's FabricLoader: the run folder, the loaded mods, and the entry points and mixin configs of every fabric.mod.json on the classpath.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();
	private Path gameDir = Path.of("").toAbsolutePath();
	private final Set<String> mods = new TreeSet<>();
	private Set<String> extra = Set.of();
	private List<JsonObject> metadata;

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	/** The stand-in's start: the run folder and the extra mod ids to report as loaded (besides those of fabric.mod.json files). */
	public synchronized void setup(Path gameDir, Collection<String> extraMods) {
		this.gameDir = gameDir.toAbsolutePath();
		this.extra = Set.copyOf(extraMods);
	}

	public Path getConfigDir() {
		return gameDir.resolve("config");
	}

	public boolean isModLoaded(String id) {
		metadata();
		return mods.contains(id) || extra.contains(id);
	}

	/** New instances of the classes a mod names under {@code entrypoints.<key>}. */
	public <T> List<T> getEntrypoints(String key, Class<T> type) {
		List<T> out = new ArrayList<>();
		for (JsonObject mod : metadata()) {
			JsonObject points = mod.getAsJsonObject("entrypoints");
			if (points == null || !points.has(key)) continue;
			for (JsonElement e : points.getAsJsonArray(key)) {
				String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
				try {
					out.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
				} catch (ReflectiveOperationException ex) {
					throw new IllegalStateException("Cannot create entry point " + name, ex);
				}
			}
		}
		return out;
	}

	/** The mixin config names of every mod. */
	public List<String> getMixinConfigs() {
		List<String> out = new ArrayList<>();
		for (JsonObject mod : metadata())
			if (mod.has("mixins"))
				for (JsonElement e : mod.getAsJsonArray("mixins"))
					out.add(e.isJsonObject() ? e.getAsJsonObject().get("config").getAsString() : e.getAsString());
		return out;
	}

	private synchronized List<JsonObject> metadata() {
		if (metadata != null) return metadata;
		List<JsonObject> found = new ArrayList<>();
		mods.addAll(List.of("minecraft", "fabric-api", "fabricloader", "java"));
		try {
			for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
					found.add(mod);
					mods.add(mod.get("id").getAsString());
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return metadata = found;
	}
}
