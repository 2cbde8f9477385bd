/**
 * Base of {@link Projectile}: a map object that moves by its own velocity
 * (1/64 pixel per frame).
 */
public abstract class MovingProjectile extends MapObject {

	protected int velocityX;
	protected int velocityY;
}
