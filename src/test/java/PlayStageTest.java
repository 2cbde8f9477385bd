import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 4: a stage is loaded and played: the player runs and jumps on the terrain, takes rings, is hurt and dies. */
@RunWith(HostRunner.class)
public class PlayStageTest {

	/**
	 * rings is a static field of Player2, hence getInt(null) and setInt(null, ...).
	 */
	static Field rings() throws Exception {
		Field f = Player2.class.getDeclaredField("rings");
		f.setAccessible(true);
		return f;
	}

	@Test
	public void runJumpRingsDamageAndDeath() throws Exception {
		Play.toStage();
		final Player2 p = Play.player();
		final int startX = p.worldX;
		final int groundY = p.worldY;
		// the stick (base at 68, 172): dragged right, the player runs; let go, it is pressed no longer
		Play.canvas().pointerPressed(239 - 172, 68);
		Play.canvas().pointerDragged(239 - 172, 110);
		Play.sleep(800);
		// 20 << 6 is 20 px in the 1/64-px position units.
		assertTrue("the stick runs right", p.worldX > startX + (20 << 6));
		Play.canvas().pointerReleased(239 - 172, 110);
		Play.sleep(150);
		assertTrue("let go, the stick is no longer pressed", TouchInput.isReleased() && !TouchInput.isPressed());

		Play.hold(Canvas.RIGHT, 1500);
		assertTrue("runs right", p.worldX > startX + (100 << 6));
		assertEquals("stands on the ground", groundY, p.worldY);
		assertTrue("takes the rings on the way", rings().getInt(null) > 0);

		Play.key(Canvas.FIRE);
		// Checked right after the key, while the player is still rising.
		assertTrue("jumps", p.worldY < groundY);
		Play.waitFor("landing", new Play.Check() {
			public boolean ok() {
				return p.grounded;
			}
		}, 3000);

		int lives = Player2.getLives();
		p.takeDamage();
		assertEquals("a hit scatters the rings", 0, rings().getInt(null));
		Play.waitFor("the end of the invulnerability", new Play.Check() {
			public boolean ok() {
				return p.isVulnerable();
			}
		}, 5000);
		rings().setInt(null, 0); // the scattered rings may have been taken back
		// With no rings left, this hit kills.
		p.takeDamage();
		Play.waitFor("death and the reload of the stage", new Play.Check() {
			public boolean ok() {
				return TitleScreen.state == 5;
			}
		}, 10000);
		assertEquals("a life is lost", lives - 1, Player2.getLives());
		Play.waitForPlay();
	}
}
