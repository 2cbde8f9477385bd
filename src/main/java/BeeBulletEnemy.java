/**
 * A projectile that moves by its fixed velocity each tick and is drawn with the looping bee bullet
 * animation. That animation is loaded into the shared beeBulletAnim field by the first bullet that
 * finds it null.
 */
final class BeeBulletEnemy extends Projectile
{
	protected BeeBulletEnemy(int x, int y, int velocityX, int velocityY)
	{
		super(x, y, velocityX, velocityY, true);
		if (beeBulletAnim == null)
		{
			beeBulletAnim = new Animation("/animation/bee_bullet");
		}
		sprite = beeBulletAnim.createPlayer(0, true, 0);
	}

	@Override
	public void tick()
	{
		// moveSteps receives the old and new positions before the position fields are updated.
		moveSteps(posX, posY, posX + velocityX, posY + velocityY);
		posX += velocityX;
		posY += velocityY;
	}

	// ===========================================
	// Method : render 
	// ===========================================
	@Override
	public void render(Painter g)
	{
		draw(g, sprite);
		drawDebugBounds(g);
	}

	@Override
	public void relocate(int x, int y)
	{
		// The box is 512 square, centred on the position.
		bounds.setPosAndSize(x - 256, y - 256,512, 512);
	}

	public boolean isFinished()
	{
		// The bullet counts as finished as soon as it is out of view or offscreen.
		if (isInView() && !isOffscreen())
		{
			return false;
		}
		return true;
	}
}
