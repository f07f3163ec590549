// Stand-in for Minecraft's ValueOutput: keyed save data being written (see TagValueOutput).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
	void putBoolean(String key, boolean value);

	void putInt(String key, int value);

	void putLong(String key, long value);

	void putDouble(String key, double value);

	void putString(String key, String value);

	/** Encodes value with codec under key; a value the codec can't encode is left out. */
	<T> void store(String key, Codec<T> codec, T value);

	/** A nested output under key. */
	ValueOutput child(String key);
}
