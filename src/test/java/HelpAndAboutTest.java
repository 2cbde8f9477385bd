/*
 * Walks the help pages and the about text from the main menu. The help page index is read from the
 * screen's private optionIndex field, and the credits position from TrigTable.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 11: the help pages turn and close; the about/credits text shows the version and the staff, scrolls and closes. */
@RunWith(HostRunner.class)
public class HelpAndAboutTest {

	private static int page() {
		return ((Integer) Menu.field(Screen.class, Menu.screen(), "optionIndex")).intValue();
	}

	@Test
	public void helpPagesThenAboutText() {
		Menu.open();
		Menu.pick(12);
		Menu.waitState(12);
		int pages = Screen.options.length;
		assertTrue("several help pages", pages > 1);
		assertEquals(0, page());
		Menu.tap("topRightArrow");
		assertEquals("the arrow turns the page", 1, page());
		Play.key(Canvas.LEFT);
		Play.key(Canvas.LEFT);
		// From page 1, two left presses go to page 0 and then wrap round to the last page, pages -
		// 1.
		assertEquals("the left key turns back, round to the last page", pages - 1, page());
		Menu.tap("backButton");
		Menu.waitState(3);

		Menu.pick(13);
		Menu.waitState(13);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < Screen.creditLines.length; i++) {
			text.append(Screen.creditLines[i]).append(' ');
		}
		assertTrue(text.toString(), text.indexOf(AppController.appVersion) >= 0 && text.indexOf(TitleScreen.staffLines[2].trim()) >= 0);
		int y = TrigTable.creditsScrollY;
		Menu.tap("bottomLeftArrow");
		// drawTextBlock raises creditsScrollY by one each frame, so the arrow must move it back
		// further than the frames that pass during the tap.
		assertTrue("the up arrow scrolls back", TrigTable.creditsScrollY < y);
		Menu.tap("backButton");
		Menu.waitState(3);
	}
}
