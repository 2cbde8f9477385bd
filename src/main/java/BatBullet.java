/**
 * A falling bullet that stays in one column and drops faster each tick under gravity. When it
 * reaches its ground line or is consumed, it plays a one-shot burst animation (animation 1) and
 * sets exploded. Its bounds are a 1536-square box centred on its position, and they stop following
 * it once it has burst.
 */
final class BatBullet extends Projectile {
	private boolean exploded;

	protected BatBullet(int x, int y, int velX, int velY) {
		super(x, y, velX, velY, false);
		if (Projectile.batBulletAnim == null) {
			Projectile.batBulletAnim = new Animation("/animation/bat_bullet");
		}
		this.sprite = Projectile.batBulletAnim.createPlayer(0, true, 0);
		this.exploded = false;
	}

	public final void tick() {
		int prevX = this.posX;
		int prevY = this.posY;
		velocityY += MapObject.gravity;
		this.posY += this.velocityY;
		// Stop on the ground, or burst on contact
		if (this.posY >= this.findGround(this.posX, this.posY) - 768) {
			this.posY = this.findGround(this.posX, this.posY) - 768;
			this.sprite.setAnim(1);
			this.sprite.setLoop(false);
			this.exploded = true;
			this.velocityY = 0;
		} else if (this.wasConsumed()) {
			this.sprite.setAnim(1);
			this.sprite.setLoop(false);
			this.exploded = true;
			this.velocityY = 20;
		}

		this.moveSteps(prevX, prevY, this.posX, this.posY);
	}

	public final boolean isFinished() {
		// The bullet is done when the base class reports it finished or its burst animation has
		// ended, whichever comes first.
		if (!super.isFinished()) {
			if (!this.sprite.isEnded()) {
				return false;
			}
		}

		return true;
	}

	public final void render(Painter g) {
		if (!this.sprite.isEnded()) {
			this.draw(g, this.sprite);
		}

		drawDebugBounds(g);
	}

	public final void relocate(int x, int y) {
		// After the burst, the bounds are no longer moved, so they stay where the bullet hit.
		if (!this.exploded) {
			bounds.setPosAndSize(x - 768, y - 768, 1536, 1536);
		}
	}

}
