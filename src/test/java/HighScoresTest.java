import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 10: the high scores open from the main menu and the back button leads back to it. */
@RunWith(HostRunner.class)
public class HighScoresTest {

	@Test
	public void highScoresFromTheMenuAndBack() {
		Menu.open();
		// Collection starts before the scores screen opens, so errors it throws are caught.
		Menu.watchErrors();
		Menu.pick(10);
		Menu.waitState(10);
		Play.sleep(1000); // the score lines slide in
		Menu.tap("backButton");
		Menu.waitState(3);
		assertEquals("the screens ran without errors", "", Menu.errors());
	}
}
