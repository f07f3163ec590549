/*
 * Tests the coach rules and every way a journey ends, under Fabric. Each test builds its world
 * with one helper, alexAtHisCoach or devAtHisCoach, which stores the game in the field; ride
 * drives the travel screen as a player would. Some tests reboot the same named world, replacing
 * the field, so the method after each test quits whichever game is current. Config changes are put
 * back to defaults there, because the file is shared by every test.
 */
package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The coach rules and every way a journey can end, under Fabric. */
class JourneyRulesTest {
	/**
	 * Set by a helper and replaced on each reboot; null when a test never got to its helper.
	 */
	private Play game;

	@AfterEach
	void quit() throws Exception {
		// A stopped session is skipped, since abandon or quit already ended it.
		if (game != null && !game.session.stopped()) {
			game.defaults();
			game.run("quit");
		}
	}

	/** Alex's coach at 10 64 13, an admin stop Beta far east; both known to Alex, who stands by his coach. */
	private ServerPlayer alexAtHisCoach(String... options) {
		game = Play.fabric(options);
		// Placing on 10 63 13 puts the controller at 10 64 13; Alex keeps 5 levels for the fares
		// below.
		game.run("join Alex", "as Alex xp 5", "as Alex tp 10 64 10", "as Alex hold stagecoach:oak_stagecoach",
				"as Alex place 10 63 13", "/stagecoach stop create Beta 300 64 10 east", "/stagecoach discover Alex *");
		return game.session.server().getPlayerList().getPlayerByName("Alex");
	}

	@Test
	void onlyTheOwnerBreaksAndLockedCoachesSurviveExplosions() throws Exception {
		alexAtHisCoach();
		// 10 64 14 is a part of Alex's coach, so Bob's break is refused as a non-owner.
		String out = game.run("join Bob", "as Bob break 10 64 14");
		assertTrue(out.contains("[actionbar Bob] Only the coach's owner can break it."), out);
		out = game.run("as Alex break 10 64 14", "/stagecoach stop list");
		// Breaking a part drops one item and clears the controller too, while Beta keeps the stop
		// count at 1.
		assertTrue(out.contains("[drop] 1 stagecoach:oak_stagecoach") && out.contains("Alex breaks") && out.contains("1 stop(s)"), out);
		assertTrue(game.session.server().overworld().getBlockState(new BlockPos(10, 64, 13)).isAir());

		// With owner-only breaking off, Locked still refuses and Open breaks without a drop.
		game.config("onlyOwnerCanBreak", "false");
		game.run("/stagecoach stop create Locked 40 64 40", "/stagecoach stop create Open 46 64 40",
				"/stagecoach stop flag locked Locked true");
		assertTrue(game.run("break 40 64 40").contains("This coach is locked and can't be broken."));
		assertFalse(game.run("break 46 64 40").contains("[drop]"));
		game.run("/stagecoach stop create Open 46 64 40");
		// The blast at 43 64 40 lies between the two stops and removes Open only, since Open was
		// re-created just before it.
		game.run("explode 43 64 40 4");
		out = game.run("/stagecoach stop list");
		assertTrue(out.contains("Locked") && !out.contains("Open"), out);
	}

	@Test
	void deathAGameModeChangeAndARemovedStopEndTheJourney() {
		ServerPlayer alex = alexAtHisCoach();
		String out = game.run("/stagecoach journey send Alex Beta", "tick 10", "as Alex kill", "tick");
		assertTrue(out.contains("You died on the way to Beta."), out);
		alex = game.session.server().getPlayerList().getPlayerByName("Alex");
		// After dying on the way, Alex's level is 5, as before the journey.
		assertEquals(5, alex.experienceLevel);

		out = game.run("as Alex tp 10 64 10", "/stagecoach journey send Alex Beta", "as Alex gamemode creative", "tick");
		assertTrue(out.contains("Your journey to Beta ended: your game mode changed."), out);
		alex = game.session.server().getPlayerList().getPlayerByName("Alex");
		// The game mode change ends the journey and stays in place.
		assertEquals(GameType.CREATIVE, alex.gameMode.getGameModeForPlayer());

		out = game.run("as Alex gamemode survival", "/stagecoach journey send Alex Beta", "/stagecoach stop remove Beta", "tick");
		assertTrue(out.contains("Your journey to Beta ended: the stop is gone."), out);
	}

	@Test
	void leavingQuittingAndCrashingMidJourneyReturnAndRefund() {
		// The world is named ends so each reboot below loads the same world.
		alexAtHisCoach("--world", "ends");
		game.run("/stagecoach journey send Alex Beta", "tick 10", "leave Alex", "join Alex");
		ServerPlayer alex = game.session.server().getPlayerList().getPlayerByName("Alex");
		// 36 is 6 squared: leaving and rejoining puts Alex back within 6 blocks of where he set
		// off.
		assertTrue(alex.position().distanceToSqr(new Vec3(10, 64, 10)) < 36, alex.position().toString());
		assertEquals(5, alex.experienceLevel);

		game.run("/stagecoach journey send Alex Beta", "tick 10");
		// The server is abandoned without the quit path, and the next boot reports the interrupted
		// journey and restores level and game mode.
		game.session.server().abandon();
		game = Play.fabric("--world", "ends");
		String out = game.run("join Alex", "tick");
		assertTrue(out.contains("[chat Alex] Your journey to Beta was interrupted; you are back where you set off."), out);
		alex = game.session.server().getPlayerList().getPlayerByName("Alex");
		assertEquals(5, alex.experienceLevel);
		assertEquals(GameType.SURVIVAL, alex.gameMode.getGameModeForPlayer());

		// A plain quit mid-journey also returns Alex to his start with his levels on the next
		// boot.
		game.run("/stagecoach journey send Alex Beta", "tick 10", "quit");
		game = Play.fabric("--world", "ends");
		game.run("join Alex");
		alex = game.session.server().getPlayerList().getPlayerByName("Alex");
		assertTrue(alex.position().distanceToSqr(new Vec3(10, 64, 10)) < 36, alex.position().toString());
		assertEquals(5, alex.experienceLevel);
	}

	@Test
	void aTravellersCameraStaysOnTheRoad() {
		alexAtHisCoach();
		game.run("as Alex gamemode spectator");
		// As a spectator Alex can view from Dev; during a journey the view stays on Alex.
		assertTrue(game.run("attack Alex Dev").contains("Alex views from Dev"));
		game.run("as Alex gamemode survival", "/stagecoach journey send Alex Beta", "tick");
		assertTrue(game.run("attack Alex Dev").contains("Alex views from Alex"));
	}

	/** Dev's own coach at 0 64 5 with Beta far east known; Dev stands by it with 5 levels. */
	private ServerPlayer devAtHisCoach() {
		game = Play.fabric();
		// The tick and key press get past the screen the placement opens before the stop is made.
		game.run("xp 5", "hold stagecoach:oak_stagecoach", "place 0 63 5", "tick", "key 256",
				"/stagecoach stop create Beta 300 64 10 east", "/stagecoach discover Dev *");
		return game.session.server().getPlayerList().getPlayerByName("Dev");
	}

	/** Dev uses his coach, picks the first row and presses Travel, as a player would. */
	private String ride() {
		return game.run("use 0 64 5", "tick", "mouse 150 80", "click 3", "tick 2");
	}

	@Test
	void startRulesRefuseWithTheirMessageAndTakeNothing() throws Exception {
		ServerPlayer dev = devAtHisCoach();
		// Alex attacks Dev first, so the ride is refused for the fight and Dev keeps 5 levels.
		String out = game.run("join Alex", "attack Alex Dev") + ride();
		assertTrue(out.contains("[actionbar] You're in a fight! Wait 10 seconds."), out);
		assertEquals(5, dev.experienceLevel);

		// 300 ticks outlast the fight; instant travel then arrives without the travelling screen
		// and takes Dev from 5 to 3 levels.
		game.run("key 256", "tick 300");
		game.config("travelCooldownSeconds", "30", "instantTravel", "true");
		out = ride();
		assertTrue(out.contains("[actionbar] Arrived at Beta.") && !out.contains("opened Travelling"), out);
		assertEquals(3, dev.experienceLevel);
		// The second ride comes inside the 30 second cooldown and is refused.
		out = game.run("tp 0 64 0") + ride();
		assertTrue(out.contains("[actionbar] The next coach leaves in 30 seconds."), out);

		game.config("travelCooldownSeconds", "0", "maxDistance", "100");
		// Beta is about 300 blocks off, past the 100 limit, so its row shows the tooltip and
		// Travel is inactive.
		out = game.run("use 0 64 5", "tick", "mouse 150 80", "screen");
		assertTrue(out.contains("tooltip More than 100 blocks away.") && out.contains("Travel (inactive)"), out);
		// With 0, the 300-block ride at the end of this test goes through.
		game.config("maxDistance", "0");
		// Abyss is made while Dev stands in the nether, and Beta is removed so Abyss fills the
		// first row.
		game.run("key 256", "tp 0 64 0 minecraft:the_nether", "/stagecoach stop create Abyss 0 64 40", "tp 0 64 0 minecraft:overworld",
				"/stagecoach discover Dev *", "/stagecoach stop remove Beta");
		out = game.run("use 0 64 5", "tick", "mouse 150 80", "screen");
		assertTrue(out.contains("text 135 77 Abyss") && out.contains("tooltip In another dimension (minecraft:the_nether)."), out);
		game.run("key 256", "/stagecoach stop create Beta 300 64 10 east", "/stagecoach discover Dev Beta");
		// In creative the ride arrives and the level stays at 3.
		out = game.run("gamemode creative") + ride();
		assertTrue(out.contains("[actionbar] Arrived at Beta."), out);
		assertEquals(3, dev.experienceLevel);
	}

	@Test
	void itemFaresAreCountedTakenAndRefunded() throws Exception {
		ServerPlayer dev = devAtHisCoach();
		game.config("itemCostEnabled", "true");
		String out = game.run("hold minecraft:emerald 1", "use 0 64 5", "tick", "mouse 150 80", "screen");
		// The fare is 2 emeralds and Dev holds 1, so the screen shows it can't be paid.
		assertTrue(out.contains("You carry 1") && out.contains("tooltip You can't afford the fare of 2 Emerald."), out);
		out = game.run("key 256", "hold minecraft:emerald 9") + ride();
		assertTrue(out.contains("opened Travelling to Beta"), out);
		assertEquals(7, dev.getMainHandItem().getCount());
		game.run("key 256", "click 0", "tick 2");
		// Leaving the journey returns the 2 emeralds to 9, and the level stays 5, so no experience
		// was taken.
		assertEquals(9, dev.getMainHandItem().getCount());
		assertEquals(5, dev.experienceLevel);
	}
}
