import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 14: options set in the options screen and the stage a story game starts from come back after a restart. */
@RunWith(HostRunner.class)
public class SaveRestartTest {

	@After
	public void putBackTheSave() {
		// Puts back what Menu.keepRecords kept, since the test writes options and progress.
		Menu.restoreRecords();
	}

	/** What a new start of the MIDlet reads: other values in memory, the record cache dropped and read again, then loaded. */
	private static void restart() throws Exception {
		// Other values are put in memory first, so the checks after a restart pass only if the
		// records supplied them.
		SaveData.volume = 10;
		SaveData.enemiesFlag = 1 - SaveData.enemiesFlag;
		StageProgress.setCurrentStage(0);
		StageProgress.maxUnlocked = 0;
		java.lang.reflect.Field cache = GameEngine.class.getDeclaredField("recordCache");
		cache.setAccessible(true);
		cache.set(null, null);
		GameEngine.loadRecordStore();
		StageProgress.loadProgress();
		SaveData.load();
	}

	@Test
	public void optionsAndStoryStageComeBack() throws Exception {
		Menu.open();
		Menu.keepRecords();
		int sound = 1 - SaveData.enemiesFlag;
		Menu.pick(11);
		Menu.waitState(11);
		Menu.tap("row1");
		// The volume steps away from the nearer end, so the key always changes it.
		Play.key(SaveData.volume > 5 ? Canvas.LEFT : Canvas.RIGHT);
		int volume = SaveData.volume;
		Menu.tap("backButton");
		Menu.waitState(3);
		restart();
		Menu.pick(11);
		Menu.waitState(11);
		int[] shown = (int[]) Menu.field(TitleScreen2.class, Menu.screen(), "optionValues");
		assertEquals("the toggle shown", sound, shown[0]);
		assertEquals("the volume shown", volume, shown[1]);
		Menu.tap("backButton");
		Menu.waitState(3);

		StageProgress.setCurrentStage(0);
		// With stage 0 cleared, stageRow2 starts stage 1, which is what must come back after the
		// restart.
		StageProgress.maxUnlocked = 1; // stage 0 was cleared
		Menu.pick(5);
		Menu.waitState(16);
		Menu.tap("stageRow2");
		Play.waitFor("stage 1", new Play.Check() {
			public boolean ok() {
				return Screen.getState() == 1 && TitleScreen.state >= 16;
			}
		}, 20000);
		restart();
		assertEquals(1, StageProgress.getCurrentStage());
		assertEquals(1, StageProgress.getMaxUnlocked());
	}
}
