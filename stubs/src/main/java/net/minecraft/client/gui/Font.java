// Stand-in for Minecraft's Font: measures text at 6 GUI pixels a character and wraps lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	private static final int CHAR_W = 6;

	public int width(String text) {
		// Every character counts as 6 wide; Minecraft's font measures each glyph.
		return text.length() * CHAR_W;
	}

	public int width(Component text) {
		return width(text.getString());
	}

	/** The longest start of the text that fits the width. */
	public String plainSubstrByWidth(String text, int width) {
		return text.substring(0, Math.min(text.length(), Math.max(0, width / CHAR_W)));
	}

	/** Word-wraps the text into lines no wider than the width (a word too long for a line is cut). */
	public List<FormattedCharSequence> split(Component text, int width) {
		int max = Math.max(1, width / CHAR_W);
		List<FormattedCharSequence> lines = new ArrayList<>();
		for (String para : text.getString().split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ")) {
				for (; word.length() > max; word = word.substring(max)) {
					if (!line.isEmpty()) lines.add(line(line));
					lines.add(line(new StringBuilder(word.substring(0, max))));
				}
				if (!line.isEmpty() && line.length() + 1 + word.length() > max) lines.add(line(line));
				if (!line.isEmpty()) line.append(' ');
				line.append(word);
			}
			lines.add(line(line));
		}
		return lines;
	}

	private static FormattedCharSequence line(StringBuilder b) {
		String s = b.toString();
		b.setLength(0);
		return () -> s;
	}
}
