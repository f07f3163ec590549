// Stand-in for Minecraft's GameType: the game modes, by their saved names.
package net.minecraft.world.level;

import net.minecraft.world.entity.player.Abilities;

import org.jetbrains.annotations.Nullable;

public enum GameType {
	SURVIVAL("survival"), CREATIVE("creative"), ADVENTURE("adventure"), SPECTATOR("spectator");

	private final String name;

	GameType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static GameType byName(String name, @Nullable GameType fallback) {
		for (GameType type : values()) {
			if (type.name.equals(name)) {
				return type;
			}
		}
		return fallback;
	}

	/** Sets what a player in this mode may do: fly in creative and spectator, build instantly in creative. */
	public void updatePlayerAbilities(Abilities abilities) {
		abilities.mayfly = this == CREATIVE || this == SPECTATOR;
		abilities.instabuild = this == CREATIVE;
		abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
		if (!abilities.mayfly) {
			abilities.flying = false;
		}
		if (this == SPECTATOR) {
			abilities.flying = true;
		}
	}
}
