/*
 * Checks the per-column probes of a collision tile built from one eight-byte table: the heights
 * they read, how the X and Y flips mirror them, how the tile angle is turned, and which sides
 * block. Every test gets its tile from the tile helper, which makes one setData call, so each
 * probe reads only the state that call left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The tile shape probes that the player and the walkers stand on. */
public class TileCollisionMapTest {

	private static TileCollisionMap tile(boolean flipX, boolean flipY, int angle) {
		// column 0 empty, column 1 full (8), column 2 height 3, column 3 height 15-12 = 3 from the other side
		byte[] data = {0x00, (byte) 0x88, 0x53, 0x2C, 0x11, 0x11, 0x11, 0x71};
		TileCollisionMap map = new TileCollisionMap();
		map.setData(data, flipX, flipY, angle, true);
		return map;
	}

	@Test
	public void probesReadTheNibblesAndWrapTheColumn() {
		TileCollisionMap map = tile(false, false, 0);
		assertEquals(-1, map.probeLow(0));
		assertEquals(0, map.probeLow(1));
		assertEquals(3, map.probeLow(2));
		assertEquals(3, map.probeLow(3));
		assertEquals(5, map.probeHigh(2));
		// Column -1 reads the same as column 7, and column 10 the same as column 2, so the column
		// index wraps modulo 8.
		assertEquals(map.probeLow(7), map.probeLow(-1));
		assertEquals(map.probeLow(2), map.probeLow(10));
		// For column 3 the raw probe gives 12 while probeLow gives 3, so probeLow is the value
		// after it has been measured from the other side.
		assertEquals(12, map.probeLowRaw(3));
	}

	@Test
	public void flipsMirrorTheColumnAndTheHeight() {
		TileCollisionMap low = tile(false, true, 0);
		assertEquals(1, low.probeLow(0));   // column 7 read from the other end
		// With flipY the high probe of column 2 changes from 5 to 7 - 5 = 2.
		assertEquals(7 - 5, low.probeHigh(2));
		TileCollisionMap high = tile(true, false, 0);
		// With flipX the low probe of column 2 changes from 3 to 7 - 3 = 4.
		assertEquals(7 - 3, high.probeLow(2));
		assertEquals(7, high.probeHigh(0)); // column 7's high nibble, mirrored
	}

	@Test
	public void angleFollowsTheFlipsAndTurnsToFaceTheMover() {
		// Angle 64 leaves 90 and 270 unchanged, with or without flipY; flipX with angle 32 turns
		// 90 into 135; angle 255 returns the mover's own angle.
		assertEquals(90, tile(false, false, 64).rotateAngle(90));
		assertEquals(270, tile(false, false, 64).rotateAngle(270));
		assertEquals(270, tile(false, true, 64).rotateAngle(270));
		assertEquals(135, tile(true, false, 32).rotateAngle(90));
		assertEquals(123, tile(false, false, 255).rotateAngle(123));
	}

	@Test
	public void sidesAreBlockedByTheSolidEnd() {
		TileCollisionMap map = tile(false, false, 0);
		// Column 3, measured from the other side, blocks; column 2 blocks only once flipX mirrors
		// the tile.
		assertTrue(map.isBlockedSide(3, 0));
		assertFalse(map.isBlockedSide(2, 0));
		assertTrue(tile(true, false, 0).isBlockedSide(2, 0));
	}
}
