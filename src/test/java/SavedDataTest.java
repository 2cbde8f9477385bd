import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Options and stage progress written to the "rms" record store are read back after a restart. */
@RunWith(HostRunner.class)
public class SavedDataTest {

	private static final String SYSTEM = "SONIC_SYSTEM_RECORD", STAGE = "SONIC_STAGE_RECORD";
	private byte[] system, stage;

	@Before
	public void gameHasLoadedItsRecords() {
		// Records are copied only once the first screen is up, after the game has read them.
		Play.waitFor("the first screen", new Play.Check() {
			public boolean ok() {
				return Screen.getState() >= 0;
			}
		}, 20000);
		system = GameEngine.getCachedRecord(SYSTEM);
		stage = GameEngine.getCachedRecord(STAGE);
	}

	@After
	public void putBackTheRecords() throws Exception {
		// Puts the records back as they were and reloads them, so later tests see the stored
		// options and progress.
		GameEngine.cacheRecord(SYSTEM, system);
		GameEngine.cacheRecord(STAGE, stage);
		SaveData.load();
		StageProgress.loadProgress();
	}

	/** What a restart of the MIDlet does: the cache is gone and is read again from the record store. */
	private static void restart() throws Exception {
		// Only the cache is dropped and read again; each test calls SaveData.load or
		// StageProgress.loadProgress itself.
		Field cache = GameEngine.class.getDeclaredField("recordCache");
		cache.setAccessible(true);
		cache.set(null, null);
		GameEngine.loadRecordStore();
	}

	@Test
	public void optionsAndVolumeComeBack() throws Exception {
		SaveData.volume = 7; // the volume
		SaveData.enemiesFlag = 0;
		SaveData.touchPadMode = 1;
		SaveData.seMode = 0;
		SaveData.save();
		// Each field gets a value other than the saved one, so each assert fails if load leaves
		// memory as it is.
		SaveData.volume = 10;
		SaveData.enemiesFlag = 1;
		SaveData.touchPadMode = 0;
		SaveData.seMode = 1;
		restart();
		SaveData.load();
		assertEquals(7, SaveData.volume);
		// By these asserts, enemiesFlag 0 reads as enemies off and touchPadMode 1 as a pad that is
		// not fixed.
		assertTrue(SaveData.areEnemiesOff());
		assertFalse(SaveData.isTouchPadFixed());
		assertEquals(0, SaveData.seMode);
	}

	@Test
	public void progressHighScoresAndBestTimesComeBack() throws Exception {
		StageProgress.setCurrentStage(3);
		StageProgress.maxUnlocked = 5;
		Player2.setLives(4);
		StageProgress.insertScore(99999);
		StageProgress.setBestTime(4321); // best time of stage 3
		StageProgress.saveProgress();
		byte[] saved = GameEngine.getCachedRecord(STAGE);
		// a different state in memory, not saved
		StageProgress.insertScore(123456);
		StageProgress.setBestTime(1);
		StageProgress.setCurrentStage(0);
		StageProgress.maxUnlocked = 0;
		Player2.setLives(1);
		restart();
		StageProgress.loadProgress();
		assertEquals(3, StageProgress.getCurrentStage());
		assertEquals(5, StageProgress.getMaxUnlocked());
		assertEquals(4, Player2.getLives());
		assertEquals(4321, StageProgress.getBestTimeOf(3));
		StageProgress.saveProgress(); // the high scores too: the same record again
		// Equal bytes show that loadProgress restored the high-score table as well, not just the
		// fields asserted above.
		assertArrayEquals(saved, GameEngine.getCachedRecord(STAGE));
	}
}
