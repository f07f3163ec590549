/*
 * Plays whole sessions through Play.fabric, which runs scripted commands on a client and server
 * together and returns a log of tagged lines such as [actionbar], [screen], [sound] and [toast]
 * for the assertions to search. Each test starts its own game and ends it with quit. twoStops
 * builds the shared setup: a named stop near the origin and a discovered stop a hundred blocks
 * east. Tests also read state directly, such as the block at a position, a player's level and game
 * mode, and the client's render submissions.
 */
package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** A player places, names, discovers and rides a coach under Fabric, client and server together. */
class PlayerFlowTest {
	/**
	 * Sent six times right after the naming screen opens; after those six the screen shows Confirm
	 * as inactive, so whatever is typed next is the whole name.
	 */
	private static final String CLEAR = "key 259";

	/** Dev places a coach at 0 64 5 and names it; Alex has one at 100 64 5 that Dev has discovered and stands by. */
	private Play twoStops() {
		Play game = Play.fabric();
		// xp 30 gives Dev the levels the travel tests see drop to 28 and return to 30. Placing
		// against y 63 puts each coach at y 64, where later use commands aim, and Dev then uses
		// Alex's coach at 100 64 5 to discover it.
		game.run("xp 30", "hold stagecoach:oak_stagecoach", "place 0 63 5", "tick",
				CLEAR, CLEAR, CLEAR, CLEAR, CLEAR, CLEAR, "type Riverside", "key 257", "tick",
				"join Alex", "as Alex tp 100 64 0", "as Alex hold stagecoach:spruce_stagecoach", "as Alex place 100 63 5",
				"tick", "tp 100 64 0", "use 100 64 5", "tick");
		return game;
	}

	@Test
	void placingOpensTheNamingScreenAndRefusalsPlaceNothing() {
		Play game = Play.fabric();
		String out = game.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick");
		assertTrue(out.contains("[sound] stagecoach:coach.place") && out.contains("[particle] stagecoach:road_dust"), out);
		assertTrue(out.contains("[screen] opened Name Your Stop"), out);
		assertInstanceOf(StagecoachBlock.class, game.session.server().overworld().getBlockState(new BlockPos(0, 64, 5)).getBlock());

		// The magma block sits at 20 64 5 and the coach is aimed onto it, so a refused coach
		// leaves 20 65 5 as air.
		out = game.run("key 256", "hold minecraft:magma_block", "place 20 63 5", "hold stagecoach:oak_stagecoach", "place 20 64 5", "tick");
		assertTrue(out.contains("[actionbar] A coach can't stand on Magma Block."), out);
		assertTrue(game.session.server().overworld().getBlockState(new BlockPos(20, 65, 5)).isAir());
		assertFalse(out.contains("opened Name Your Stop"), out);
		game.run("quit");
	}

	@Test
	void theNamingScreenRenamesAndHoldsConfirmBackForBadNames() {
		Play game = Play.fabric();
		game.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick", CLEAR, CLEAR, CLEAR, CLEAR, CLEAR, CLEAR);
		assertTrue(game.run("screen").contains("Confirm (inactive)"));
		// Twenty-five characters is one over the 24 that RulesTest holds CoachNames.clean to, and
		// Confirm stays inactive.
		assertTrue(game.run("type " + "x".repeat(25), "screen").contains("Confirm (inactive)"));
		String out = game.run("key 256", "use 0 64 5", "tick");
		assertTrue(out.contains("[screen] closed"), out);
		game.run("key 256", "place 0 63 5");
		// Leaving the naming screen without confirming still gives the first coach the default
		// name Stop 1.
		out = game.run("use 0 64 5", "tick", "screen");
		assertTrue(out.contains("Stop 1"), out);
		game.run("key 256", "quit");

		Play named = Play.fabric("--world", "w2");
		out = named.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick",
				CLEAR, CLEAR, CLEAR, CLEAR, CLEAR, CLEAR, "type Riverside", "key 257", "tick");
		assertTrue(out.contains("[actionbar] The stop is now called Riverside."), out);
		named.run("quit");
	}

	@Test
	void discoveringAndListingStops() {
		Play game = Play.fabric();
		// Dev has 1 level, one short of the 2-level fare; Alex places second, so Alex's coach is
		// Stop 2 and Dev's is Stop 1.
		String out = game.run("xp 1", "hold stagecoach:oak_stagecoach", "place 0 63 5", "tick", "key 256",
				"join Alex", "as Alex tp 100 64 0", "as Alex hold stagecoach:spruce_stagecoach", "as Alex place 100 63 5",
				"tick", "tp 100 64 0", "use 100 64 5", "tick");
		assertTrue(out.contains("[actionbar] Discovered Stop 2!") && out.contains("[toast] Stop 2 / Coach stop discovered")
				&& out.contains("[sound] stagecoach:stop.discover") && out.contains("[particle] stagecoach:lantern_ember"), out);
		out = game.run("use 100 64 5", "tick", "screen");
		// Stop 1 at 0 64 5 lies 100 blocks from Stop 2 at 100 64 5, the distance the row shows.
		assertTrue(out.contains("[screen] opened Stop 2") && out.contains("text 135 77 Stop 1")
				&& out.contains("text 145 88 100") && out.contains("text 198 88 0:05"), out);
		assertTrue(game.run("mouse 150 80", "screen").contains("You can't afford the fare of 2 levels."));
		// Dev's stop still has its default name in this game, so a search for Riv matches nothing.
		assertTrue(game.run("type Riv", "screen").contains("No stop matches your search."));
		game.run("quit");
	}

	@Test
	void travellingTakesTheFareAndArrivesInTheOldGameMode() {
		Play game = twoStops();
		ServerPlayer dev = game.session.server().getPlayerList().getPlayerByName("Dev");
		// mouse 150 80 lands on the Stop 1 row drawn at 135 77, and click 3 starts the trip, which
		// costs 2 of Dev's 30 levels.
		String out = game.run("use 100 64 5", "tick", "mouse 150 80", "click 3", "tick");
		assertTrue(out.contains("[screen] opened Travelling to Riverside"), out);
		assertEquals(28, dev.experienceLevel);
		assertEquals(GameType.SPECTATOR, dev.gameMode.getGameModeForPlayer());
		assertTrue(game.run("screen").contains("0:05 left"));
		// 100 ticks is five seconds at 20 ticks a second, the 0:05 the screen showed.
		out = game.run("tick 100");
		assertTrue(out.contains("[actionbar] Arrived at Riverside.") && out.contains("[screen] closed"), out);
		assertEquals(GameType.SURVIVAL, dev.gameMode.getGameModeForPlayer());
		// A squared distance under 36 means within 6 blocks of Riverside's coach.
		assertTrue(dev.position().distanceToSqr(new net.minecraft.world.phys.Vec3(0, 64, 5)) < 36, dev.position().toString());
		assertTrue(game.run("stats").contains("stagecoach:journeys_completed = 1"));
		game.run("quit");
	}

	@Test
	void abandoningRefundsAndReturnsToTheOrigin() {
		Play game = twoStops();
		ServerPlayer dev = game.session.server().getPlayerList().getPlayerByName("Dev");
		// Pressing 150 80 twice starts the trip without click 3, and the 20 ticks leave Dev
		// partway into the ride with the fare already taken.
		game.run("use 100 64 5", "tick", "mouse 150 80", "mouse 150 80", "tick", "tick 20");
		assertEquals(28, dev.experienceLevel);
		String out = game.run("key 256", "screen");
		assertTrue(out.contains("[screen] opened Abandon the journey?") && out.contains("widget 1: Keep Going"), out);
		// click 0 is the choice beside Keep Going at widget 1; it refunds the 2 levels and puts
		// Dev back within 6 blocks of Alex's coach.
		out = game.run("click 0", "tick 2");
		assertTrue(out.contains("Your journey to Riverside was cancelled."), out);
		assertEquals(30, dev.experienceLevel);
		assertTrue(dev.position().distanceToSqr(new net.minecraft.world.phys.Vec3(100, 64, 5)) < 36, dev.position().toString());
		game.run("quit");
	}

	@Test
	void theClientConfigScreenWritesItsFileAndGreysForcedOptions() throws Exception {
		Play game = Play.fabric();
		String out = game.run("config", "screen");
		assertTrue(out.contains("[screen] opened Stagecoach Settings") && !out.contains("(inactive)"), out);
		game.run("click 0", "click 7");
		assertTrue(Files.readString(Play.RUN.resolve("config/stagecoach-client.json")).contains("true"));

		Path config = Play.RUN.resolve("config/stagecoach.json");
		try {
			// Only the exact text "forceClientTravelStyle": "none" is replaced, so a file with
			// other spacing stays unchanged and the inactive check fails.
			Files.writeString(config, Files.readString(config).replace("\"forceClientTravelStyle\": \"none\"", "\"forceClientTravelStyle\": \"map\""));
			out = game.run("/stagecoach reload", "tick", "config", "screen");
			assertTrue(out.contains("(inactive)"), out);
		} finally {
			Files.delete(config);
			game.run("key 256", "/stagecoach reload", "quit");
		}
	}

	@Test
	void theCoachAndThePlacementGhostAreSubmittedWithTheirModelTextureAndFacing() {
		Play game = Play.fabric();
		game.run("hold stagecoach:oak_stagecoach", "look 0 63 5", "tick");
		var submits = game.session.client().levelRenderer.collector.submits;
		assertTrue(submits.stream().anyMatch(s -> s.toString().contains("entity_translucent(stagecoach:textures/entity/stagecoach/oak.png)")), submits.toString());
		game.run("place 0 63 5", "tick", "key 256", "hold minecraft:stone", "tick");
		assertTrue(submits.stream().anyMatch(s -> "stagecoach:block/stagecoach".equals(String.valueOf(s.model()))
				&& s.renderType().toString().contains("oak.png") && s.yaw() == -90), submits.toString());
		game.run("quit");
	}
}
