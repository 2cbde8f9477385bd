import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 16: the cheat toolbar: unlock the stages, free move, invincible, collision view, next level. */
@RunWith(HostRunner.class)
public class CheatToolbarTest {

	@Test
	public void toolbarSlots() throws Exception {
		Play.toMenu();
		Play.touch(UiLayout.toolSlot1, 1500);
		Play.tap(UiLayout.toolSlot2);
		assertEquals("held, the first slot turns the cheats on: all stages unlocked", StageProgress.stageCount - 1, StageProgress.getMaxUnlocked());

		Play.tap(UiLayout.menuButton3);
		Play.waitFor("the stage select", new Play.Check() {
			public boolean ok() {
				return TitleScreen2.state == 16 && UiLayout.stageSlot0 != null;
			}
		}, 10000);
		Play.tap(UiLayout.stageSlot0);
		Play.waitForPlay();
		Player2 p = Play.player();
		Play.tap(UiLayout.toolSlot3);
		int y = p.worldY;
		Play.hold(Canvas.UP, 500);
		assertTrue("free move flies up", Screen.freeMove && p.worldY < y);
		Play.tap(UiLayout.toolSlot3);
		Play.tap(UiLayout.toolSlot4);
		java.lang.reflect.Field rings = Player2.class.getDeclaredField("rings");
		rings.setAccessible(true);
		rings.setInt(null, 0);
		int lives = Player2.getLives();
		p.takeDamage();
		Play.sleep(2500);
		assertTrue("invincible: a hit without rings does not kill", Screen.invincible && TitleScreen.state2 == 0 && Player2.getLives() == lives);
		Play.tap(UiLayout.toolSlot6);
		assertTrue("the collision view", DebugFlags.showBounds);
		Play.tap(UiLayout.toolSlot5);
		Play.waitFor("the next level", new Play.Check() {
			public boolean ok() {
				return StageProgress.getCurrentStage() == 1;
			}
		}, 10000);
	}
}
