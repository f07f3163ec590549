/*
 * Boots Fabric with other mods named through --mods and uses the game's console verbs that act for
 * those mods (api, kubejs, look, jei, waypoints, claim, perm), checking the printed text. JUnit
 * makes a new instance per test, so the game field gives each test its own game, and the method
 * after each test clears the api hooks and quits it.
 */
package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Other mods under Fabric: the public API and events, KubeJS, Jade, JEI, map waypoints, land claims, permissions. */
class CompatTest {
	private static final String[] MODS = {"--mods",
			"kubejs,jade,jei,journeymap,xaerominimap,openpartiesandclaims,fabric-permissions-api-v0"};

	private final Play game = Play.fabric(MODS);

	@AfterEach
	void quit() {
		// api clear runs before quit, so a veto or denial a test registered does not carry over.
		game.run("api clear", "quit");
	}

	@Test
	void anotherModUsesTheApiAndItsEvents() {
		String out = game.run("/stagecoach stop create Beta 300 64 10", "api find Beta", "api discover Beta", "api stops");
		assertTrue(out.contains("#1 Beta minecraft:overworld 300 64 10 discovered by Dev"), out);
		// The veto's text becomes the refusal reason for the admin send.
		out = game.run("api veto The roads are flooded.", "/stagecoach journey send Dev Beta free");
		assertTrue(out.contains("Couldn't send Dev: The roads are flooded."), out);
		// Dev's level goes from 30 to 23 once the journey starts through the api, as checked two
		// lines down.
		out = game.run("api clear", "xp 30", "api fare 7 2", "api travel Beta anywhere", "api travelling");
		assertTrue(out.contains("Dev to Beta: STARTED") && out.contains("Dev is travelling"), out);
		assertEquals(23, game.session.server().getPlayerList().getPlayerByName("Dev").experienceLevel);
		// The denial's message is the one shown on the action bar when Dev places his coach.
		game.run("api clear", "api deny place No coaches in this valley.", "hold stagecoach:oak_stagecoach");
		assertTrue(game.run("api cancel", "place 0 63 5").contains("[actionbar] No coaches in this valley."));
	}

	@Test
	void kubeJsScriptsSeeTheEventsAndCancelTheCancellableOnes() {
		String out = game.run("kubejs");
		assertTrue(out.contains("StagecoachEvents.preJourney (cancellable)")
				&& out.contains("binding Stagecoach: net.milelor.stagecoach.travel.StagecoachApiImpl"), out);
		// A script cancels preJourney, and the send is refused with the general "can't start"
		// message.
		out = game.run("/stagecoach stop create Beta 300 64 10", "kubejs cancel preJourney", "/stagecoach journey send Dev Beta free");
		assertTrue(out.contains("StagecoachEvents.preJourney") && out.contains("Couldn't send Dev: The journey can't start."), out);
	}

	@Test
	void jadeShowsTheStopOfAnyPartAndJeiExplainsTheItem() {
		game.run("/stagecoach stop create Alpha 20 64 20 east");
		// The Alpha coach faces east, so 21 64 20 is a part cell next to the controller, and Jade
		// still reports the stop.
		String out = game.run("look 21 64 20");
		assertTrue(out.contains("Alpha") && out.contains("Owner: the server") && out.contains("Not discovered yet"), out);
		out = game.run("jei stagecoach:oak_stagecoach");
		assertTrue(out.contains("5 information line(s)") && out.contains("Only the owner can break a coach; it drops itself."), out);
	}

	@Test
	void mapsHoldAWaypointPerKnownVisibleStop() {
		// Dev knows both stops but Beta is hidden, so only Alpha should become a waypoint.
		game.run("/stagecoach stop create Alpha 20 64 20", "/stagecoach stop create Beta 300 64 10",
				"/stagecoach discover Dev *", "/stagecoach stop flag hidden Beta true", "tick 2");
		String out = game.run("waypoints");
		assertTrue(out.contains("Alpha") && !out.contains("Beta"), out);
		// The key presses and the typed text on the naming screen rename the new coach's stop to
		// Home before the waypoints are read again.
		game.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick 41",
				"key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "type Home", "key 257", "tick 41");
		out = game.run("waypoints");
		assertTrue(out.contains("[journeymap] Home") && out.contains("[H] Home"), out);
	}

	@Test
	void claimsAndPermissionsRefuseWhatTheyGuard() {
		// Alex claims land, and Dev's placement inside it is refused.
		String out = game.run("join Alex", "claim Alex 2 2", "hold stagecoach:oak_stagecoach", "place 40 63 40");
		assertTrue(out.contains("[actionbar] You can't build there."), out);
		// Alex places in his own claim and succeeds.
		out = game.run("as Alex hold stagecoach:oak_stagecoach", "as Alex place 40 63 40");
		assertTrue(out.contains("Alex uses 1 stagecoach:oak_stagecoach on 40 63 40: SUCCESS"), out);
		// With stagecoach.place denied Alex can't place, and stagecoach.admin.commands then grants
		// him the admin tree.
		out = game.run("perm Alex stagecoach.place false", "as Alex hold stagecoach:oak_stagecoach", "as Alex place 80 63 80");
		assertTrue(out.contains("You don't have permission to place a coach."), out);
		out = game.run("perm Alex stagecoach.admin.commands true", "as Alex /stagecoach stop list");
		assertTrue(out.contains("stop(s), page 1 of 1"), out);
	}
}
