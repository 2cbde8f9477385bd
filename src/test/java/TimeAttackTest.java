/*
 * Drives the running game on the host from the title menu into time attack. It starts the first
 * stage row, finishes a run and checks that the stored best time falls below its starting value.
 * Each step waits on static state shared with the game (title state, screen state, fade flag)
 * before it acts, because taps and key holds only work once that state has settled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 7: time attack: the stage select with the best time, a timed run, and the new record. */
@RunWith(HostRunner.class)
public class TimeAttackTest {

	@Test
	public void timedRunSetsTheBestTime() {
		Play.toMenu();
		Play.pick(2);
		Play.waitFor("the time attack stage select", new Play.Check() {
			public boolean ok() {
				// State 7 with stageRow1 laid out and no fade running means the select is ready to
				// take a tap.
				return TitleScreen2.state == 7 && UiLayout.stageRow1 != null && !Screen.fadeEnabled;
			}
		}, 10000);
		assertEquals("time attack mode", 1, MapObject.gameMode);
		// 599999 is what getBestTime reports before any run has been stored.
		assertEquals("no best time yet", 599999, StageProgress.getBestTime());
		Play.tap(UiLayout.stageRow1);
		Play.waitForPlay();
		// Positions are in 1/64-pixel units, hence the shift by 6. The run starts from x 3000, and
		// holding right from there is expected to end it within the 20 s wait.
		Play.player().moveTo(3000 << 6, Play.player().worldY);
		Play.hold(Canvas.RIGHT, 1500);
		Play.waitFor("the stage select after the run", new Play.Check() {
			public boolean ok() {
				return Screen.getState() == 3 && TitleScreen2.state == 7;
			}
		}, 20000);
		assertTrue("the run is the new best time", StageProgress.getBestTime() < 599999);
	}
}
