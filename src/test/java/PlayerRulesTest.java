import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The player on the terrain of the shipped stage 1_1: floor, wall, jump, pit (retry timer) and goal sign (goal timer). */
@RunWith(HostRunner.class)
public class PlayerRulesTest {

	/** 1_1: ground at y=480, a 48-px step at x=288, a pit at 672..768. */
	static Player2 loadAt(int x) {
		Player2 p = Play.load();
		// The stage is reloaded for each part, so every case starts from the stage's fresh state.
		Play.moveTo(p, x, 480);
		return p;
	}

	@Test
	public void standsRunsIntoAWallJumpsAndLands() {
		Player2 p = loadAt(260);
		Play.frames(0, 20);
		assertTrue("stands on the floor", p.grounded && p.worldY == 480 << 6 && p.worldX == 260 << 6);

		Play.frames(UiLayout.maskRight, 60);
		// 278 = 288 - 9 - 1: the x at which the run into the step ends.
		assertEquals("the face of the 48-px step stops the run", 288 - 9 - 1, p.worldX >> 6);
		assertTrue("without climbing it", p.grounded && p.worldY == 480 << 6);

		p = loadAt(520);
		int top = p.worldY;
		boolean left = false;
		for (int i = 0; i < 60; i++) {
			// Up is held for the first 15 frames only; top tracks the highest point, left whether
			// the ground was left at all.
			Play.frames(i < 15 ? UiLayout.maskUp : 0, 1);
			top = Math.min(top, p.worldY);
			left |= !p.grounded;
		}
		assertTrue("the jump leaves the ground", left && top < 400 << 6);
		// No sideways key was held, so the landing is at the same x = 520.
		assertTrue("and lands on it again", p.grounded && p.worldY == 480 << 6 && p.worldX == 520 << 6);

		// in the air faster than top speed (a spin dash, a ramp): holding the way it goes keeps the speed
		p = loadAt(520);
		Play.frames(UiLayout.maskUp, 1);
		// Set after one jump frame, with the player already in the air; right is then held, the
		// same way it moves.
		p.velocityX = 2304;
		Play.frames(UiLayout.maskUp | UiLayout.maskRight, 1);
		assertTrue(!p.grounded && p.velocityX == 2304);
	}

	@Test
	public void fallingIntoThePitKillsAndStartsTheRetryTimer() {
		Player2 p = loadAt(600);
		int lives = Player2.getLives();
		int i = 0;
		// Running right from x = 600 must reach the pit at 672..768 within 60 frames; state 6 is
		// the death checked below.
		for (; i < 60 && p.state != 6; i++) {
			Play.frames(UiLayout.maskRight, 1);
		}
		assertEquals("dead in the pit", 6, p.state);
		assertTrue(p.worldX > 672 << 6 && p.worldX < 768 << 6);
		assertEquals("a life is lost", lives - 1, Player2.getLives());
		assertFalse(StageProgress.isRetryTimerExpired());
		// The retry timer gets up to 100 more frames to run out.
		for (i = 0; i < 100 && !StageProgress.isRetryTimerExpired(); i++) {
			Play.frames(0, 1);
		}
		assertTrue("the retry timer runs out after the death", StageProgress.isRetryTimerExpired());
		assertFalse(StageProgress.isGoalTimerExpired() || StageProgress.isGameOverTimerExpired());
	}

	@Test
	public void reachingTheSignPostStartsTheGoalTimer() {
		Player2 p = loadAt(3000);
		Play.frames(0, 5);
		assertFalse(StageProgress.isGoalTimerExpired());
		for (int i = 0; i < 60 && !StageProgress.isGoalTimerExpired(); i++) {
			Play.frames(UiLayout.maskRight, 1);
		}
		assertTrue("the sign post at x=3168 ends the act", StageProgress.isGoalTimerExpired());
		assertTrue(Math.abs((p.worldX >> 6) - 3168) < 32);
		assertFalse(StageProgress.isRetryTimerExpired());
	}
}
