/*
 * Defines one advancement trigger type whose conditions are read and written as Gson JSON. The
 * codec turns any Dynamic into JSON, pulls out the optional player loot predicate, and hands the
 * remaining fields, along with the criterion's name, to TriggerConditions.parse; encoding reverses
 * this. At runtime, trigger tests each listening advancement's conditions against a Fired event.
 */
package net.milelor.stagecoach.advancement;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.JsonOps;

import java.util.Optional;

import net.milelor.stagecoach.data.TriggerConditions;
import net.minecraft.advancements.triggers.SimpleCriterionTrigger;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Criterion whose conditions are stored as JSON: an optional {@code player}
 * predicate plus trigger-specific fields parsed by {@link TriggerConditions}.
 */
public final class StagecoachCriterion extends SimpleCriterionTrigger<StagecoachCriterion.Conditions> {
	private final String name;
	private final Codec<Conditions> codec;

	/**
	 * Package-private, so instances are made inside the advancement package; the name picks which
	 * fields TriggerConditions.parse reads and, in the registry, forms the trigger's id.
	 */
	StagecoachCriterion(String name) {
		this.name = name;
		// PASSTHROUGH hands decode the raw Dynamic in whatever format it arrives, and decode maps
		// it to Conditions or to an error.
		this.codec = Codec.PASSTHROUGH.comapFlatMap(this::decode, Conditions::encode);
	}

	public String name() {
		return name;
	}

	@Override
	public Codec<Conditions> codec() {
		return codec;
	}

	public void trigger(ServerPlayer player, TriggerConditions.Fired fired) {
		trigger(player, c -> c.conditions().matches(fired));
	}

	private DataResult<Conditions> decode(Dynamic<?> dynamic) {
		JsonElement json = dynamic.convert(JsonOps.INSTANCE).getValue();
		if (!json.isJsonObject()) {
			return DataResult.error(() -> "conditions must be an object");
		}
		// Copied so that removing player below leaves the caller's JSON untouched.
		JsonObject object = json.getAsJsonObject().deepCopy();

		JsonElement playerJson = object.remove("player");
		Optional<Holder<LootItemCondition>> player = Optional.empty();
		if (playerJson != null) {
			DataResult<Holder<LootItemCondition>> parsed = LootItemCondition.CODEC
					.parse(JsonOps.INSTANCE, playerJson);
			// A bad player predicate fails the whole decode with the loot codec's own message.
			if (parsed.error().isPresent()) {
				return DataResult.error(() -> parsed.error().get().message());
			}
			player = parsed.result();
		}

		// Any IllegalArgumentException from parsing becomes a DataResult error instead of escaping
		// the codec.
		try {
			return DataResult.success(new Conditions(player, TriggerConditions.parse(name, object)));
		} catch (IllegalArgumentException e) {
			return DataResult.error(e::getMessage);
		}
	}

	public record Conditions(Optional<Holder<LootItemCondition>> player, TriggerConditions conditions)
			implements SimpleCriterionTrigger.SimpleInstance {
		/**
		 * Writes the trigger fields first, then adds player back only when present; getOrThrow
		 * throws if the predicate cannot be encoded.
		 */
		private Dynamic<?> encode() {
			JsonObject json = conditions.toJson();
			player.ifPresent(p -> json.add("player",
					LootItemCondition.CODEC.encodeStart(JsonOps.INSTANCE, p).getOrThrow()));
			return new Dynamic<>(JsonOps.INSTANCE, json);
		}
	}
}
