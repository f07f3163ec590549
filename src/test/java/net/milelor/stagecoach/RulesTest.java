/*
 * Checks, without a running game, the plain rules stop names, config loading and coach footprints
 * follow: how names are cleaned and limited, how a bad config falls back field by field, and how
 * footprint cells turn.
 */
package net.milelor.stagecoach;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.milelor.stagecoach.config.StagecoachConfig;
import net.milelor.stagecoach.footprint.Footprint;
import net.milelor.stagecoach.travel.CoachNames;

import org.junit.jupiter.api.Test;

/** The plain rules the commands and placements rest on. */
class RulesTest {
	@Test
	void namesAreCleanedOfCodesAndControlsAndHeldToTheLimit() {
		// Section-sign colour codes and the newline are stripped and the ends trimmed; a name with
		// nothing left becomes null.
		assertEquals("Green Town", CoachNames.clean("  \u00a7aGreen\u00a7r Town\n", 24));
		assertNull(CoachNames.clean(" \u00a7a ", 24));
		// A name over the limit gives null rather than a cut-down name.
		assertNull(CoachNames.clean("x".repeat(25), 24));
		assertEquals("x".repeat(24), CoachNames.clean("x".repeat(24), 24));
		assertEquals(CoachNames.defaultName(12345), CoachNames.clean(CoachNames.defaultName(12345), 24));
	}

	@Test
	void configFallsBackPerFieldAndWarns() {
		List<String> warnings = new ArrayList<>();
		StagecoachConfig c = StagecoachConfig.parse("""
				{"maxCost": "lots", "minTravelSeconds": 90, "maxTravelSeconds": 30,
				 "forceClientTravelStyle": "cinema", "useRange": 20}""", warnings);
		// Because 90 is above 30, both travel times fall back to 5 and 600; four fields fall back
		// in all, but only three warnings come out.
		assertEquals(10, c.maxCost);
		assertEquals(5, c.minTravelSeconds);
		assertEquals(600, c.maxTravelSeconds);
		assertEquals("none", c.forceClientTravelStyle);
		assertEquals(20, c.useRange);
		assertEquals(3, warnings.size(), warnings.toString());
	}

	@Test
	void footprintCellsTurnClockwiseAndBoxesStayInTheBlock() {
		for (int cell = 0; cell < Footprint.CELL_COUNT; cell++) {
			int[] north = Footprint.offset(cell, 0);
			// One clockwise turn maps (x, y, z) to (-z, y, x), so a cell at (1, 0, 0) goes to (0,
			// 0, 1); four turns bring it back.
			assertArrayEquals(new int[]{-north[2], north[1], north[0]}, Footprint.offset(cell, 1));
			assertArrayEquals(north, Footprint.offset(cell, 4));
			for (int turns = 0; turns < 4; turns++)
				for (int[] b : Footprint.boxes(cell, turns))
					assertTrue(b[0] >= 0 && b[2] >= 0 && b[3] <= 16 && b[5] <= 16 && b[0] < b[3] && b[2] < b[5]);
		}
		assertArrayEquals(new int[]{0, 0, 0}, Footprint.offset(Footprint.CONTROLLER, 3));
	}
}
