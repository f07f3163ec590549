// Stand-in for Minecraft's LootContextParam: a typed key for a value handed to loot generation.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParam<T> {
	private final String name;

	public LootContextParam(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "<parameter " + name + ">";
	}
}
