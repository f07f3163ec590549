// Stand-in for Minecraft's UUIDUtil: the UUID codec (here in its string form).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.UUID;

public final class UUIDUtil {
	/**
	 * Strings here; Minecraft's CODEC encodes four ints.
	 */
	public static final Codec<UUID> CODEC = Codec.STRING.comapFlatMap(s -> {
		try {
			return DataResult.success(UUID.fromString(s));
		} catch (IllegalArgumentException e) {
			return DataResult.error(() -> "Invalid UUID " + s);
		}
	}, UUID::toString);

	private UUIDUtil() {
	}
}
