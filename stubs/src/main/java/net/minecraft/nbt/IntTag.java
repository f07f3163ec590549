// Stand-in for Minecraft's IntTag: an immutable NBT int.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
	public static IntTag valueOf(int value) {
		// A new tag is made on each call; the game caches small values.
		return new IntTag(value);
	}

	@Override
	public byte getId() {
		return TAG_INT;
	}

	@Override
	public IntTag copy() {
		return this;
	}

	@Override
	public Number box() {
		return value;
	}

	@Override
	public String toString() {
		return value + "";
	}
}
