package net.milelor.stagecoach.travel;

import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.milelor.stagecoach.Stagecoach;
import net.milelor.stagecoach.compat.StageCompat;
import net.milelor.stagecoach.data.StagecoachData;
import net.milelor.stagecoach.data.TravelRule;
import net.milelor.stagecoach.permission.Permissions;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The destination rules, weighed against a boarding player.
 *
 * <p>An empty rules map or a rule that names no requirement lets everyone travel.</p>
 */
public final class TravelRules {
	private TravelRules() {
	}

	/**
	 * @param allowed    false when a matching rule's requirements are unmet.
	 * @param message    the denial a player sees: the rule's own deny_message if it gave one, the
	 *                   generic locked message otherwise. null when allowed.
	 * @param multiplier the product of the cost_multiplier of every matching rule whose requirements
	 *                   are met — multipliers stack, requirements only veto.
	 */
	public record Verdict(boolean allowed, @Nullable Component message, double multiplier) {
		public static final Verdict OPEN = new Verdict(true, null, 1D);
	}

	/**
	 * Every matching rule is weighed, and a denial doesn't end the loop. A met rule still adds its
	 * cost_multiplier even when another rule denies. The message comes from the first unmet rule
	 * in the map's iteration order.
	 */
	public static Verdict evaluate(ServerPlayer player, Journey.Origin from, CoachRecord to) {
		Map<String, TravelRule> rules = StagecoachData.get().rules();
		if (rules.isEmpty()) {
			return Verdict.OPEN;
		}
		List<String> flags = flags(to);
		String fromDim = from.dimension().identifier().toString();
		String toDim = to.dimension.identifier().toString();

		double multiplier = 1D;
		Component denied = null;
		// One pass collects the charge of every met rule and the message of the first unmet one.
		for (TravelRule rule : rules.values()) {
			if (!rule.appliesTo(from.id(), from.name(), fromDim, to.id, to.name, toDim, flags)) {
				continue;
			}
			// A rule with no requirements can never deny. It only contributes its multiplier.
			if (rule.hasRequirements() && !meets(player, rule)) {
				if (denied == null) {
					denied = message(rule, player);
				}
				continue;
			}
			multiplier *= rule.costMultiplier();
		}
		// The multiplier is returned even on a denial, counting only the met rules.
		return denied == null ? new Verdict(true, null, multiplier) : new Verdict(false, denied, multiplier);
	}

	/** The labels a destination carries, in a fixed order. */
	private static List<String> flags(CoachRecord c) {
		List<String> flags = new ArrayList<>(4);
		if (c.isPublic) {
			flags.add("public");
		}
		if (c.hidden) {
			flags.add("hidden");
		}
		if (c.locked) {
			flags.add("locked");
		}
		if (c.free) {
			flags.add("free");
		}
		return flags;
	}

	private static boolean meets(ServerPlayer player, TravelRule rule) {
		// A minLevel of zero or below means there is no level check.
		if (rule.minLevel() > 0 && player.experienceLevel < rule.minLevel()) {
			return false;
		}
		if (rule.advancement() != null && !hasAdvancement(player, rule.advancement())) {
			return false;
		}
		if (rule.permission() != null && !Permissions.check(player, rule.permission())) {
			return false;
		}
		if (rule.item() != null && !carries(player, rule.item())) {
			return false;
		}
		return rule.stage() == null || StageCompat.has(player, rule.stage());
	}

	private static boolean hasAdvancement(ServerPlayer player, String id) {
		// An id that doesn't parse, or that names no advancement known to the server, counts as
		// unmet instead of failing.
		Identifier key = Identifier.tryParse(id);
		AdvancementHolder advancement = key == null ? null
				: player.level().getServer().getAdvancements().get(key);
		return advancement != null && player.getAdvancements().getOrStartProgress(advancement).isDone();
	}

	/** Accepts an item id or an item tag, "#" prefixed. */
	private static boolean carries(ServerPlayer player, String id) {
		TagKey<Item> tag = null;
		Item item = null;
		if (id.startsWith("#")) {
			Identifier tagId = Identifier.tryParse(id.substring(1));
			if (tagId != null) {
				tag = TagKey.create(Registries.ITEM, tagId);
			}
		} else {
			Identifier itemId = Identifier.tryParse(id);
			if (itemId != null && BuiltInRegistries.ITEM.containsKey(itemId)) {
				item = BuiltInRegistries.ITEM.getValue(itemId);
			}
		}
		// An unparsable id or an unregistered item counts as not carried, so the rule denies. A
		// tag is not checked for existence, and an unknown tag matches nothing.
		if (tag == null && item == null) {
			return false;
		}
		Inventory inv = player.getInventory();
		// One non-empty stack in any slot of the container is enough. Stack size is never checked.
		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack stack = inv.getItem(i);
			if (!stack.isEmpty() && (item != null ? stack.is(item) : stack.is(tag))) {
				return true;
			}
		}
		return false;
	}

	private static Component message(TravelRule rule, ServerPlayer player) {
		if (rule.denyMessage() != null) {
			// A deny_message that fails to parse is logged, and the generic message is used
			// instead. The player is still denied.
			try {
				return ComponentSerialization.CODEC.parse(
						player.registryAccess().createSerializationContext(JsonOps.INSTANCE),
						rule.denyMessage()).getOrThrow();
			} catch (RuntimeException e) {
				Stagecoach.LOGGER.warn("A travel rule has a deny_message that isn't a text component: {}", e.getMessage());
			}
		}
		return Stagecoach.text("error.locked");
	}
}
