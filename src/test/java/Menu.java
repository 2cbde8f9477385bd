import java.lang.reflect.Field;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Canvas;

/** The main menu as a user works it, and a look at the menu screen's own (private) state. */
final class Menu {

	/**
	 * These are the record names the game saves under.
	 */
	private static final String SYSTEM = "SONIC_SYSTEM_RECORD", STAGE = "SONIC_STAGE_RECORD";
	private static byte[] system, stage;

	private static final StringBuffer printed = new StringBuffer();

	/** Collects what the game prints on the error stream: it catches what its screens throw, prints it and goes on. */
	static void watchErrors() {
		try {
			// Every byte is also passed on to the real stream, so the output still shows.
			final PrintStream host = (PrintStream) System.class.getField("err").get(null); // not the MIDlet's err
			System.setErr(new PrintStream(new OutputStream() {
				public void write(int b) {
					host.write(b);
					// Each byte becomes one char, so only single-byte text is kept intact.
					printed.append((char) b);
				}

				public void write(byte[] b, int off, int len) {
					host.write(b, off, len);
					printed.append(new String(b, off, len));
				}
			}, true));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The exceptions screens' update or paint threw since watchErrors() (each one once), "" if none. */
	static String errors() {
		// The match runs from a line that starts with a non-space (the exception) lazily to the
		// first frame in a class named *Screen or *Screen2. Errors with no such frame are not
		// reported. \R needs Java 8 or later.
		Matcher m = Pattern.compile("(?m)^(\\S.*)\\R(?:\\s+at .*\\R)*?\\s+at (\\w*Screen2?\\.\\w+\\(.*\\))").matcher(printed);
		StringBuffer all = new StringBuffer();
		while (m.find()) {
			String error = m.group(1) + " at " + m.group(2) + "; ";
			// The same exception at the same frame is listed once, however often it was printed.
			if (all.indexOf(error) < 0) {
				all.append(error);
			}
		}
		return all.toString();
	}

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
		// current is a private static field, so the null instance reads it.
		return (Screen) field(Screen.class, null, "current");
	}

	static int selected() {
		return screen().selectedIndex;
	}

	/** The action of each carousel item (5 play, 7 time attack, 8/9 more games, 10 scores, 11 options, 12 help, 13 about, 14 exit). */
	static int[] actions() {
		return (int[]) field(TitleScreen2.class, null, "activeMenuItems");
	}

	/** To the main menu, from the MIDlet's start if the test is the first of its class. */
	static void open() {
		if (TitleScreen2.state < 3) {
			Play.toMenu();
		}
		waitState(3);
	}

	static void waitState(int state) {
		// The screen also counts as not reached while a fade runs. The wait gives up after 10 s.
		for (long end = System.currentTimeMillis() + 10000; TitleScreen2.state != state || Screen.fadeEnabled; Play.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for TS2 state " + state + ", still " + TitleScreen2.state);
			}
		}
	}

	/** Waits until the carousel has stopped turning. */
	static void settle() {
		Play.waitFor("the carousel to stop", new Play.Check() {
			public boolean ok() {
				return !screen().turning;
			}
		}, 5000);
	}

	/** Turns the carousel with the down key to the item of the action, then taps the centre item. */
	static void pick(int action) {
		waitState(3);
		settle();
		for (int i = 0; actions()[selected()] != action; i++) {
			// More presses than there are items means a full turn went by without the action.
			if (i > actions().length) {
				throw new AssertionError("no menu item for action " + action);
			}
			Play.key(Canvas.DOWN);
			settle();
		}
		Play.tap(UiLayout.menuItemMiddle);
	}

	/** Taps the touch region UiLayout.<name> once the screen has put it up. */
	static void tap(final String name) {
		Play.waitFor("the region " + name, new Play.Check() {
			public boolean ok() {
				// Regions stay null until the screen lays them out.
				return field(UiLayout.class, null, name) != null;
			}
		}, 5000);
		Play.tap((Hitbox) field(UiLayout.class, null, name));
	}

	/** The saved records as the test found them; put back by restoreRecords(). */
	static void keepRecords() {
		// A record that was absent here is not deleted afterwards; the test's writes to it stay.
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
