// Stand-in for Minecraft's SharedSuggestionProvider: suggests the candidates matching what was typed.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
	static CompletableFuture<Suggestions> suggest(Iterable<String> candidates, SuggestionsBuilder builder) {
		String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
		// Only a prefix of the whole candidate matches here; Minecraft also matches text that
		// starts right after any underscore.
		for (String c : candidates)
			if (c.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(c);
		return builder.buildFuture();
	}
}
