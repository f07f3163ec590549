/*
 * Boots Forge with GameStages and runs the shared LoaderRun paths, so the same player actions go
 * through Forge's registration, network and event code. A permission refusal is also checked, and
 * a stage rule from a test datapack is copied in before the game boots.
 */
package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

/** The mod under Forge: its DeferredRegisters, the stagecoach:main channel, its events and GameStages. */
class ForgeLoaderTest {
	private static final String[] MODS = {"--mods", "gamestages"};

	@Test
	void anAdminANamingADiscoveryAndAJourneyRunThroughForge() {
		Play game = Play.forge(MODS);
		// The block is looked up in the registry before play, showing it was registered under
		// Forge.
		assertTrue(BuiltInRegistries.BLOCK.containsKey(Stagecoach.id("oak_stagecoach")));
		LoaderRun.playerRoundTrip(game);
		game.run("quit");
	}

	@Test
	void breakingConfigAndTheGhostGoThroughForgesHooks() {
		Play game = Play.forge(MODS);
		LoaderRun.breakConfigAndGhost(game);
		String out = game.run("perm Dev stagecoach.place false", "place 20 63 5");
		assertTrue(out.contains("[actionbar] You don't have permission to place a coach."), out);
		game.run("perm Dev stagecoach.place true", "quit");
	}

	@Test
	void aStageRuleLetsOnlyPlayersWithTheStageThrough() throws Exception {
		// The pack goes into the stages world's folder before that world boots.
		Play.pack("stages/datapacks");
		Play game = Play.forge("--mods", "gamestages", "--world", "stages");
		game.run("/stagecoach stop create Keep 300 64 10", "join Alex", "stage Dev knight");
		// @a sends Alex and Dev; only Dev holds the knight stage, so one player is sent.
		String out = game.run("/stagecoach journey send @a Keep free");
		assertTrue(out.contains("Couldn't send Alex: Knights only") && out.contains("Sent 1 player(s) to Keep."), out);
		game.run("quit");
	}
}
