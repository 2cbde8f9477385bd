import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

/** The main menu as a user works it, and a look at the menu screen's own (private) state. */
final class Menu {

	private static final String SYSTEM = "SONIC_SYSTEM_RECORD", STAGE = "SONIC_STAGE_RECORD";
	private static byte[] system, stage;

	static Object field(Class<?> owner, Object of, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(of);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The screen the game runs now. */
	static Screen screen() {
		return (Screen) field(Screen.class, null, "current");
	}

	static int selected() {
		return screen().selectedIndex;
	}

	/** The action of each carousel item (5 play, 7 time attack, 8/9 more games, 10 scores, 11 options, 12 help, 13 about, 14 exit). */
	static int[] actions() {
		return (int[]) field(TitleScreen2.class, null, "activeKeyItems");
	}

	static void waitState(final int state) {
		Play.waitFor("TS2 state " + state, new Play.Check() {
			public boolean ok() {
				return TitleScreen2.state == state && !Screen.fadeEnabled;
			}
		}, 10000);
	}

	/** Waits until the carousel has stopped turning. */
	static void settle() {
		Play.waitFor("the carousel to stop", new Play.Check() {
			public boolean ok() {
				return !screen().wrapping;
			}
		}, 5000);
	}

	/** Turns the carousel with the down key to the item of the action, then taps the centre item. */
	static void pick(int action) {
		waitState(3);
		settle();
		for (int i = 0; actions()[selected()] != action; i++) {
			if (i > actions().length) {
				throw new AssertionError("no menu item for action " + action);
			}
			Play.key(Canvas.DOWN);
			settle();
		}
		Play.tap(UiLayout.menuSelectItem);
	}

	/** The saved records as the test found them; put back by restoreRecords(). */
	static void keepRecords() {
		system = GameEngine.getCachedRecord(SYSTEM);
		stage = GameEngine.getCachedRecord(STAGE);
	}

	static void restoreRecords() {
		if (system != null) {
			GameEngine.cacheRecord(SYSTEM, system);
		}
		if (stage != null) {
			GameEngine.cacheRecord(STAGE, stage);
		}
	}
}
