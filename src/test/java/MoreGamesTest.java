import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 12: both "more games" items open the external module's (stand-in) screen, which fire or back leaves. */
@RunWith(HostRunner.class)
public class MoreGamesTest {

	@Test
	public void moreGamesOpenAndAreLeftWithFireOrBack() {
		Menu.open();
		Menu.watchErrors();
		Menu.pick(8);
		Menu.waitState(8);
		// The pause shows that the screen does not leave on its own.
		Play.sleep(300);
		assertEquals("the module's screen stays until a key", 8, TitleScreen2.state);
		Play.key(Canvas.FIRE);
		Menu.waitState(3);

		Menu.pick(9);
		Menu.waitState(9);
		Play.sleep(300);
		Play.key(-7); // the right softkey: back
		Menu.waitState(3);
		// Errors from both screens are collected, since watchErrors was called before the first
		// pick.
		assertEquals("the screens ran without errors", "", Menu.errors());
	}
}
