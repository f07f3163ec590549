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
		assertTrue(BuiltInRegistries.BLOCK.containsKey(Stagecoach.id("oak_stagecoach")));
		assertTrue(game.run("/stagecoach stop create Beta 300 64 10").contains("Created stop #1 Beta"));
		String out = game.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick",
				"key 42", "key 42", "key 42", "key 42", "key 42", "key 42", "type Riverside", "key 40", "tick");
		assertTrue(out.contains("[screen] opened Name Your Stop") && out.contains("[actionbar] The stop is now called Riverside."), out);
		out = game.run("xp 10", "join Alex", "as Alex tp 100 64 0", "as Alex hold stagecoach:oak_stagecoach",
				"as Alex place 100 63 5", "tick", "tp 100 64 0", "use 100 64 5", "tick");
		assertTrue(out.contains("[toast] Stop 3 / Coach stop discovered"), out);
		out = game.run("use 100 64 5", "tick", "mouse 150 80", "click 3", "tick");
		assertTrue(out.contains("[screen] opened Travelling to Riverside"), out);
		assertTrue(game.run("tick 100").contains("[actionbar] Arrived at Riverside."));
		game.run("quit");
	}

	@Test
	void breakingConfigAndTheGhostGoThroughForgesHooks() {
		Play game = Play.forge(MODS);
		game.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick", "key 41", "join Alex");
		assertTrue(game.run("as Alex break 0 64 5").contains("[actionbar Alex] Only the coach's owner can break it."));
		assertTrue(game.run("config").contains("[screen] opened Stagecoach Settings"));
		game.run("key 41", "hold stagecoach:oak_stagecoach", "look 20 63 5", "tick");
		assertTrue(game.session.client().levelRenderer.collector.submits.stream()
				.anyMatch(s -> s.toString().contains("entity_translucent(stagecoach:textures/entity/stagecoach/oak.png)")));
		game.run("quit");
	}

	@Test
	void aStageRuleLetsOnlyPlayersWithTheStageThrough() throws Exception {
		Play.pack("stages");
		Play game = Play.forge("--mods", "gamestages", "--world", "stages");
		game.run("/stagecoach stop create Keep 300 64 10", "join Alex", "stage Dev knight");
		String out = game.run("/stagecoach journey send @a Keep free");
		assertTrue(out.contains("Couldn't send Alex: Knights only") && out.contains("Sent 1 player(s) to Keep."), out);
		game.run("quit");
	}
}
