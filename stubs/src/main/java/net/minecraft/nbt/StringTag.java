// Stand-in for Minecraft's StringTag: an immutable NBT string.
package net.minecraft.nbt;

import java.util.Optional;

public record StringTag(String value) implements Tag {
	public static StringTag valueOf(String value) {
		return new StringTag(value);
	}

	@Override
	public byte getId() {
		return TAG_STRING;
	}

	@Override
	public StringTag copy() {
		return this;
	}

	@Override
	public Optional<String> asString() {
		return Optional.of(value);
	}

	@Override
	public String toString() {
		return quote(value);
	}

	static String quote(String s) {
		// Double quotes are always used here; the game's quoting may pick single quotes instead.
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
