// Stand-in for Minecraft's Stats: the stat types, here the custom one the mod's stats belong to.
package net.minecraft.stats;

import net.minecraft.resources.Identifier;

public final class Stats {
	public static final StatType<Identifier> CUSTOM = new StatType<>();

	private Stats() {
	}
}
