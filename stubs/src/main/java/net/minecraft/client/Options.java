// Stand-in for Minecraft's Options: the player's video settings the mod reads.
package net.minecraft.client;

import net.minecraft.server.level.ParticleStatus;

public final class Options {
	private final OptionInstance<ParticleStatus> particles = new OptionInstance<>(ParticleStatus.ALL);

	public OptionInstance<ParticleStatus> particles() {
		return particles;
	}
}
