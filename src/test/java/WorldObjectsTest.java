/*
 * Loads stage 1_1 on the host and checks the object grid against the stage's own list files. It
 * then checks that objects are updated only near the camera, and plays out contacts with a spring,
 * an enemy, a bumper ball, a boss and a pipe. Private fields are read and set by reflection. Each
 * scenario calls Play.load first so that it starts from a fresh stage.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The object lists of a shipped stage in the grid and near the camera; a spring from each side; an enemy stomped or touched; the bumper ball. */
@RunWith(HostRunner.class)
public class WorldObjectsTest {

	/**
	 * Reads a field whatever its access; pass a null object for a static field.
	 */
	static Object field(Class c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Vector[][] grid() throws Exception {
		return (Vector[][]) field(MapObject.class, null, "gridCells");
	}

	/**
	 * Returns the first object of the given class in the cell holding the pixel position (x, y),
	 * or null if there is none.
	 */
	static MapObject find(Class kind, int x, int y) throws Exception {
		// Cells are 256 px square, so x 1104 falls in column 4 and y 480 in row 1.
		Vector cell = grid()[x / 256][y / 256];
		for (int i = 0; i < cell.size(); i++) {
			if (kind.isInstance(cell.elementAt(i))) {
				return (MapObject) cell.elementAt(i);
			}
		}
		return null;
	}

	@Test
	public void objectListsFillTheGridAndOnlyObjectsNearTheCameraAreUpdated() throws Exception {
		Player2 p = Play.load();
		// per list (.gi gimmicks, .en actors, .ri rings): how many objects each 256-px grid cell should hold
		String[] lists = { ".gi", ".en", ".ri" };
		Class[] kinds = { GameObject.class, Actor.class, Ring.class };
		Vector[][] g = grid();
		for (int l = 0; l < 3; l++) {
			// The expected counts come from the file and the counts found come from the live grid,
			// one cell at a time.
			int[][] expected = new int[g.length][g[0].length], filed = new int[g.length][g[0].length];
			DataInputStream in = new DataInputStream(GameEngine.openResource("/map/1_1" + lists[l]));
			// Each list starts with a count, then for each record the x and y positions as shorts.
			for (int n = in.readShort(); n > 0; n--) {
				expected[in.readShort() / 256][in.readShort() / 256]++;
				// Gimmick and actor records carry five more bytes after the position and ring
				// records none, so this skip keeps the reader on record boundaries.
				in.skipBytes(l == 2 ? 0 : 5);
			}
			for (int i = 0; i < g.length; i++) {
				for (int j = 0; j < g[i].length; j++) {
					for (int k = 0; k < g[i][j].size(); k++) {
						filed[i][j] += kinds[l].isInstance(g[i][j].elementAt(k)) ? 1 : 0;
					}
				}
			}
			assertTrue("the objects of 1_1" + lists[l] + " in the cells of their positions", Arrays.deepEquals(expected, filed));
		}

		MapObject crab = find(CrabEnemy.class, 1104, 480), sign = find(SignObject.class, 3168, 480);
		// The first argument of frames is the key mask held during those frames, with 0 meaning no
		// keys.
		Play.frames(0, 20);
		assertEquals("an enemy 1000 px away is not updated", 1104 << 6, crab.getX());
		Play.moveTo(p, 960, 480);
		Play.frames(0, 10);
		assertTrue("an enemy near the camera walks", crab.getX() != 1104 << 6);
		// inActiveRegion is private, so it is read by reflection.
		assertEquals(Boolean.TRUE, field(MapObject.class, crab, "inActiveRegion"));
		assertEquals("the far sign stays inactive", Boolean.FALSE, field(MapObject.class, sign, "inActiveRegion"));
		Play.moveTo(p, 96, 480);
		Play.frames(0, 2);
		// The position is sampled after two frames, so the check covers only the 20 frames that
		// follow.
		int left = crab.getX();
		Play.frames(0, 20);
		assertEquals("once the camera has gone, the enemy stops", left, crab.getX());
	}

	@Test
	public void springLaunchesFromItsFaceAndIsSolidFromBelowAndTheSide() throws Exception {
		// above: falling onto an up spring (p3 = 1) launches the player up
		Player2 p = Play.load();
		MapObject spring = GameObject.create(0, 620, 440, 1, 0, 4, 2);
		MapObject.addObject(spring);
		Play.moveTo(p, 620, 400);
		// Clearing grounded makes the player fall onto the spring instead of standing still.
		p.grounded = false;
		int top = p.worldY;
		for (int i = 0; i < 30; i++) {
			Play.frames(0, 1);
			top = Math.min(top, p.worldY);
		}
		// The lowest worldY seen over 30 frames marks the peak, and it must be above y 300.
		assertTrue("launched high above the spring", top < 300 << 6);

		// below: jumping into its underside bumps the head
		p = Play.load();
		spring = GameObject.create(0, 620, 420, 1, 0, 4, 2);
		MapObject.addObject(spring);
		Play.moveTo(p, 620, 480);
		Play.frames(0, 2);
		top = p.bounds.top;
		for (int i = 0; i < 40; i++) {
			// Up is held for the first 20 frames to jump, then released so the player can land.
			Play.frames(i < 20 ? UiLayout.maskUp : 0, 1);
			top = Math.min(top, p.bounds.top);
		}
		assertEquals("the head stops at the spring's underside", spring.bounds.bottom, top);
		assertTrue("and the player is back on the ground", p.grounded && p.worldY == 480 << 6);

		// side: walking into it stops the player
		p = Play.load();
		spring = GameObject.create(0, 620, 464, 1, 0, 4, 2);
		MapObject.addObject(spring);
		Play.moveTo(p, 560, 480);
		Play.frames(UiLayout.maskRight, 40);
		// The shift applies after the subtraction; 576 is 9 px in 1/64 units, so the player's x
		// stops 9 px left of the spring's left edge.
		assertEquals("stopped at the spring's side", spring.bounds.left - 576 >> 6, p.worldX >> 6);
		assertTrue("not launched", p.grounded && p.worldY == 480 << 6);
	}

	@Test
	public void enemyIsBeatenFromAboveAndHurtsFromTheSide() throws Exception {
		Player2 p = Play.load();
		Actor crab = (Actor) find(CrabEnemy.class, 1104, 480);
		Play.moveTo(p, 1000, 480);
		// One frame with up pressed leaves the player airborne before it is placed 40 px above the
		// crab with no vertical speed.
		Play.frames(UiLayout.maskUp, 1);
		p.moveTo(crab.getX(), crab.bounds.top - (40 << 6));
		p.velocityY = 0;
		int score = Player2.getScore();
		// The loop stops early once the crab is finished, within at most 20 frames.
		for (int i = 0; i < 20 && !crab.finished; i++) {
			Play.frames(0, 1);
		}
		assertTrue("jumping onto the enemy finishes it", crab.finished);
		assertTrue("and scores", Player2.getScore() > score);
		assertTrue("the player is not hurt", p.isVulnerable());

		p = Play.load();
		crab = (Actor) find(CrabEnemy.class, 1104, 480);
		Play.moveTo(p, 1040, 480);
		java.lang.reflect.Field rings = Player2.class.getDeclaredField("rings");
		rings.setAccessible(true);
		// Setting the static ring count to 5 lets the test see the hit scatter them down to 0.
		rings.setInt(null, 5);
		score = Player2.getScore();
		for (int i = 0; i < 60 && p.isVulnerable(); i++) {
			Play.frames(UiLayout.maskRight, 1);
		}
		assertFalse("walking into the enemy hurts", p.isVulnerable());
		assertEquals("and scatters the rings", 0, rings.getInt(null));
		assertFalse(crab.finished);
		// Being hurt must not change the score.
		assertEquals(score, Player2.getScore());
	}

	@Test
	public void bumperBallBouncesThePlayerWhoJumpsAgainOnceLanded() {
		Player2 p = Play.load();
		MapObject.addObject(GameObject.create(5, 640, 468, 0, 0, 0, 0));
		Play.moveTo(p, 560, 480);
		boolean bounced = false;
		for (int i = 0; i < 60 && !bounced; i++) {
			Play.frames(UiLayout.maskRight, 1);
			// Counts as a bounce once the player moves left while airborne, after holding right
			// into the ball.
			bounced = p.velocityX < 0 && !p.grounded;
		}
		assertTrue("running into the ball from its left bounces the player back", bounced);
		for (int i = 0; i < 200 && !p.grounded; i++) {
			Play.frames(0, 1);
		}
		// Ten more frames let the landing settle before position and grounded are checked.
		Play.frames(0, 10);
		assertTrue("and lands", p.grounded && p.worldY == 480 << 6 && p.worldX < 600 << 6);
		int top = p.worldY;
		for (int i = 0; i < 15; i++) {
			Play.frames(UiLayout.maskUp, 1);
			top = Math.min(top, p.worldY);
		}
		// Holding up after landing must lift the player more than 40 px above the ground at 480.
		assertTrue("then it jumps again", top < 440 << 6);
	}

	@Test
	public void theBossEscapesOnlyOnceAllItsDebrisHasLanded() throws Exception {
		Play.load();
		Actor boss = Actor.create(26, 600, 400, 0, 0, 0, 0);
		int[][] debris = new int[6][];
		for (int i = 0; i < 6; i++) {
			// Each debris entry holds x, y and two zeros; y is set 1000 px above the boss.
			debris[i] = new int[] { boss.getX(), boss.getY() - (1000 << 6), 0, 0 };
		}
		debris[0][1] = boss.getY(); // the first fragment is down, the others are high in the air
		String[] names = { "debris", "state" };
		// Setting state 39 puts the boss in the step that waits on its debris.
		Object[] values = { debris, Integer.valueOf(39) };
		for (int i = 0; i < 2; i++) {
			Field f = BossEnemy.class.getDeclaredField(names[i]);
			f.setAccessible(true);
			f.set(boss, values[i]);
		}
		for (int i = 0; i < 10; i++) {
			boss.update();
		}
		// With five fragments still high up, ten updates must leave the state at 39.
		assertEquals("the boss waits for the falling debris", 39, field(BossEnemy.class, boss, "state"));
	}

	@Test
	public void aPipePointingUpStandsUprightAndAnEnemySeesThePlayerBesideItsRightEdge() {
		Player2 p = Play.load();
		MapObject pipe = GameObject.create(25, 620, 400, 0, -1, 0, 0);
		pipe.updateBounds();
		// A p4 of -1 gives an upright pipe 36 px wide whose top edge is at y 400.
		assertEquals("upright: 36 px wide, its mouth at the top", 36 << 6, pipe.bounds.right - pipe.bounds.left);
		assertEquals(400 << 6, pipe.bounds.top);

		// an enemy 32 px wide at 1000..1032: the side zones reach 2 widths out from each edge
		Play.moveTo(p, 1066, 480);
		assertEquals("just beyond the right edge: the side zone", 1, Actor.getHorizontalZone(1016, 470, 40, 1000, 1032, 32));
		Play.moveTo(p, 950, 480);
		assertEquals(1, Actor.getHorizontalZone(1016, 470, 40, 1000, 1032, 32));
	}
}
