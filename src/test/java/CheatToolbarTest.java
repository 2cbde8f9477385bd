/*
 * Drives the cheat toolbar through the real canvas. A long touch on the cheat button in the main
 * menu opens it and the unlock slot is tapped. The first stage row is then entered, where free
 * move, invincibility and the collision view are switched through toggle(), and the next-level
 * slot moves play to stage index 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 16: the cheat toolbar: unlock the stages, free move, invincible, collision view, next level. */
@RunWith(HostRunner.class)
public class CheatToolbarTest {

	/** A toggle acts once, when its slot is let go: held, it stays as it was. */
	static void toggle(Hitbox slot, Play.Check toggled) {
		int x = slot.x + slot.width / 2, y = slot.y + slot.height / 2;
		// The canvas is 240x432 portrait while the hitboxes live in the 432x240 frame, so frame
		// (x, y) maps to canvas (239 - y, x); a slot centre of (100, 40) is pressed at (199, 100).
		Play.canvas().pointerPressed(239 - y, x);
		// Twenty-five 20 ms sleeps hold the press for about half a second.
		for (int i = 0; i < 25; i++) {
			Play.sleep(20);
			assertFalse("held, the slot has not toggled yet", toggled.ok());
		}
		Play.canvas().pointerReleased(239 - y, x);
		Play.waitFor("the toggle", toggled, 2000);
	}

	@Test
	public void toolbarSlots() throws Exception {
		Play.toMenu();
		Play.touch(UiLayout.cheatButton, 1500);
		Play.tap(UiLayout.unlockButton);
		assertEquals("held, the first slot turns the cheats on: all stages unlocked", StageProgress.stageCount - 1, StageProgress.getMaxUnlocked());

		Play.tap(UiLayout.menuItemMiddle);
		Play.waitFor("the stage select", new Play.Check() {
			public boolean ok() {
				return TitleScreen2.state == 16 && UiLayout.stageRow1 != null;
			}
		}, 10000);
		Play.tap(UiLayout.stageRow1);
		Play.waitForPlay();
		Player2 p = Play.player();
		toggle(UiLayout.freeMoveButton, new Play.Check() {
			public boolean ok() {
				return Screen.freeMove;
			}
		});
		int y = p.worldY;
		Play.hold(Canvas.UP, 500);
		// World Y grows downward, so flying up lowers it.
		assertTrue("free move flies up", p.worldY < y);
		toggle(UiLayout.freeMoveButton, new Play.Check() {
			public boolean ok() {
				return !Screen.freeMove;
			}
		});
		toggle(UiLayout.invincibleButton, new Play.Check() {
			public boolean ok() {
				return Screen.invincible;
			}
		});
		java.lang.reflect.Field rings = Player2.class.getDeclaredField("rings");
		rings.setAccessible(true);
		// With no rings, the hit below would cost a life unless invincibility holds.
		rings.setInt(null, 0);
		int lives = Player2.getLives();
		p.takeDamage();
		Play.sleep(2500);
		assertTrue("invincible: a hit without rings does not kill", TitleScreen.state == 0 && Player2.getLives() == lives);
		toggle(UiLayout.collisionButton, new Play.Check() {
			public boolean ok() {
				return DebugFlags.showBounds;
			}
		});
		Play.tap(UiLayout.nextLevelButton);
		Play.waitFor("the next level", new Play.Check() {
			public boolean ok() {
				return StageProgress.getCurrentStage() == 1;
			}
		}, 10000);
	}
}
