package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

/** Data packs as a pack maker ships them in a world's datapacks folder: tables, travel rules, natural stops, advancements. */
class DataPackTest {
	/**
	 * JUnit's per-test instance means this buffer starts empty for each test.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();

	private Play packed(String world) throws Exception {
		Play.pack(world + "/datapacks");
		// The one-element array carries the game out of the lambda, which can only assign to a
		// field or array slot.
		Play[] game = new Play[1];
		// The log is caught during boot, since pack loading and its errors happen then.
		logging(() -> game[0] = Play.fabric("--world", world));
		return game[0];
	}

	/** Runs {@code action} with the mod's log caught in {@link #log}. */
	private void logging(Runnable action) {
		// System.err is swapped for the duration and restored in finally, so a throwing action
		// can't leave the log redirected.
		PrintStream err = System.err;
		System.setErr(new PrintStream(log, true));
		try {
			action.run();
		} finally {
			System.setErr(err);
		}
	}

	@Test
	void brokenTablesAreLoggedWithTheirIdAndSkipped() throws Exception {
		Play game = packed("tables");
		String logged = log.toString();
		assertTrue(logged.contains("Skipping test:stagecoach/name_pools/broken.json"), logged);
		assertTrue(logged.contains("theme test:lost names the pool test:nowhere"), logged);
		assertTrue(logged.contains("offers its coach stop to 1 structure template pools"), logged);
		// Clearing the buffer first makes the next assertion see only what /reload logged.
		log.reset();
		logging(() -> game.run("/reload"));
		assertTrue(log.toString().contains("Skipping test:stagecoach/name_pools/broken.json"), log.toString());
		game.run("quit");
	}

	@Test
	void travelRulesLockDestinationsAndScaleFares() throws Exception {
		Play game = packed("rules");
		String out = game.run("/stagecoach stop create Home 3 64 0", "/stagecoach stop create Castle 300 64 0",
				"/stagecoach stop create Harbour 150 64 0", "/stagecoach discover Dev *", "xp 30",
				"/stagecoach journey send Dev Castle");
		assertTrue(out.contains("Couldn't send Dev: Only veterans ride to the Castle"), out);
		out = game.run("tp 3 64 -2", "use 3 64 0", "tick", "mouse 150 104", "screen");
		// Both the Harbour and Castle rows appear on the travel screen with their numbers.
		// Castle's row also carries the veteran rule's message, even though the stop is listed.
		assertTrue(out.contains("text 135 77 Harbour") && out.contains("text 176 88 6"), out);
		assertTrue(out.contains("text 135 101 Castle") && out.contains("text 176 112 2"), out);
		assertTrue(out.contains("Only veterans ride to the Castle"), out);
		assertTrue(game.run("key 256", "xp 45", "/stagecoach journey send Dev Castle free").contains("Sent 1 player(s) to Castle."));
		game.run("quit");
	}

	@Test
	void injectedPoolsGrowLockedNamedStopsInTheirThemesWood() throws Exception {
		Play game = packed("natural");
		game.run("generate test:village/streets 100 64 0 3", "tick");
		String out = game.run("/stagecoach stop list");
		// The name is drawn from a pool, so any of its three names is accepted.
		assertTrue(out.matches("(?s).*#1 (Grey|Windy|Salt) Harbour - minecraft:overworld 120 64 4, owner the server \\[locked].*"), out);
		var level = game.session.server().overworld();
		assertEquals("minecraft:spruce_fence", BuiltInRegistries.BLOCK.getKey(level.getBlockState(new BlockPos(117, 64, 0)).getBlock()).toString());
		// The wood comes from the theme, which allows spruce or birch.
		assertTrue(game.run("/stagecoach stop info 1").matches("(?s).*wood: (spruce|birch).*"));
		out = game.run("break 120 64 4");
		assertTrue(out.contains("This coach is locked"), out);
		game.run("quit");
	}

	@Test
	void advancementsDecodeTheirConditionsGrantAndFollowTheConfig() throws Exception {
		Play game = packed("advancements");
		assertTrue(log.toString().contains("Couldn't load advancement test:bad_key"), log.toString());
		String out = game.run("hold stagecoach:birch_stagecoach", "place 10 63 10");
		assertTrue(out.contains("[advancement] Dev: stagecoach:place_coach") && out.contains("[advancement] Dev: test:birch_coach"), out);

		Path config = Play.RUN.resolve("config/stagecoach.json");
		// The config is shared by the whole run folder, so finally deletes it and reloads defaults
		// whatever the asserts do.
		try {
			Files.writeString(config, Files.readString(config).replace("\"builtinAdvancements\": true", "\"builtinAdvancements\": false"));
			out = game.run("/stagecoach reload", "/reload", "hold stagecoach:oak_stagecoach", "place 20 63 20");
			assertFalse(out.contains("stagecoach:place_coach"), out);
		} finally {
			Files.delete(config);
			game.run("/stagecoach reload", "quit");
		}
	}

	@Test
	void aResourcePacksSceneIsWhatTheStopsTravellersSee() throws Exception {
		Play.pack("resourcepacks");
		Play game = packed("scenes");
		assertTrue(log.toString().contains("Skipping the travel scene test:stagecoach/scenes/broken.json"), log.toString());
		game.config("forceClientTravelStyle", "\"road\"");
		String out = game.run("tick", "/stagecoach stop create Beta 300 64 10", "/stagecoach stop scene Beta test:harbour",
				"/stagecoach discover Dev *", "xp 30", "/stagecoach journey send Dev Beta", "tick");
		// Defaults are restored before asserting, so a failure can't leave the forced travel style
		// set for later tests.
		game.defaults();
		assertTrue(out.contains("[sound] test:waves (loop)") && !out.contains("journey.loop"), out);
		game.run("quit");
	}
}
