package net.milelor.stagecoach;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import standin.Game;
import standin.Session;

/** Boots the stand-in game in-process and feeds it console lines, as a player would type them. */
final class Play {
	final Path dir;
	final Session session;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	private Play(Path dir, String loader, String... options) {
		this.dir = dir;
		List<String> args = new ArrayList<>(List.of(loader));
		args.addAll(List.of(options));
		this.session = Game.boot(args, dir, new PrintStream(printed, true, StandardCharsets.UTF_8));
		printed.reset();
	}

	static Play fabric(Path dir, String... options) {
		return new Play(dir, "fabric", options);
	}

	/** Runs the lines and returns what the game printed meanwhile. */
	String run(String... lines) {
		printed.reset();
		for (String line : lines) session.run(line);
		return printed.toString(StandardCharsets.UTF_8);
	}
}
