/*
 * Drives "Play" (menu item 5) from the main menu. With stage 0 it goes straight to the stage
 * select (state 16). With saved stage 2 it first shows state 5, where the new-game button asks in
 * state 29: no keeps the stage, yes resets it to 0. The stage select cursor then cycles through
 * the unlocked stages only, refuses a locked row and starts stage 0.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 3: "Play" with or without saved progress, the new-game confirmation, and the stage select up to the last unlocked stage. */
@RunWith(HostRunner.class)
public class StoryStartTest {

	@After
	public void putBackTheSave() {
		Menu.restoreRecords();
	}

	/**
	 * Reads the private menuSelection of the current TitleScreen2 by reflection; it comes back
	 * boxed as an Integer.
	 */
	private static int stageCursor() {
		return ((Integer) Menu.field(TitleScreen2.class, Menu.screen(), "menuSelection")).intValue();
	}

	/**
	 * State 16 can be set before the rows are laid out, so this also waits up to 5 s for
	 * UiLayout.stageRow1 to exist before any row is tapped.
	 */
	private static void waitStageSelect() {
		Menu.waitState(16);
		Play.waitFor("the stage list", new Play.Check() {
			public boolean ok() {
				return UiLayout.stageRow1 != null;
			}
		}, 5000);
	}

	@Test
	public void newGameOrContinueThenStageSelectUpToTheLastUnlockedStage() {
		Play.toMenu();
		Menu.watchErrors();
		Menu.keepRecords();
		StageProgress.setCurrentStage(0); // as a fresh save
		Menu.pick(5);
		waitStageSelect();
		Menu.tap("backButton");

		StageProgress.setCurrentStage(2); // saved progress: stage 2 of 0..2
		StageProgress.maxUnlocked = 2;
		Menu.pick(5);
		Menu.waitState(5); // continue or new game
		Menu.tap("topPanelButton"); // new game
		Menu.waitState(29);
		Menu.tap("rightDialogButton");
		Menu.waitState(5);
		assertEquals("no: the saved stage is kept", 2, StageProgress.getCurrentStage());
		Menu.tap("topPanelButton");
		Menu.waitState(29);
		Menu.tap("leftDialogButton");
		waitStageSelect();
		assertEquals("yes: a new game from stage 0", 0, StageProgress.getCurrentStage());

		// With maxUnlocked 2, the cursor steps 0 to 1 to 2, then wraps to 0 on the third tap.
		for (int expected : new int[] { 1, 2, 0 }) {
			Menu.tap("stageDownArrow");
			assertEquals("down moves only through the unlocked stages", expected, stageCursor());
		}
		Menu.tap("stageRow4"); // locked
		assertEquals("a locked stage is refused", 0, stageCursor());
		assertEquals("still the stage select", 16, TitleScreen2.state);
		Menu.tap("stageRow1");
		Play.waitFor("the stage's title card", new Play.Check() {
			public boolean ok() {
				return Screen.getState() == 1 && TitleScreen.state >= 16;
			}
		}, 20000);
		assertEquals(0, StageProgress.getCurrentStage());
		assertEquals("the screens ran without errors", "", Menu.errors());
	}
}
