// Stand-in for Brigadier's CommandDispatcher: registers the command tree, parses input against it and runs commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
	public static final char ARGUMENT_SEPARATOR_CHAR = ' ';

	private final RootCommandNode<S> root = new RootCommandNode<>();

	public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
		LiteralCommandNode<S> node = command.build();
		root.addChild(node);
		return node;
	}

	public int execute(String input, S source) throws CommandSyntaxException {
		return execute(parse(input, source));
	}

	/**
	 * Unlike Brigadier, this stub runs the parsed command once on the original source: it follows
	 * no redirects or forks and reports no results to a result consumer.
	 */
	public int execute(ParseResults<S> parse) throws CommandSyntaxException {
		StringReader reader = parse.getReader();
		if (reader.canRead()) {
			if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
			if (parse.getContext().getRange().isEmpty())
				throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().createWithContext(reader);
		}
		CommandContext<S> context = parse.getContext().build(reader.getString());
		if (context.getCommand() == null)
			throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownCommand().createWithContext(reader);
		return context.getCommand().run(context);
	}

	public ParseResults<S> parse(String command, S source) {
		return parse(new StringReader(command), source);
	}

	public ParseResults<S> parse(StringReader command, S source) {
		return parseNodes(root, command, new CommandContextBuilder<>(source, root, command.getCursor()));
	}

	/**
	 * Tries every usable child that fits the text at the reader, each on its own copy of the context,
	 * and keeps the best outcome: the one that read all input, then one without errors, then the first
	 * registered. When none fits, the errors of the children come back with the context so far.
	 */
	private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
		S source = contextSoFar.getSource();
		Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
		List<ParseResults<S>> potentials = new ArrayList<>();

		for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
			if (!child.canUse(source)) continue;
			CommandContextBuilder<S> context = contextSoFar.copy();
			StringReader reader = new StringReader(originalReader);
			// Unlike Brigadier, a RuntimeException thrown while parsing a node is not wrapped into
			// a command syntax error here; it propagates to the caller.
			try {
				child.parse(reader, context);
				if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR_CHAR)
					throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherExpectedArgumentSeparator().createWithContext(reader);
			} catch (CommandSyntaxException e) {
				errors.put(child, e);
				continue;
			}
			context.withCommand(child.getCommand());
			// This stub ignores redirects; Brigadier continues into a redirect's target node and
			// needs only one character left when a node redirects.
			if (reader.canRead(2)) {
				reader.skip();
				potentials.add(parseNodes(child, reader, context));
			} else {
				potentials.add(new ParseResults<>(context, reader, Map.of()));
			}
		}

		ParseResults<S> best = null;
		for (ParseResults<S> candidate : potentials)
			if (best == null || better(candidate, best)) best = candidate;
		return best != null ? best : new ParseResults<>(contextSoFar, originalReader, errors);
	}

	private static boolean better(ParseResults<?> a, ParseResults<?> b) {
		boolean aDone = !a.getReader().canRead(), bDone = !b.getReader().canRead();
		if (aDone != bDone) return aDone;
		return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
	}

	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
		return getCompletionSuggestions(parse, parse.getReader().getTotalLength());
	}

	/** Completions at the cursor: what each usable child of the last node before the cursor offers. */
	public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse, int cursor) {
		CommandContextBuilder<S> builder = parse.getContext();
		CommandNode<S> parent = builder.getRootNode();
		int start = builder.getRange().getStart();
		for (ParsedCommandNode<S> parsed : builder.getNodes()) {
			if (parsed.getRange().getEnd() >= cursor) break;
			parent = parsed.getNode();
			start = parsed.getRange().getEnd() + 1;
		}
		start = Math.min(start, cursor);
		String truncated = parse.getReader().getString().substring(0, cursor);
		CommandContext<S> context = builder.build(truncated);
		List<Suggestions> all = new ArrayList<>();
		for (CommandNode<S> child : parent.getChildren()) {
			if (!child.canUse(builder.getSource())) continue;
			try {
				// This stub waits for each child's suggestions in turn and returns an already
				// completed future; Brigadier combines the children's futures as they finish.
				all.add(child.listSuggestions(context, new SuggestionsBuilder(truncated, start)).join());
			} catch (CommandSyntaxException ignored) {
				// a provider that can't suggest here offers nothing
			}
		}
		return CompletableFuture.completedFuture(Suggestions.merge(truncated, all));
	}
}
