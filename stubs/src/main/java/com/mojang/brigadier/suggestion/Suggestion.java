// Stand-in for Brigadier's Suggestion: one completion text for a span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public class Suggestion implements Comparable<Suggestion> {
	private final StringRange range;
	private final String text;

	public Suggestion(StringRange range, String text) {
		this.range = range;
		this.text = text;
	}

	public StringRange getRange() {
		return range;
	}

	public String getText() {
		return text;
	}

	/** The same suggestion widened to a larger range of the same command. */
	public Suggestion expand(String command, StringRange wider) {
		if (wider.equals(range)) return this;
		String text = command.substring(wider.getStart(), range.getStart()) + this.text
				+ command.substring(range.getEnd(), wider.getEnd());
		return new Suggestion(wider, text);
	}

	@Override
	public int compareTo(Suggestion o) {
		return text.compareToIgnoreCase(o.text);
	}

	@Override
	public String toString() {
		return text;
	}
}
