import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 13: "exit" in the main menu asks first: "no" goes back to the menu, "yes" ends the game loop. */
@RunWith(HostRunner.class)
public class ExitTest {

	@Test
	public void exitAsksThenEnds() {
		Menu.open();
		Menu.pick(14);
		Menu.waitState(14);
		// In this dialog the right button is "no" and the left is "yes".
		Menu.tap("rightDialogButton");
		Menu.waitState(3);
		assertFalse("no keeps the game running", GameEngine.exitRequested);

		Menu.pick(14);
		Menu.waitState(14);
		Menu.tap("leftDialogButton");
		// The loop ends on the game's own thread, so the flag is polled.
		Play.waitFor("the end of the game loop", new Play.Check() {
			public boolean ok() {
				return GameEngine.exitRequested;
			}
		}, 5000);
	}
}
