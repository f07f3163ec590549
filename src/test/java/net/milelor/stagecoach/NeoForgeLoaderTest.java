package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

/** The mod under NeoForge: DeferredRegisters, its payload path, its events and the permission API. */
class NeoForgeLoaderTest {
	@Test
	void anAdminANamingADiscoveryAndAJourneyRunThroughNeoForge() {
		Play game = Play.neoforge();
		assertTrue(BuiltInRegistries.BLOCK.containsKey(Stagecoach.id("oak_stagecoach")));
		assertTrue(game.run("/stagecoach stop create Beta 300 64 10", "/stagecoach stop list").contains("#1 Beta"));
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
	void breakingConfigTheGhostAndPermissionsGoThroughNeoForge() {
		Play game = Play.neoforge();
		game.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick", "key 41", "join Alex");
		assertTrue(game.run("as Alex break 0 64 5").contains("[actionbar Alex] Only the coach's owner can break it."));
		assertTrue(game.run("config").contains("[screen] opened Stagecoach Settings"));
		game.run("key 41", "hold stagecoach:oak_stagecoach", "look 20 63 5", "tick");
		assertTrue(game.session.client().levelRenderer.collector.submits.stream()
				.anyMatch(s -> s.toString().contains("entity_translucent(stagecoach:textures/entity/stagecoach/oak.png)")));
		String out = game.run("perm Dev stagecoach.place false", "place 20 63 5");
		assertTrue(out.contains("[actionbar] You don't have permission to place a coach."), out);
		game.run("perm Dev stagecoach.place true", "quit");
	}
}
