// Stand-in for Minecraft's SimpleSoundInstance: a sound event played once or looping, at a place or relative to the listener.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance implements SoundInstance {
	private final Identifier location;
	private final boolean looping;

	public SimpleSoundInstance(Identifier location, SoundSource source, float volume, float pitch, RandomSource random, boolean looping,
			int delay, SoundInstance.Attenuation attenuation, double x, double y, double z, boolean relative) {
		this.location = location;
		this.looping = looping;
	}

	@Override
	public Identifier getIdentifier() {
		return location;
	}

	@Override
	public boolean isLooping() {
		return looping;
	}
}
