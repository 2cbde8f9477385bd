import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** A Storage touch region holds its keys while touched, fed the pointer events as MainCanvas passes them on. */
public class StorageTest {

	/**
	 * The key bit the region sets while touched.
	 */
	private static final int FIRE = 64;

	@Before
	public void region() {
		// No HostRunner here, so the listener list is made by hand.
		GameEngine.listeners = new Vector(); // as GameThread sets it up
		KeyState.clearAll();
		// The region spans x 300..399 and y 150..209: (399, 209) is inside, (400, 209) is not.
		GameEngine.addListener(new Storage(300, 150, 100, 60, FIRE));
	}

	private static void tick() {
		KeyState.poll();
	}

	@Test
	public void pressInsideHoldsTheKeysUntilRelease() {
		GameEngine.notifyPointerPressed(350, 180);
		tick();
		assertTrue(KeyState.isPressed(FIRE));
		GameEngine.notifyPointerDragged(360, 190); // a drag inside keeps it held, no new press
		tick();
		assertTrue(KeyState.isHeld(FIRE));
		assertFalse(KeyState.isPressed(FIRE));
		GameEngine.notifyPointerReleased(360, 190);
		tick();
		assertTrue(KeyState.isReleased(FIRE));
	}

	@Test
	public void quickTapIsOnePressThenOneRelease() {
		GameEngine.notifyPointerPressed(300, 150);
		// Pressed and released before a poll: the press still shows on the first tick and the
		// release on the next.
		GameEngine.notifyPointerReleased(300, 150);
		tick();
		assertTrue(KeyState.isPressed(FIRE));
		tick();
		assertTrue(KeyState.isReleased(FIRE));
	}

	@Test
	public void dragOutLetsGoAndDragInPresses() {
		GameEngine.notifyPointerPressed(10, 10); // outside
		tick();
		// -1 tests every key bit at once.
		assertFalse(KeyState.isHeld(-1));
		GameEngine.notifyPointerDragged(399, 209); // dragged in: last pixel inside
		tick();
		assertTrue(KeyState.isPressed(FIRE));
		GameEngine.notifyPointerDragged(400, 209); // dragged out past the right edge
		tick();
		assertTrue(KeyState.isReleased(FIRE));
		GameEngine.notifyPointerReleased(400, 209);
		tick();
		assertFalse(KeyState.isHeld(-1) || KeyState.isReleased(-1));
	}
}
