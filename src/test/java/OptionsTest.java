/*
 * Drives the options screen (main menu item 11, state 11) with taps and keys. It checks that row1
 * and row3 flip SaveData.enemiesFlag and SaveData.touchPadMode, that the volume clamps at 0, and
 * that SaveData.load brings back what leaving with the back button saved. It then checks that
 * "reset data" asks in state 19 before clearing stage progress. Each case starts on the options
 * screen, and putBackTheSave restores the records afterwards.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 9: the options screen's two toggles and volume 0-10 are saved on leaving; "reset data" asks, then clears the progress. */
@RunWith(HostRunner.class)
public class OptionsTest {

	@Before
	public void toTheOptions() {
		Menu.open();
		// Paired with restoreRecords in putBackTheSave, so the values these cases save do not
		// reach later test classes.
		Menu.keepRecords();
		Menu.pick(11);
		Menu.waitState(11);
	}

	@After
	public void putBackTheSave() {
		Menu.restoreRecords();
	}

	@Test
	public void togglesAndVolumeAreSavedOnLeaving() {
		int sound = SaveData.enemiesFlag, vibration = SaveData.touchPadMode;
		Menu.tap("row1");
		assertEquals("first toggle", 1 - sound, SaveData.enemiesFlag);
		Menu.tap("row3");
		assertEquals("second toggle", 1 - vibration, SaveData.touchPadMode);
		// Eleven left presses reach 0 from any volume in 0..10: from 10, ten presses give 0 and
		// the eleventh must leave it there.
		for (int i = 0; i < 11; i++) {
			Play.key(Canvas.LEFT);
		}
		assertEquals("volume stops at 0", 0, SaveData.volume);
		assertEquals("volume 0 is silence", 0, SaveData.seMode);
		// The right key lifts the volume from 0 to 1, and the three half-row taps that follow must
		// end at 2.
		Play.key(Canvas.RIGHT);
		Menu.tap("halfRow2");
		Menu.tap("halfRow2");
		Menu.tap("halfRow1");
		assertEquals(2, SaveData.volume);
		Menu.tap("backButton");
		Menu.waitState(3);

		SaveData.volume = 9; // not saved: loading brings back what leaving the options saved
		SaveData.enemiesFlag = sound;
		SaveData.touchPadMode = vibration;
		// Every field set just above differs from what was saved, so each assertion below can only
		// pass if load read the record.
		SaveData.load();
		assertEquals(2, SaveData.volume);
		assertEquals(1 - sound, SaveData.enemiesFlag);
		assertEquals(1 - vibration, SaveData.touchPadMode);
		// Volume 2 is not silence, so seMode is back to 1.
		assertEquals(1, SaveData.seMode);
	}

	@Test
	public void resetDataAsksThenClearsProgress() {
		Menu.watchErrors();
		StageProgress.setCurrentStage(3);
		StageProgress.maxUnlocked = 3;
		StageProgress.setBestTime(4321); // best time of stage 3
		Menu.tap("row4");
		Menu.waitState(19);
		// The right dialog button answers no and returns to state 11 with maxUnlocked untouched;
		// the left one, below, answers yes.
		Menu.tap("rightDialogButton");
		Menu.waitState(11);
		assertEquals("no keeps the progress", 3, StageProgress.getMaxUnlocked());
		Menu.tap("row4");
		Menu.waitState(19);
		Menu.tap("leftDialogButton");
		Menu.waitState(11);
		StageProgress.loadProgress(); // what was saved
		assertEquals(0, StageProgress.getCurrentStage());
		assertEquals(0, StageProgress.getMaxUnlocked());
		assertEquals("best time back to 9 min 59.99 s", 599999, StageProgress.getBestTimeOf(3));
		Menu.tap("backButton");
		Menu.waitState(3);
		assertEquals("the screens ran without errors", "", Menu.errors());
	}
}
