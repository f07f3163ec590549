// Stand-in for Minecraft's ValueInput: keyed save data being read (see TagValueInput).
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
	boolean getBooleanOr(String key, boolean fallback);

	int getIntOr(String key, int fallback);

	long getLongOr(String key, long fallback);

	double getDoubleOr(String key, double fallback);

	String getStringOr(String key, String fallback);

	/** The value under key decoded with codec; empty when absent or undecodable. */
	<T> Optional<T> read(String key, Codec<T> codec);

	/** The nested input under key, empty when there is none. */
	ValueInput childOrEmpty(String key);
}
