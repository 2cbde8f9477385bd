import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Animations read from the shipped .dat files, and the timing AnimationPlayer drives as it draws. */
@RunWith(HostRunner.class)
public class AnimationTest {

	private static Painter painter() {
		// This buffer is only a target to draw into; no test reads its pixels.
		return Bitmap.createBuffer(432, 240).canvas;
	}

	@Test
	public void datGivesClipsPartsAndSequences() {
		// sonic.dat: clip (0,0,18,28); one part {-9,-28, clip 0}; 255 sequences of one sub-frame of 10 ticks
		Animation sonic = new Animation("/animation/sonic");
		// Entries 2 and 3 of clip 0 are its width and height, 18 by 28.
		assertEquals(18, sonic.images[0].entries[0][2]);
		assertEquals(28, sonic.images[0].entries[0][3]);
		assertEquals(1, sonic.parts.length);
		assertEquals(-9, sonic.parts[0].entries[0][0]);
		assertEquals(-28, sonic.parts[0].entries[0][1]);
		assertEquals(1, sonic.getFrameCount(0));
		assertEquals(1, sonic.getFrameCount(254));
		// Sequence 254 is the last of the 255.
		AnimationPlayer player = sonic.createPlayer(254, true, 0);
		assertEquals(18, player.getWidth());
		assertEquals(28, player.getHeight());
	}

	@Test
	public void subFrameEndsAfterItsDurationAndOnlyTheNonLoopingPlayerEnds() {
		Animation ring = new Animation("/animation/ring");
		Painter g = painter();
		// two players sharing one Animation, as the game's cursors do
		AnimationPlayer once = ring.createPlayer(3, false, 0);
		AnimationPlayer loop = ring.createPlayer(7, true, 0);
		// Each draw advances a player one tick. Both frame indexes stay 0 only if sequences 3 and
		// 7 each have a single 10-tick sub-frame.
		for (int tick = 1; tick <= 30; tick++) {
			once.draw(g, 50, 50);
			loop.draw(g, 80, 50);
			assertEquals("tick " + tick, tick >= 10, once.isEnded());
			assertFalse(loop.isEnded());
			assertEquals(0, once.getFrameIndex());
			assertEquals(0, loop.getFrameIndex());
		}
	}

	@Test
	public void missingDatDrawsAndMeasuresTheWholeImage() {
		// light_font_0.png (64x16) ships without a .dat
		Animation font = new Animation("/animation/light_font_0");
		assertEquals(1, font.getFrameCount(0));
		Painter g = painter();
		// turn runs through the eight transforms, 0 to 7, so each code path of drawPart is drawn
		// once.
		for (int turn = 0; turn < 8; turn++) { // every flip and rotation of drawPart
			font.createPlayer(0, false, turn).draw(g, 100, 100);
		}
		AnimationPlayer player = font.createPlayer();
		assertEquals(64, player.getWidth());
		assertEquals(16, player.getHeight());
	}
}
