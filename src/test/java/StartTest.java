import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 1: the MIDlet starts in the host, asks for sound, shows the title and opens the menu. */
@RunWith(HostRunner.class)
public class StartTest {

	@Test
	public void soundPromptThenTitleThenMenu() {
		assertNotNull("the MIDlet runs", GloftSOAD.midlet);
		Play.toMenu();
		// toMenu answers the sound prompt with the left button, which sets the volume to 10.
		assertEquals("sound on sets the volume", 10, SaveData.volume);
	}
}
