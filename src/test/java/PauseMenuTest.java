/*
 * Plays into the first stage and walks the pause menu's five list items, waiting on
 * TitleScreen.state each time: 1 pause menu, 7 options, 6 help, 0 play, 10 main menu question, 11
 * exit question. It calls the MIDlet's pauseApp and startApp to check that a system pause halts
 * the loop and reopens the pause menu. It ends once yes on exit sets GameEngine.exitRequested.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 8: the pause menu (resume, options, help, main menu, exit) and a pause by the system. */
@RunWith(HostRunner.class)
public class PauseMenuTest {

	/**
	 * Polls for up to 10 s, failing the case on timeout, then waits 200 ms more before the next
	 * tap.
	 */
	static void waitState(String what, final int state) {
		Play.waitFor(what, new Play.Check() {
			public boolean ok() {
				return TitleScreen.state == state;
			}
		}, 10000);
		Play.sleep(200);
	}

	@Test
	public void pauseButtonMenuItemsAndSystemPause() {
		Play.toStage();
		Play.tap(UiLayout.pauseButton);
		waitState("the pause menu", 1);
		Play.tap(UiLayout.listItem2);
		waitState("the options", 7);
		Play.tap(UiLayout.backButton);
		waitState("the pause menu again", 1);
		Play.tap(UiLayout.listItem3);
		waitState("the help", 6);
		Play.tap(UiLayout.backButton);
		waitState("the pause menu after help", 1);
		Play.tap(UiLayout.listItem1);
		waitState("resumed play", 0);

		GloftSOAD.midlet.pauseApp();
		assertTrue("the system pause stops the loop", GameEngine.paused);
		GloftSOAD.midlet.startApp();
		waitState("the pause menu after the system pause", 1);

		Play.tap(UiLayout.listItem4);
		waitState("the main menu question", 10);
		Play.tap(UiLayout.rightDialogButton);
		waitState("no: back to the pause menu", 1);
		Play.tap(UiLayout.listItem5);
		waitState("the exit question", 11);
		Play.tap(UiLayout.leftDialogButton);
		Play.waitFor("the end of the game loop", new Play.Check() {
			public boolean ok() {
				return GameEngine.exitRequested;
			}
		}, 10000);
	}
}
