// Stand-in for Minecraft's NumericTag: an NBT number, read as any Java number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
	Number box();
}
