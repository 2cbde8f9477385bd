/*
 * Checks from the main menu that the menu music's player is created and that SoundManager volume 5
 * reaches TaskManager as 50. It also checks that a missing file and an effect leave the carousel
 * still turning.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 15: music through MMAPI with the volume; a sound that cannot play leaves the game running. */
@RunWith(HostRunner.class)
public class SoundTest {

	/**
	 * Linear search of TaskManager.players by path: true on the first match, false when none match
	 * or the list is empty.
	 */
	static boolean created(String path) {
		for (int i = 0; i < TaskManager.players.size(); i++) {
			if (((AudioPlayer) TaskManager.players.elementAt(i)).path.equals(path)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void menuMusicVolumeAndSilentFailures() {
		Play.toMenu();
		Play.waitFor("the menu music", new Play.Check() {
			public boolean ok() {
				return created("/mid/bgm_04_zoneselect.mid");
			}
		}, 5000);
		SoundManager.getInstance().setVolume(5);
		assertEquals("the volume setting reaches the players", 50, TaskManager.volume);

		TaskManager.request("/mid/missing.mid", true);
		SoundManager.getInstance().playSe(0);
		int item = Play.current().selectedIndex;
		Play.key(Canvas.DOWN);
		Play.sleep(300);
		assertTrue("the menu still answers", Play.current().selectedIndex != item);
	}
}
