/*
 * Drives a Fabric server through Play with admin console commands and checks the printed text, the
 * blocks in the overworld and the stop state. Each test boots its own game and ends it with quit;
 * a world is new unless a test names one, but all games share one run folder and so one config
 * file and one exports folder. That sharing is what lets the export test read in a fresh world
 * what an earlier world wrote, and why the config test deletes its file in a finally block.
 */
package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.milelor.stagecoach.block.StagecoachBlock;
import net.milelor.stagecoach.block.StagecoachPartBlock;
import net.milelor.stagecoach.travel.StagecoachState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** The server side under Fabric, driven through the console as an admin would. */
class AdminCommandsTest {
	@Test
	void configIsWrittenWithDefaultsAndBadValuesAreReportedOnReload() throws Exception {
		Play game = Play.fabric();
		Path config = Play.RUN.resolve("config/stagecoach.json");
		// Deleting the file first makes the reload write a fresh default file, whatever an earlier
		// test left in the shared run folder.
		Files.deleteIfExists(config);
		game.run("/stagecoach reload");
		String defaults = Files.readString(config);
		assertTrue(defaults.contains("\"maxCost\": 10"), defaults);
		try {
			// Only the maxCost entry is changed, so the reload should report exactly one problem.
			Files.writeString(config, defaults.replace("\"maxCost\": 10", "\"maxCost\": -5"));
			String out = game.run("/stagecoach reload");
			assertTrue(out.contains("with 1 problem(s)") && out.contains("maxCost must be a whole number"), out);
			// After the refused value, the loaded config still reads 10, not -5.
			assertEquals(10, net.milelor.stagecoach.config.StagecoachConfig.get().maxCost);
		} finally {
			// Runs even when an assertion fails: the file is removed and reloaded so later tests
			// sharing the run folder start from defaults.
			Files.delete(config);
			game.run("/stagecoach reload", "quit");
		}
	}

	@Test
	void createPlacesTheCoachAndRefusesBadInput() {
		Play game = Play.fabric();
		// Facing east turns the three-cell body onto the x axis, so 11 64 10, one block east of
		// the controller, holds one of its parts.
		assertTrue(game.run("/stagecoach stop create Alpha 10 64 10 east spruce").contains("Created stop #1 Alpha at 10 64 10."));
		var level = game.session.server().overworld();
		assertInstanceOf(StagecoachBlock.class, level.getBlockState(new BlockPos(10, 64, 10)).getBlock());
		assertInstanceOf(StagecoachPartBlock.class, level.getBlockState(new BlockPos(11, 64, 10)).getBlock());

		// A magma block is placed at 30 63 30, below the Hot stop's spot, before the bad creates
		// run; every refusal lands in the one output string checked below.
		String out = game.run("hold minecraft:magma_block", "place 30 63 30",
				"/stagecoach stop create Hot 30 65 30",
				"/stagecoach stop create Up 50 64 50 up",
				"/stagecoach stop create Plastic 50 64 50 north plastic",
				"/stagecoach stop create " + "x".repeat(30),
				"/stagecoach stop create Again 10 64 10");
		assertTrue(out.contains("A coach can't stand on Magma Block."), out);
		assertTrue(out.contains("up is not a facing"), out);
		assertTrue(out.contains("plastic is not a stagecoach wood"), out);
		assertTrue(out.contains("A stop name must have 1 to 24 characters."), out);
		assertTrue(out.contains("Another coach is in the way."), out);
		// Only Alpha exists afterwards: no refused create left a coach behind.
		assertEquals(1, StagecoachState.get(game.session.server()).coaches().size());
		game.run("quit");
	}

	@Test
	void stopsAreCuratedByIdOrNameAndAmbiguousNamesRefuse() {
		Play game = Play.fabric();
		// Two stops share the name Alpha and get ids #1 and #2, so naming Alpha alone is
		// ambiguous.
		game.run("/stagecoach stop create Alpha 10 64 10", "/stagecoach stop create Alpha 10 64 40",
				"/stagecoach stop create Beta 200 64 10");
		String out = game.run("/stagecoach stop info Alpha");
		assertTrue(out.contains("#1 Alpha") && out.contains("#2 Alpha") && out.contains("Several stops match Alpha"), out);

		// A quoted "#2" selects by id, a bare 1 is also read as an id, and a name with a space is
		// quoted.
		out = game.run("/stagecoach stop rename \"#2\" Second Alpha",
				"/stagecoach stop setowner 1 Dev",
				"/stagecoach stop flag locked \"Second Alpha\" true",
				"/stagecoach stop cost Beta 2.5",
				"/stagecoach stop scene Beta stagecoach:desert",
				"/stagecoach stop info Beta",
				"/stagecoach stop tp Beta",
				"/stagecoach stop remove 1 keepCoach",
				"/stagecoach stop remove Beta",
				"/stagecoach stop list");
		assertTrue(out.contains("Stop #2 is now called Second Alpha."), out);
		assertTrue(out.contains("Stop #1 Alpha now belongs to Dev."), out);
		assertTrue(out.contains("Cost multiplier: 2.5, scene: stagecoach:desert"), out);
		assertTrue(out.contains("Teleported to Beta."), out);
		// Only #2 is left, now with its new name and the locked flag set above.
		assertTrue(out.contains("1 stop(s), page 1 of 1:") && out.contains("#2 Second Alpha") && out.contains("[locked]"), out);
		var level = game.session.server().overworld();
		assertInstanceOf(StagecoachBlock.class, level.getBlockState(new BlockPos(10, 64, 10)).getBlock());
		assertTrue(level.getBlockState(new BlockPos(200, 64, 10)).isAir());
		assertTrue(game.run("/stagecoach stop info Nowhere").contains("No stop matches Nowhere"));
		game.run("quit");
	}

	@Test
	void journeysRunOnTicksAndCanBeCancelled() {
		Play game = Play.fabric();
		// Every player learns every stop, then Alex forgets Beta again.
		game.run("join Alex", "/stagecoach stop create Beta 300 64 10 east",
				"/stagecoach discover @a *", "/stagecoach forget Alex Beta");
		ServerPlayer dev = game.session.server().getPlayerList().getPlayerByName("Dev");
		// Without free the fare applies, and Dev's send is refused with a fare message.
		String out = game.run("/stagecoach journey send Dev Beta", "/stagecoach journey list");
		assertTrue(out.contains("Couldn't send Dev: The fare is"), out);

		out = game.run("/stagecoach journey send Dev Beta free", "/stagecoach journey list", "tick 20");
		assertTrue(out.contains("1 journey(s) under way:") && out.contains("Dev to Beta"), out);
		// 2500 is 50 squared: after 20 ticks Dev is still more than 50 blocks from Beta.
		assertTrue(dev.position().distanceToSqr(new net.minecraft.world.phys.Vec3(300, 64, 10)) > 2500);
		out = game.run("tick 200");
		assertTrue(out.contains("[actionbar] Arrived at Beta."), out);
		// 36 is 6 squared: after 200 more ticks Dev stands within 6 blocks of Beta.
		assertTrue(dev.position().distanceToSqr(new net.minecraft.world.phys.Vec3(300, 64, 10)) < 36, dev.position().toString());

		out = game.run("/stagecoach journey send Alex Beta free", "/stagecoach journey cancel Alex",
				"/stagecoach journey send Alex Beta free instant");
		assertTrue(out.contains("An admin ended your journey to Beta.") && out.contains("Cancelled 1 journey(s)."), out);
		assertTrue(out.contains("[actionbar Alex] Arrived at Beta."), out);
		game.run("quit");
	}

	@Test
	void exportedStopsAreImportedOnAFreshWorld() {
		Play game = Play.fabric();
		game.run("/stagecoach stop create Alpha 10 64 10", "/stagecoach stop create Beta 200 64 10 west birch");
		// The export lands in the run folder, not the world, so the game booted on world fresh
		// below can read it.
		assertTrue(game.run("/stagecoach export net1").contains("Exported 2 stop(s)"));
		assertTrue(Files.exists(Play.RUN.resolve("config/stagecoach/exports/net1.json")));
		game.run("quit");

		Play fresh = Play.fabric("--world", "fresh");
		String out = fresh.run("/stagecoach import net1", "/stagecoach import net1", "/stagecoach stop info Beta");
		// The second import of the same file skips both stops, since they already exist.
		assertTrue(out.contains("Imported 2 stop(s), 0 skipped.") && out.contains("Imported 0 stop(s), 2 skipped."), out);
		// Facing and wood given at create time survive the export and import.
		assertTrue(out.contains("At minecraft:overworld 200 64 10, facing west") && out.contains("wood: birch"), out);
		assertInstanceOf(StagecoachBlock.class, fresh.session.server().overworld().getBlockState(new BlockPos(200, 64, 10)).getBlock());
		fresh.run("quit");
	}

	@Test
	void aPlayerWithoutTheAdminLevelIsRefusedTheWholeTree() {
		Play game = Play.fabric();
		// Alex has no admin level, so the whole stagecoach tree is unknown to him and no list is
		// printed.
		String out = game.run("join Alex", "as Alex /stagecoach stop list", "as Alex /stagecoach reload");
		assertTrue(out.contains("[chat Alex] Unknown command"), out);
		assertFalse(out.contains("stop(s), page"), out);
		game.run("quit");
	}

	@Test
	void theNetworkIsSavedOnQuitAndLoadedBack() {
		// Both games boot the world named saved, so the second one loads what the first wrote on
		// quit.
		Play game = Play.fabric("--world", "saved");
		game.run("/stagecoach stop create Alpha 10 64 10", "/stagecoach stop flag hidden Alpha true", "quit");
		Play again = Play.fabric("--world", "saved");
		String out = again.run("/stagecoach stop list");
		assertTrue(out.contains("#1 Alpha") && out.contains("[hidden]"), out);
		assertInstanceOf(StagecoachBlock.class, again.session.server().overworld().getBlockState(new BlockPos(10, 64, 10)).getBlock());
		again.run("quit");
	}
}
