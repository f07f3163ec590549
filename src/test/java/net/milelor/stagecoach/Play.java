package net.milelor.stagecoach;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.Game;
import standin.Session;

/**
 * Boots the stand-in game in-process and feeds it console lines, as a player would type them. Like the
 * real game, one run folder (and so one config folder) serves every world the process starts.
 */
final class Play {
	static final Path RUN;
	private static int worlds;

	static {
		try {
			RUN = Files.createTempDirectory("stagecoach-run");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	final Session session;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private Play(String loader, String... options) {
		List<String> args = new ArrayList<>(List.of(loader));
		args.addAll(List.of(options));
		if (!args.contains("--world")) args.addAll(List.of("--world", "world" + ++worlds));
		this.session = Game.boot(args, RUN, new PrintStream(printed, true, StandardCharsets.UTF_8));
		printed.reset();
	}

	static Play fabric(String... options) {
		return new Play("fabric", options);
	}

	/** Runs the lines and returns what the game printed meanwhile. */
	String run(String... lines) {
		printed.reset();
		for (String line : lines) session.run(line);
		return printed.toString(StandardCharsets.UTF_8);
	}
}
