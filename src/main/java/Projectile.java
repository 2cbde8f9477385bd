/*
 * Keeps the live enemy projectiles in one static list. spawn builds a subclass by type and adds
 * it, updateAll moves each one and queues those in view for drawing, and processAll tests each
 * against the player. Both passes remove finished projectiles in place and step the index back so
 * the next element is not skipped. clearAll drops the shared animations, releases each projectile
 * and empties the list.
 */
import java.util.Vector;

public abstract class Projectile extends MovingProjectile {

	private static Vector projectiles = new Vector();
	protected static Animation bulletAnim;
	protected static Animation batBulletAnim;
	protected static Animation beeBulletAnim;
	protected static Animation lizardBulletAnim;
	protected static Animation monkeyBulletAnim;
	protected static Animation missileFrames;
	protected static Animation boomFrames;
	/**
	 * Set the first time the projectile is in view; until then being out of view does not finish
	 * it.
	 */
	private boolean started;
	/**
	 * When true, the projectile finishes as soon as it is consumed, that is after it hurts the
	 * player.
	 */
	private boolean oneShot;
	private boolean consumed;
	protected AnimationPlayer sprite;

	public static void spawn(int type, int x, int y, int velX, int velY) {
		Projectile projectile = null;

		// Types 2 and 6 share one bullet variant and 7 uses the other; any type not listed spawns
		// nothing.
		switch (type) {
		case 0:
			projectile = new MonkeyBullet(x, y, velX, velY);
			break;
		case 1:
			projectile = new BeeBulletEnemy(x, y, velX, velY);
			break;
		case 2:
		case 6:
			projectile = new BulletProjectile(x, y, velX, velY, 0);
			break;
		case 7:
			projectile = new BulletProjectile(x, y, velX, velY, 1);
			break;
		case 8:
			projectile = new LizardBullet(x, y, velX, velY);
			break;
		case 9:
			projectile = new BatBullet(x, y, velX, velY);
			break;
		case 16:
			projectile = new Missile(x, y, velX, velY);
			break;
		default:
			return;
		}

		projectiles.addElement(projectile);
	}

	// tick
	public static void updateAll() {
		for (int i = 0; i < projectiles.size(); ++i) {
			Projectile p = (Projectile) projectiles.elementAt(i);
			p.update();
			p.tick();

			if (!p.isFinished()){
				if(MapObject.isInView(p))
					MapObject.renderLists[p.getLayer()].addElement(p);
			} else {
				projectiles.removeElementAt(i);
				--i;
			}
		}
	}

	public static void processAll(Player2 player) {
		for (int i = 0; i < projectiles.size(); ++i) {
			Projectile p = (Projectile) projectiles.elementAt(i);

			if(p.overlaps(player))
				p.handleCollision(player);
			else
				p.onNoContact();

			if (p.isFinished()) {
				projectiles.removeElementAt(i);
				--i;
			}
		}
	}

	public static void clearAll() {
		bulletAnim = null;
		batBulletAnim = null;
		beeBulletAnim = null;
		lizardBulletAnim = null;
		monkeyBulletAnim = null;
		missileFrames = null;
		boomFrames = null;

		for (int i = 0; i < projectiles.size(); ++i) {
			Projectile p = (Projectile) projectiles.elementAt(i);
			p.release();
		}

		projectiles.removeAllElements();
	}

	protected Projectile(int x, int y, int velX, int velY, boolean oneShot) {
		this.posX = x;
		this.posY = y;
		this.velocityX = velX;
		this.velocityY = velY;
		this.oneShot = oneShot;
		relocate(this.posX, this.posY);
	}

	public abstract void tick();

	public final void update() {
		if (!started && isInView())
			started = true;
	}

	public boolean isFinished() {
		// Alive while it has not yet been seen or is still in view, is not offscreen, and has not
		// spent its single hit if it is one-shot.
		if ((!started || isInView()) && !isOffscreen() && (!oneShot || !consumed)) {
			return false;
		}
		return true;
	}

	public void handleHit(Player2 player, int side) {
		// Hurts only the main player and only while vulnerable; the hit marks the projectile
		// consumed.
		if (player == MapObject.player && MapObject.player.isVulnerable()) {
			MapObject.player.takeDamage();
			this.consumed = true;
		}
	}

	public final boolean wasConsumed() {
		return this.consumed;
	}

	public void release() {
		this.sprite = null;
	}
}
