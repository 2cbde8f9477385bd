import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 2: the main menu carousel turns with the up/down keys and the arrow regions; a tap on the centre item picks it. */
@RunWith(HostRunner.class)
public class MenuCarouselTest {

	@Test
	public void keysAndTapsTurnTheCarouselAndTheCentreTapPicks() {
		Play.toMenu();
		Menu.settle();
		// n and first are taken before any turn.
		int n = Menu.actions().length, first = Menu.selected();
		Play.key(Canvas.DOWN);
		Menu.settle();
		// The carousel wraps, so the last item is followed by item 0.
		assertEquals("down turns to the next item", (first + 1) % n, Menu.selected());
		Play.key(Canvas.UP);
		Menu.settle();
		assertEquals("up turns back", first, Menu.selected());
		Play.tap(UiLayout.menuUpArrow);
		Menu.settle();
		// Adding n keeps the result positive when first is 0.
		assertEquals("the up arrow turns back once more", (first + n - 1) % n, Menu.selected());
		Play.tap(UiLayout.menuDownArrow);
		Menu.settle();
		assertEquals("the down arrow turns forward", first, Menu.selected());
		assertEquals("still the main menu", 3, TitleScreen2.state);

		// After options and back, the test ends on the help screen.
		Menu.pick(11);
		Menu.waitState(11);
		Play.tap(UiLayout.backButton);
		Menu.waitState(3);
		Menu.pick(12);
		Menu.waitState(12);
	}
}
