// Stand-in for Minecraft's ChatFormatting: the text colours the mod uses.
package net.minecraft;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public enum ChatFormatting {
	AQUA,
	GOLD,
	DARK_GRAY,
	GRAY,
	RED,
	YELLOW;

	/** The lower-case name used in JSON text ("gold"). */
	public String getName() {
		return name().toLowerCase(Locale.ROOT);
	}

	@Nullable
	public static ChatFormatting getByName(@Nullable String name) {
		for (ChatFormatting f : values()) {
			// Only the exact lower-case name matches; Minecraft ignores case here.
			if (f.getName().equals(name)) {
				return f;
			}
		}
		return null;
	}
}
