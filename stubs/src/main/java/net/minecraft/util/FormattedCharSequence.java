// Stand-in for Minecraft's FormattedCharSequence: one line of text as the font laid it out.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
	/** The characters of the line (the stand-in keeps no per-character style). */
	String text();
}
