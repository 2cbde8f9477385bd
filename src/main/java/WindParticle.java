final class WindParticle extends GameObject {
	public static Animation anim;
	private AnimationPlayer sprite;
	private int resetY;
	private int frame;

	protected WindParticle(int x, int y, int w, int h, int d, int state, int animID) {
		super(x, y, w, h, d, state, animID);
		if(anim == null) {
			anim = new Animation("/animation/wind_parts");
		}

		this.sprite = anim.createPlayer(2 - variant, true, 0);
		this.resetY = this.posY;
		this.frame = 0;
	}

	public final void update() {
		++this.frame;
		if(this.frame >= 8) {
			this.frame = 0;
			this.posY = this.resetY;
		} else {
			this.posY -= 500;
		}

		this.addCollisionRect(this.posX, this.posY);
	}

	public final void addCollisionRect(int s, int t) {
		camera.setRect(s, t, 1, 1);
	}

	public final void draw(Painter painter) {
		this.drawSprite(painter, this.sprite);
	}

	public final void dispose() {
		this.sprite = null;
	}
}
