// Stand-in for Minecraft's LootItemCondition: a predicate kept as the JSON it was read from.
package net.minecraft.world.level.storage.loot.predicates;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.Holder;

/** Conditions are not evaluated here; the codec round-trips them so advancement files load and save. */
public record LootItemCondition(JsonElement json) {
	public static final Codec<Holder<LootItemCondition>> CODEC = Codec.PASSTHROUGH.xmap(
			dynamic -> Holder.direct(new LootItemCondition(dynamic.convert(JsonOps.INSTANCE).getValue())),
			holder -> new Dynamic<>(JsonOps.INSTANCE, holder.value().json()));
}
