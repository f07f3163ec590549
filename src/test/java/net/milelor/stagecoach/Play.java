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
		// Without --world, each game gets a new numbered world. All of them share RUN, so config
		// written by one test is seen by the next.
		if (!args.contains("--world")) args.addAll(List.of("--world", "world" + ++worlds));
		this.session = Game.boot(args, RUN, new PrintStream(printed, true, StandardCharsets.UTF_8));
		// Output from boot is dropped, so the first run() sees only its own lines.
		printed.reset();
	}

	/** Copies the test pack into {@code folder} of the run folder ({@code <world>/datapacks}, {@code resourcepacks}),
	 * for a game started after it. */
	static void pack(String folder) throws IOException {
		Path from = Path.of("src/test/resources/packs/test");
		try (var files = Files.walk(from)) {
			// Files.walk yields a folder before its contents, so folders are created before files
			// are copied into them.
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = RUN.resolve(folder).resolve("test").resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(to);
				else Files.copy(f, to);
			}
		}
	}

	static Play fabric(String... options) {
		return new Play("fabric", options);
	}

	static Play forge(String... options) {
		return new Play("forge", options);
	}

	static Play neoforge(String... options) {
		return new Play("neoforge", options);
	}

	/** Sets config entries (key, JSON value, ...) in the run folder's config file and reloads it. */
	String config(String... entries) throws IOException {
		Path file = RUN.resolve("config/stagecoach.json");
		String json = Files.readString(file);
		// Entries come in key/value pairs. A key missing from the file leaves the file unchanged.
		for (int i = 0; i < entries.length; i += 2)
			json = json.replaceFirst("\"" + entries[i] + "\": [^,\n]*", "\"" + entries[i] + "\": " + entries[i + 1]);
		Files.writeString(file, json);
		return run("/stagecoach reload");
	}

	/** Puts the config back to its defaults. */
	void defaults() throws IOException {
		Files.deleteIfExists(RUN.resolve("config/stagecoach.json"));
		run("/stagecoach reload");
	}

	/** Runs the lines and returns what the game printed meanwhile. */
	String run(String... lines) {
		// The buffer is cleared first, so the result holds only these lines' output.
		printed.reset();
		for (String line : lines) session.run(line);
		return printed.toString(StandardCharsets.UTF_8);
	}
}
