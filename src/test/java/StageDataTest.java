/*
 * Loads each of the eight stages through the stage loader and checks that the player settles on
 * the ground near x=96. Then checks that each listed string id has non-empty text in all_strings
 * and that the help, tips, about and staff tables load.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The shipped resources: every stage loads through the real loaders with the player on the ground; every string id is there. */
@RunWith(HostRunner.class)
public class StageDataTest {

	@Test
	public void eachStageLoadsWithGroundUnderTheStart() {
		String[] codes = { "1_1", "1_2", "2_1", "2_2", "5_1", "5_2", "3_1", "3_2" };
		for (int stage = 0; stage < codes.length; stage++) {
			StageProgress.setCurrentStage(stage);
			// runStep is polled until it reports the load done, at most 1000 times.
			for (int i = 0; i < 1000 && !StageProgress.runStep(); i++) {
			}
			Player2 p = MapObject.player;
			// Forty object steps let the player drop onto the terrain before grounded is read.
			for (int i = 0; i < 40; i++) {
				MapObject.updateObjects();
			}
			String code = codes[stage];
			assertTrue(code + ": the player stands on the ground", p.grounded);
			// World coordinates are in 1/64 px, so >> 6 gives pixels: within 48 px of x=96, and
			// above the map's bottom edge.
			assertTrue(code + ": near its start", Math.abs((p.worldX >> 6) - 96) < 48 && p.worldY < MapView.getMapPixelHeight() << 6);
		}
	}

	@Test
	public void stringTablesHoldEveryIdTheCodeReads() {
		String[] all = TrigTable.loadStrings("/all_strings");
		int[] used = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 25, 48, 50, 51, 53, 54, 55, 56, 57, 58, 59, 60, 61, 83, 84, 85,
				143, 144, 146, 147, 148, 149, 150, 152, 153, 154, 155, 156, 157 };
		for (int i = 0; i < used.length; i++) {
			assertTrue("all_strings " + used[i], all[used[i]].length() > 0);
		}
		// Entry 48, with its spaces turned into '|', must wrap at width 432 into exactly five
		// lines.
		assertEquals("five high-score names", 5, TrigTable.wrapText(all[48].replace(' ', '|'), 432).length);
		assertTrue(TrigTable.loadStrings("/help").length > 0 && TrigTable.loadStrings("/tips").length > 0);
		assertTrue("the version goes into /about", TrigTable.loadStrings("/about")[0].indexOf("%s") >= 0);
		String[] staff = TrigTable.loadStrings("/staff");
		assertTrue(staff.length >= 30 && staff[18].indexOf('|') > 0);
	}
}
