package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The runs each loader's test takes through the same player actions, so the loader's own paths carry them. */
final class LoaderRun {
	private LoaderRun() {
	}

	/** An admin command, a placement with the naming screen, a discovery and a full journey. */
	static void playerRoundTrip(Play game) {
		assertTrue(game.run("/stagecoach stop create Beta 300 64 10", "/stagecoach stop list").contains("#1 Beta"));
		// Six CLEAR presses empty the six-character default name before typing.
		String out = game.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick",
				"key 259", "key 259", "key 259", "key 259", "key 259", "key 259", "type Riverside", "key 257", "tick");
		assertTrue(out.contains("[screen] opened Name Your Stop") && out.contains("[actionbar] The stop is now called Riverside."), out);
		out = game.run("xp 10", "join Alex", "as Alex tp 100 64 0", "as Alex hold stagecoach:oak_stagecoach",
				"as Alex place 100 63 5", "tick", "tp 100 64 0", "use 100 64 5", "tick");
		// Alex's coach is the third stop, after Beta (#1) and Riverside (#2).
		assertTrue(out.contains("[toast] Stop 3 / Coach stop discovered"), out);
		out = game.run("use 100 64 5", "tick", "mouse 150 80", "click 3", "tick");
		assertTrue(out.contains("[screen] opened Travelling to Riverside"), out);
		// 100 ticks are enough to cover the 100 blocks between the coaches.
		assertTrue(game.run("tick 100").contains("[actionbar] Arrived at Riverside."));
	}

	/** Another player's break refused, the config screen, and the placement ghost submitted. */
	static void breakConfigAndGhost(Play game) {
		game.run("hold stagecoach:oak_stagecoach", "place 0 63 5", "tick", "key 256", "join Alex");
		assertTrue(game.run("as Alex break 0 64 5").contains("[actionbar Alex] Only the coach's owner can break it."));
		assertTrue(game.run("config").contains("[screen] opened Stagecoach Settings"));
		game.run("key 256", "hold stagecoach:oak_stagecoach", "look 20 63 5", "tick");
		// The ghost is drawn as a translucent submit with the oak texture.
		assertTrue(game.session.client().levelRenderer.collector.submits.stream()
				.anyMatch(s -> s.toString().contains("entity_translucent(stagecoach:textures/entity/stagecoach/oak.png)")));
	}
}
