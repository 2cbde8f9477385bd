/**
 * A small wind particle that rises 500 per tick and snaps back to its starting height every eighth
 * tick. It loops its animation, and its bounds are a single point at its position.
 */
final class WindParticle extends GameObject {
	public static Animation anim;
	private AnimationPlayer sprite;
	private int resetY;
	private int frame;
	private int variant = param1;

	protected WindParticle(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
		super(type, x, y, param1, param2, tilesWide, tilesHigh);
		if(anim == null) {
			anim = new Animation("/animation/wind_parts");
		}

		// The animation is chosen as 2 minus variant, so variant 0 plays animation 2.
		this.sprite = anim.createPlayer(2 - variant, true, 0);
		this.resetY = this.posY;
		this.frame = 0;
	}

	public final void update() {
		++this.frame;
		// On ticks 1 to 7 the particle rises 3500 in total. On tick 8 it returns to resetY and the
		// count starts over.
		if(this.frame >= 8) {
			this.frame = 0;
			this.posY = this.resetY;
		} else {
			this.posY -= 500;
		}

		this.relocate(this.posX, this.posY);
	}

	public final void relocate(int x, int y) {
		bounds.setPosAndSize(x, y, 1, 1);
	}

	public final void render(Painter painter) {
		this.draw(painter, this.sprite);
	}

	public final void release() {
		this.sprite = null;
	}
}
