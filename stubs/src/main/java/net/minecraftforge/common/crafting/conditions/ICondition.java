// Stand-in for Forge's ICondition: a data file condition, read from forge:conditions with its registered codec; the file loads only when all pass.
package net.minecraftforge.common.crafting.conditions;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;
import com.mojang.serialization.MapCodec;

import net.minecraft.resources.Identifier;
import net.minecraftforge.registries.ForgeRegistries;

public interface ICondition {
	String CONDITIONS_KEY = "forge:conditions";

	boolean test(IContext context, DynamicOps<?> ops);

	MapCodec<? extends ICondition> codec();

	interface IContext {
		IContext EMPTY = new IContext() {
		};
	}

	/** Whether a data file's forge:conditions all pass; an unknown or unreadable condition fails it. */
	static boolean shouldRegisterEntry(JsonObject json) {
		if (!json.has(CONDITIONS_KEY)) return true;
		for (JsonElement e : json.getAsJsonArray(CONDITIONS_KEY)) {
			Identifier type = Identifier.tryParse(e.getAsJsonObject().get("type").getAsString());
			MapCodec<? extends ICondition> codec = type == null ? null : ForgeRegistries.CONDITION_SERIALIZERS.getValue(type);
			ICondition condition = codec == null ? null : codec.codec().parse(JsonOps.INSTANCE, e).result().orElse(null);
			if (condition == null || !condition.test(IContext.EMPTY, JsonOps.INSTANCE)) return false;
		}
		return true;
	}
}
