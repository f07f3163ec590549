// Stand-in for Minecraft's SoundManager: knows the sound events of every assets/<ns>/sounds.json and prints each sound played.
package net.minecraft.client.sounds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

public class SoundManager {
	private final Map<Identifier, WeighedSoundEvents> events = new HashMap<>();
	private final Set<SoundInstance> looping = new LinkedHashSet<>();
	private final Consumer<String> console;

	public SoundManager(Consumer<String> console) {
		this.console = console;
	}

	/** Reads every sounds.json: each event's weight is the sum of its sounds' weights (1 each by default). */
	public void reload(ResourceManager manager) {
		events.clear();
		for (String ns : manager.getNamespaces())
			for (Resource r : manager.getResourceStack(Identifier.fromNamespaceAndPath(ns, "sounds.json"))) {
				try (Reader reader = r.openAsReader()) {
					for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
						int weight = 0;
						JsonObject event = e.getValue().getAsJsonObject();
						if (event.has("sounds")) for (JsonElement s : event.getAsJsonArray("sounds"))
							weight += s.isJsonObject() && s.getAsJsonObject().has("weight") ? s.getAsJsonObject().get("weight").getAsInt() : 1;
						events.put(Identifier.fromNamespaceAndPath(ns, e.getKey()), new WeighedSoundEvents(weight));
					}
				} catch (Exception ex) {
					console.accept("[game] bad sounds.json in " + ns + ": " + ex);
				}
			}
	}

	public @Nullable WeighedSoundEvents getSoundEvent(Identifier id) {
		return events.get(id);
	}

	/** Prints `[sound] <id>` (with `(loop)` for a looping one); vanilla's own events are taken as known. */
	public void play(SoundInstance sound) {
		Identifier id = sound.getIdentifier();
		// The game checks every id, vanilla's included, against the loaded sound events; here any
		// minecraft-namespace id passes unchecked.
		if (!events.containsKey(id) && !id.getNamespace().equals("minecraft")) {
			console.accept("[sound] " + id + " (unknown sound event, not played)");
			return;
		}
		if (sound.isLooping()) looping.add(sound);
		console.accept("[sound] " + id + (sound.isLooping() ? " (loop)" : ""));
	}

	/**
	 * Only looping sounds are tracked, so stopping a one-shot sound prints nothing.
	 */
	public void stop(SoundInstance sound) {
		if (looping.remove(sound)) console.accept("[sound] " + sound.getIdentifier() + " stopped");
	}
}
