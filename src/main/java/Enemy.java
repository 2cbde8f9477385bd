/**
 * Base of the boss parts that are driven by their boss (Boss1, the arm of
 * BossPodBoat; Trigger, the tether of Boss3): an Actor built with the
 * Actor constructor.
 */
abstract class Enemy extends Actor {

	/**
	 * Passes the Actor arguments through unchanged; nothing is decoded from a .gi record.
	 */
	protected Enemy(int type, int x, int y, int left, int top, int width,
			int height) {
		super(type, x, y, left, top, width, height);
	}
}
