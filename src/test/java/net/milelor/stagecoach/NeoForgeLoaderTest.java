/*
 * Runs the shared LoaderRun paths under NeoForge, so the same actions go through its registration,
 * payloads and events, and checks that a denied stagecoach.place permission refuses placement.
 */
package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

/** The mod under NeoForge: DeferredRegisters, its payload path, its events and the permission API. */
class NeoForgeLoaderTest {
	@Test
	void anAdminANamingADiscoveryAndAJourneyRunThroughNeoForge() {
		Play game = Play.neoforge();
		// The block is looked up before play, showing registration worked under NeoForge.
		assertTrue(BuiltInRegistries.BLOCK.containsKey(Stagecoach.id("oak_stagecoach")));
		LoaderRun.playerRoundTrip(game);
		game.run("quit");
	}

	@Test
	void breakingConfigTheGhostAndPermissionsGoThroughNeoForge() {
		Play game = Play.neoforge();
		LoaderRun.breakConfigAndGhost(game);
		String out = game.run("perm Dev stagecoach.place false", "place 20 63 5");
		assertTrue(out.contains("[actionbar] You don't have permission to place a coach."), out);
		// The permission is granted again before quit.
		game.run("perm Dev stagecoach.place true", "quit");
	}
}
