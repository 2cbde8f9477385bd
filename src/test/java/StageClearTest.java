import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 5: the sign post clears the act, the result leads to the next stage; after the last stage, the ending. */
@RunWith(HostRunner.class)
public class StageClearTest {

	@Test
	public void signPostResultNextStageAndEnding() {
		Play.toStage();
		final Player2 p = Play.player();
		// Positions are in 1/64 px; the sign post is at x = 3168, 168 px ahead.
		p.moveTo(3000 << 6, p.worldY); // a little before the sign post of stage 1_1
		Play.hold(Canvas.RIGHT, 1500);
		Play.waitFor("the result", new Play.Check() {
			public boolean ok() {
				return TitleScreen.state == 4;
			}
		}, 5000);
		Play.waitForPlay();
		assertEquals("the next stage", 1, StageProgress.getCurrentStage());

		// Index 7 is the last of the eight stages, so reaching the goal there leads to the ending.
		StageProgress.setCurrentStage(7);
		Play.player().reachGoal();
		Play.waitFor("the ending after the last stage", new Play.Check() {
			public boolean ok() {
				return TitleScreen.state == 15;
			}
		}, 10000);
	}
}
