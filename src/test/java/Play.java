import static org.junit.Assert.fail;

import javax.microedition.lcdui.Canvas;

/** Keys and taps as a user gives them to the running game, and waiting for what they lead to. */
final class Play {

	interface Check {
		boolean ok();
	}

	static MainCanvas canvas() {
		return (MainCanvas) GameEngine.canvas;
	}

	/** A key press and release, given as a game action (Canvas.UP ...) or a key code (Canvas.KEY_NUM5 ...). */
	static void key(int key) {
		// Values from 0 up to below KEY_NUM0 are game actions and become the canvas's key code for
		// them; anything else is passed on as a key code.
		int code = key >= 0 && key < Canvas.KEY_NUM0 ? canvas().getKeyCode(key) : key;
		canvas().keyPressed(code);
		sleep(150);
		canvas().keyReleased(code);
		sleep(150);
	}

	static void hold(int action, int ms) {
		int code = canvas().getKeyCode(action);
		canvas().keyPressed(code);
		sleep(ms);
		canvas().keyReleased(code);
	}

	/** A tap at (x, y) of the game's 432x240 landscape picture, turned onto the 240x432 device. */
	static void tap(int x, int y) {
		// The device is the landscape picture turned: game (x, y) is device (239 - y, x), so (68,
		// 172) lands on (67, 68).
		canvas().pointerPressed(239 - y, x);
		sleep(150);
		canvas().pointerReleased(239 - y, x);
		sleep(150);
	}

	/** A tap in the middle of a touch region of the game. */
	static void tap(Hitbox region) {
		tap(region.x + region.width / 2, region.y + region.height / 2);
	}

	/** From the start of the MIDlet to the main menu: sound on, then "press start". */
	static void toMenu() {
		waitFor("the sound prompt", new Check() {
			public boolean ok() {
				return TitleScreen2.state == 1 && UiLayout.leftButton != null;
			}
		}, 15000);
		tap(UiLayout.leftButton);
		waitFor("the title", new Check() {
			public boolean ok() {
				return TitleScreen2.state == 2;
			}
		}, 10000);
		key(Canvas.FIRE);
		waitFor("the main menu", new Check() {
			public boolean ok() {
				return TitleScreen2.state == 3 && UiLayout.menuItemMiddle != null;
			}
		}, 10000);
	}

	static Screen current() {
		try {
			// Screen.current is private, so it is read by reflection; any failure becomes an
			// unchecked exception.
			java.lang.reflect.Field f = Screen.class.getDeclaredField("current");
			f.setAccessible(true);
			return (Screen) f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** On the main menu carousel: the down key until the item (a string id) is in the middle, then a tap on it. */
	static void pick(int item) {
		// At most 10 steps; if the item never reaches the middle, whatever is there gets tapped.
		// current() is read anew each step as the selection moves.
		for (int i = 0; i < 10 && current().choices[current().selectedIndex] != item; i++) {
			key(Canvas.DOWN);
			sleep(300);
		}
		tap(UiLayout.menuItemMiddle);
	}

	/** From the start of the MIDlet into the first story stage, until the player has control. */
	static void toStage() {
		toMenu();
		tap(UiLayout.menuItemMiddle);
		waitFor("the stage select", new Check() {
			public boolean ok() {
				return TitleScreen2.state == 16 && UiLayout.stageRow1 != null;
			}
		}, 10000);
		tap(UiLayout.stageRow1);
		waitForPlay();
	}

	static void waitForPlay() {
		waitFor("the stage to be played", new Check() {
			public boolean ok() {
				// Play has started only when the stage screen is up, TitleScreen is back in state
				// 0 (as after a resume), a player exists and the stage clock has run.
				return Screen.getState() == 1 && TitleScreen.state == 0 && MapObject.player != null && Player2.currentTime() > 0;
			}
		}, 30000);
	}

	static Player2 player() {
		return MapObject.player;
	}

	/** A touch held on a region for a while. */
	static void touch(Hitbox region, int ms) {
		int x = region.x + region.width / 2, y = region.y + region.height / 2;
		canvas().pointerPressed(239 - y, x);
		sleep(ms);
		canvas().pointerReleased(239 - y, x);
		sleep(150);
	}

	static void waitFor(String what, Check check, int ms) {
		// The check runs before the deadline test, so a condition met late still passes; it is
		// polled every 20 ms.
		long end = System.currentTimeMillis() + ms;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			sleep(20);
		}
	}

	/** Stage 1_1 loaded afresh through the stage loader, with no key of an earlier case held. */
	static Player2 load() {
		// Keys are cleared under the game loop's lock, as in frames, and handleInput lets the
		// player drop any key it still holds.
		synchronized (GameEngine.gameLoop) {
			KeyState.clearAll();
			Player2.handleInput();
		}
		StageProgress.setCurrentStage(0);
		// Each runStep does one part of the load and returns true when done; 1000 steps is the
		// limit.
		for (int i = 0; i < 1000 && !StageProgress.runStep(); i++) {
		}
		return MapObject.player;
	}

	static void moveTo(Player2 p, int x, int y) {
		// Positions are in 1/64 px, so << 6 turns pixels into them; the camera is snapped so the
		// new place is on screen at once.
		p.moveTo(x << 6, y << 6);
		MapView.snapToTarget();
	}

	/** Frames of the game with the keys held, as the game loop gives them (input latched, objects stepped, timers ticked). */
	static void frames(int keys, int n) {
		for (int i = 0; i < n; i++) {
			synchronized (GameEngine.gameLoop) {
				// Every pending key is dropped first, so only the given keys are down this frame.
				KeyState.clearPending(-1);
				KeyState.setPending(keys);
				KeyState.poll();
				Player2.handleInput();
			}
			MapObject.updateObjects();
			StageProgress.tickTimers();
		}
	}

	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
