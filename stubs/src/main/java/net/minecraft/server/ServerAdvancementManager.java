// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<ns>/advancement/, each criterion decoded by its trigger's codec.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.Reader;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerAdvancementManager {
	private static final Logger LOGGER = LoggerFactory.getLogger("ServerAdvancementManager");
	private Map<Identifier, AdvancementHolder> advancements = Map.of();

	public @Nullable AdvancementHolder get(Identifier id) {
		return advancements.get(id);
	}

	public Collection<AdvancementHolder> getAllAdvancements() {
		return advancements.values();
	}

	/** Reads every advancement whose load conditions pass (the loader's {@code conditions}); a broken one is logged with its id and skipped. */
	public void reload(ResourceManager resources, Predicate<JsonObject> conditions) {
		Map<Identifier, AdvancementHolder> loaded = new LinkedHashMap<>();
		resources.listResources("advancement", f -> f.getPath().endsWith(".json")).forEach((file, resource) -> {
			Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(), file.getPath().substring(12, file.getPath().length() - 5));
			try (Reader reader = resource.openAsReader()) {
				JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
				if (!conditions.test(json)) return;
				Map<String, Criterion<?>> criteria = new LinkedHashMap<>();
				for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("criteria").entrySet())
					criteria.put(e.getKey(), criterion(e.getKey(), e.getValue().getAsJsonObject()));
				if (criteria.isEmpty()) throw new IllegalArgumentException("it has no criteria");
				// Only the criteria are read. The parent, display, rewards and requirements fields
				// that Minecraft also decodes are ignored in this stub.
				loaded.put(id, new AdvancementHolder(id, criteria));
			} catch (Exception e) {
				LOGGER.error("Couldn't load advancement {} ({}): {}", id, resource.sourcePackId(), e.getMessage());
			}
		});
		advancements = loaded;
		LOGGER.info("Loaded {} advancements", loaded.size());
	}

	@SuppressWarnings("unchecked")
	private static <T> Criterion<T> criterion(String name, JsonObject json) {
		Identifier type = Identifier.parse(json.get("trigger").getAsString());
		CriterionTrigger<T> trigger = (CriterionTrigger<T>) BuiltInRegistries.TRIGGER_TYPES.getValue(type);
		if (trigger == null) throw new IllegalArgumentException("criterion " + name + " has an unknown trigger " + type);
		JsonElement conditions = json.has("conditions") ? json.get("conditions") : new JsonObject();
		return new Criterion<>(trigger, trigger.codec().parse(JsonOps.INSTANCE, conditions)
				.getOrThrow(m -> new IllegalArgumentException("criterion " + name + " (" + type + "): " + m)));
	}
}
