// Stand-in for Minecraft's Tag: one NBT value (number, string, list or compound) with its type id.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
	byte TAG_END = 0;
	byte TAG_BYTE = 1;
	byte TAG_INT = 3;
	byte TAG_LONG = 4;
	byte TAG_FLOAT = 5;
	byte TAG_DOUBLE = 6;
	byte TAG_STRING = 8;
	byte TAG_LIST = 9;
	byte TAG_COMPOUND = 10;

	byte getId();

	Tag copy();

	default Optional<String> asString() {
		return Optional.empty();
	}
}
