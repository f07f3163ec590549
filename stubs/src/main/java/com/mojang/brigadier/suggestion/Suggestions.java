// Stand-in for Brigadier's Suggestions: the sorted completions offered for one position of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
	private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

	private final StringRange range;
	private final List<Suggestion> suggestions;

	public Suggestions(StringRange range, List<Suggestion> suggestions) {
		this.range = range;
		this.suggestions = suggestions;
	}

	public StringRange getRange() {
		return range;
	}

	public List<Suggestion> getList() {
		return suggestions;
	}

	public boolean isEmpty() {
		return suggestions.isEmpty();
	}

	public static CompletableFuture<Suggestions> empty() {
		return CompletableFuture.completedFuture(EMPTY);
	}

	/**
	 * Brigadier returns EMPTY for no inputs and the single Suggestions itself for one input, while
	 * this always rebuilds the result through create.
	 */
	public static Suggestions merge(String command, Collection<Suggestions> input) {
		List<Suggestion> all = new ArrayList<>();
		for (Suggestions s : input) all.addAll(s.getList());
		return create(command, all);
	}

	/** Widens every suggestion to the span they cover together, drops duplicates and sorts them. */
	public static Suggestions create(String command, Collection<Suggestion> suggestions) {
		if (suggestions.isEmpty()) return EMPTY;
		int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
		for (Suggestion s : suggestions) {
			start = Math.min(start, s.getRange().getStart());
			end = Math.max(end, s.getRange().getEnd());
		}
		StringRange range = new StringRange(start, end);
		Map<String, Suggestion> unique = new LinkedHashMap<>();
		for (Suggestion s : suggestions) {
			Suggestion wide = s.expand(command, range);
			unique.putIfAbsent(wide.getText(), wide);
		}
		List<Suggestion> sorted = new ArrayList<>(unique.values());
		sorted.sort(null);
		return new Suggestions(range, sorted);
	}

	@Override
	public String toString() {
		return "Suggestions" + range + suggestions;
	}
}
