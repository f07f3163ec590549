// Stand-in for Minecraft's SimpleCriterionTrigger: fires the matching listeners of a player's advancements.
package net.minecraft.advancements.triggers;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Predicate;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
	private final Map<PlayerAdvancements, Set<Listener<T>>> players = new WeakHashMap<>();

	public interface SimpleInstance {
	}

	@Override
	public synchronized void addPlayerListener(PlayerAdvancements advancements, Listener<T> listener) {
		players.computeIfAbsent(advancements, a -> new CopyOnWriteArraySet<>()).add(listener);
	}

	@Override
	public synchronized void removePlayerListeners(PlayerAdvancements advancements) {
		players.remove(advancements);
	}

	/**
	 * In this stub SimpleInstance holds no player condition, so only the predicate is tested,
	 * unlike Minecraft, which first checks each instance's player predicate.
	 */
	protected void trigger(ServerPlayer player, Predicate<T> test) {
		PlayerAdvancements advancements = player.getAdvancements();
		Set<Listener<T>> listeners;
		synchronized (this) {
			listeners = players.get(advancements);
		}
		if (listeners == null) return;
		for (Listener<T> l : List.copyOf(listeners))
			if (test.test(l.trigger())) l.run(advancements);
	}
}
