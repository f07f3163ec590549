// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress, listening on the triggers of the loaded advancements.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
	private final ServerPlayer player;
	private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();

	public PlayerAdvancements(ServerPlayer player) {
		this.player = player;
	}

	public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
		return progress.computeIfAbsent(advancement.id(), a -> new AdvancementProgress(advancement.criteria().keySet()));
	}

	/** Drops the old listeners, then listens on every criterion of the manager's advancements. */
	public void reload(ServerAdvancementManager manager) {
		for (CriterionTrigger<?> trigger : BuiltInRegistries.TRIGGER_TYPES) trigger.removePlayerListeners(this);
		for (AdvancementHolder a : manager.getAllAdvancements()) a.criteria().forEach((name, c) -> listen(c, a, name));
	}

	private <T> void listen(Criterion<T> criterion, AdvancementHolder advancement, String name) {
		criterion.trigger().addPlayerListener(this, new CriterionTrigger.Listener<>(criterion.triggerInstance(), advancement, name));
	}

	/** Meets one criterion; prints a line when that completes the advancement. */
	public boolean award(AdvancementHolder advancement, String criterion) {
		AdvancementProgress p = getOrStartProgress(advancement);
		boolean granted = p.grantProgress(criterion);
		if (granted && p.isDone())
			player.level().getServer().console().accept("[advancement] " + player.getName().getString() + ": " + advancement.id());
		return granted;
	}
}
