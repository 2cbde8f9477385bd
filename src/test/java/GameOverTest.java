import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 6: the last life lost ends the game in the high scores; "Play" then continues from the saved stage. */
@RunWith(HostRunner.class)
public class GameOverTest {

	@Test
	public void gameOverThenContinueFromTheSavedStage() throws Exception {
		Play.toStage();
		// This is set after the stage is already running, so only the save and the continue see
		// it.
		StageProgress.setCurrentStage(1); // as if the player had reached the second stage
		// With one life and no rings, one hit ends the game.
		Player2.setLives(1);
		Field rings = Player2.class.getDeclaredField("rings");
		rings.setAccessible(true);
		rings.setInt(null, 0);
		Play.player().takeDamage();
		Play.waitFor("the game over and the high scores", new Play.Check() {
			public boolean ok() {
				// The wait also covers the end of the fade before the tap.
				return Screen.getState() == 4 && TitleScreen2.state == 17 && UiLayout.backButton != null && !Screen.fadeEnabled;
			}
		}, 30000);
		Play.tap(UiLayout.backButton);
		Play.waitFor("the main menu", new Play.Check() {
			public boolean ok() {
				return TitleScreen2.state == 3 && UiLayout.menuItemMiddle != null;
			}
		}, 10000);
		Play.tap(UiLayout.menuItemMiddle);
		Play.waitFor("the continue or new game choice", new Play.Check() {
			public boolean ok() {
				return TitleScreen2.state == 5 && UiLayout.bottomPanelButton != null;
			}
		}, 10000);
		Play.tap(UiLayout.bottomPanelButton);
		Play.waitForPlay();
		assertEquals("the saved stage", 1, StageProgress.getCurrentStage());
		assertEquals("a new set of lives", 3, Player2.getLives());
	}
}
