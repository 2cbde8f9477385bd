/*
 * Checks how KeyState latches keys once per tick, without the emulator. Bits set or cleared with
 * setPending only become pressed, held or released at the next poll(), and each edge lasts exactly
 * one poll.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The edges and holds KeyState latches once a tick. */
public class KeyStateTest {

	private static final int UP = 4, FIRE = 64;

	@Before
	public void clear() {
		// Clearing and then polling once drops any edge left over from an earlier test.
		KeyState.clearAll();
		KeyState.poll();
	}

	@Test
	public void pressedOnTheTickItGoesDownHeldWhileDownReleasedOnTheTickItGoesUp() {
		KeyState.setPending(FIRE);
		KeyState.poll();
		assertTrue(KeyState.isPressed(FIRE));
		assertTrue(KeyState.isHeld(FIRE));
		assertFalse(KeyState.isPressed(UP));
		KeyState.poll();
		assertFalse(KeyState.isPressed(FIRE));
		assertTrue(KeyState.isHeld(FIRE));
		assertFalse(KeyState.isReleased(FIRE));
		KeyState.clearPending(FIRE);
		KeyState.poll();
		assertTrue(KeyState.isReleased(FIRE));
		assertFalse(KeyState.isHeld(FIRE));
		KeyState.poll();
		assertFalse(KeyState.isReleased(FIRE));
	}

	@Test
	public void tapShorterThanATickIsOnePressThenOneRelease() {
		KeyState.setPending(UP);
		KeyState.clearPending(UP);
		// Set and cleared before one poll, the key still reports a press on that tick and its
		// release only on the next.
		KeyState.poll();
		assertTrue(KeyState.isPressed(UP));
		assertFalse(KeyState.isReleased(UP));
		KeyState.poll();
		assertFalse(KeyState.isPressed(UP));
		assertTrue(KeyState.isReleased(UP));
		KeyState.poll();
		assertFalse(KeyState.isReleased(UP) || KeyState.isHeld(UP));
	}

	@Test
	public void minusOneMeansAnyKey() {
		assertFalse(KeyState.isPressed(-1));
		// Bit 19 checks that -1 covers even the highest key bit.
		KeyState.setPending(1 << 19); // the clear key, the highest bit
		KeyState.poll();
		assertTrue(KeyState.isPressed(-1));
		assertTrue(KeyState.isHeld(-1));
		KeyState.clearPending(1 << 19);
		KeyState.poll();
		assertTrue(KeyState.isReleased(-1));
		assertFalse(KeyState.isHeld(-1));
	}
}
