import java.util.Vector;

public abstract class Projectile extends MovingProjectile {

	private static Vector activeEffects = new Vector();
	protected static Animation sharedAnimation;
	protected static Animation bulletAnimation;
	protected static Animation bulletAnim;
	protected static Animation lizardBulletAnim;
	protected static Animation monkeyBulletAnim;
	protected static Animation missileFrames;
	protected static Animation boomFrames;
	private boolean started;
	private boolean oneShot;
	private boolean consumed;
	protected AnimationPlayer sprite;

	public static void spawn(int type, int x, int y, int velX, int velY) {
		Projectile distProj = null;

		switch (type) {
		case 0:
			distProj = new MonkeyBullet(x, y, velX, velY);
			break;
		case 1:
			distProj = new BeeBulletEnemy(x, y, velX, velY);
			break;
		case 2:
		case 6:
			distProj = new BulletProjectile(x, y, velX, velY, 0);
			break;
		case 7:
			distProj = new BulletProjectile(x, y, velX, velY, 1);
			break;
		case 8:
			distProj = new LizardBullet(x, y, velX, velY);
			break;
		case 9:
			distProj = new BatBullet(x, y, velX, velY);
			break;
		case 16:
			distProj = new Missile(x, y, velX, velY);
			break;
		default:
			return;
		}

		activeEffects.addElement(distProj);
	}

	// tick
	public static void updateAll() {
		for (int i = 0; i < activeEffects.size(); ++i) {
			Projectile p = (Projectile) activeEffects.elementAt(i);
			p.update();
			p.tick();

			if (!p.isFinished()){
				if(MapObject.isInView(p))
					MapObject.renderLists[p.getLayer()].addElement(p);
			} else {
				activeEffects.removeElementAt(i);
				--i;
			}
		}
	}

	public static void processAll(Player2 player) {
		for (int i = 0; i < activeEffects.size(); ++i) {
			Projectile p = (Projectile) activeEffects.elementAt(i);

			if(p.overlaps(player))
				p.handleCollision(player);
			else
				p.onCollide();

			if (p.isFinished()) {
				activeEffects.removeElementAt(i);
				--i;
			}
		}
	}

	public static void clearAll() {
		sharedAnimation = null;
		bulletAnimation = null;
		bulletAnim = null;
		lizardBulletAnim = null;
		monkeyBulletAnim = null;
		missileFrames = null;
		boomFrames = null;

		for (int i = 0; i < activeEffects.size(); ++i) {
			Projectile p = (Projectile) activeEffects.elementAt(i);
			p.release();
		}

		activeEffects.removeAllElements();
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
		if ((!started || isInView()) && !isOffscreen() && (!oneShot || !consumed)) {
			return false;
		}
		return true;
	}

	public void handleHit(Player2 player, int event) {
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
