// Stand-in for Fabric API's ResourceConditions: the registered condition types, and the check of a file's fabric:load_conditions.
package net.fabricmc.fabric.api.resource.conditions.v1;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class ResourceConditions {
	public static final String CONDITIONS_KEY = "fabric:load_conditions";
	private static final Map<Identifier, ResourceConditionType<?>> TYPES = new ConcurrentHashMap<>();

	private ResourceConditions() {
	}

	public static void register(ResourceConditionType<?> type) {
		if (TYPES.putIfAbsent(type.id(), type) != null) throw new IllegalArgumentException("Condition " + type.id() + " is already registered");
	}

	/** Whether a data file's conditions all pass; an unknown or unreadable condition fails it. */
	public static boolean objectMatchesConditions(JsonObject object) {
		if (!object.has(CONDITIONS_KEY)) return true;
		for (JsonElement e : object.getAsJsonArray(CONDITIONS_KEY)) {
			JsonObject c = e.getAsJsonObject();
			Identifier id = Identifier.tryParse(c.get("condition").getAsString());
			ResourceConditionType<?> type = id == null ? null : TYPES.get(id);
			if (type == null) return false;
			ResourceCondition condition = type.codec().codec().parse(JsonOps.INSTANCE, c).result().orElse(null);
			// Conditions here always get null registry info; Fabric API passes the registries of
			// the data being loaded.
			if (condition == null || !condition.test(null)) return false;
		}
		return true;
	}
}
