// Stand-in for Minecraft's ServerStatsCounter: a player's stat counts, kept while the server runs.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
	private final Map<Stat<?>, Integer> counts = new ConcurrentHashMap<>();

	public int getValue(Stat<?> stat) {
		return counts.getOrDefault(stat, 0);
	}

	/**
	 * Ignores the player and marks nothing dirty, unlike Minecraft's.
	 */
	public void setValue(Player player, Stat<?> stat, int value) {
		counts.put(stat, value);
	}

	public void increment(Player player, Stat<?> stat, int amount) {
		setValue(player, stat, (int) Math.min(Integer.MAX_VALUE, (long) getValue(stat) + amount));
	}

}
