/**
 * Builds and runs the actors placed on the map. create turns a level record's type id into a
 * subclass instance, and the constructor converts the record's tile-based values into 1/64-pixel
 * fixed point before placing the bounds through relocate. When the player touches an actor, the
 * player is hurt, or, if attacking, the actor is destroyed with an effect, an animal and a sound.
 * Static helpers sort the player's position around a point into zones 0, 1 and 2 for subclasses.
 * The shared magma cycle runs through updateMagma only after a type 7 actor is created, and
 * resetFlags returns it to its start.
 */
public abstract class Actor extends MapObject {

	/**
	 * Type id given at creation; only read by the debug label.
	 */
	private int typeId;
	// the record's offset (left, top) in 8-pixel tiles, times 64; added to posX/posY (the bosses take it off again)
	protected int tileOffsetX;
	protected int tileOffsetY;
	/**
	 * 1 when the smaller of width and height is non-zero, else 0; handed to Animal.spawn on
	 * destroy.
	 */
	private int direction;
	/**
	 * Set by destroy; once true, handleHit ignores the player.
	 */
	protected boolean finished;
	protected AnimationPlayer sprite;
	protected boolean active;
	/**
	 * Set when a type 7 actor is created so updateMagma drives the shared magma cycle; cleared by
	 * resetFlags.
	 */
	private static boolean magmaSpawned = false;

	public static Actor create(int type, int x, int y, int left, int top,
			int width, int height) {
		// With enemies off in game mode 0, only types 11, 21, 22, 23, 24 and 26 are built; every
		// other type yields null.
		if (SaveData.areEnemiesOff() &&
				MapObject.gameMode == 0) {
			switch (type) {
			case 11: // the goal sign post must always be there
			case 23:
			case 26:
			case 21:
			case 22:
			case 24:
				break;
			default:
				return null;
			}
		}
		// Types with no constructor here (12, 14, 16 to 20, 25 and unknown ids) fall through to
		// null.
		switch (type) {
		case 0:
			return new Monkey(type, x, y, left, top, width, height);
		case 1:
			return new Bee(type, x, y, left, top, width, height);
		case 2:
			return new CrabEnemy(type, x, y, left, top, width, height);
		case 3:
			return new MotorPlatform(type, x, y, left, top, width, height);
		case 4:
			return new FrogEnemy(type, x, y, left, top, width, height);
		case 11:
			return new SignObject(type, x, y, left, top, width, height);
		case 5:
			return new FishEnemy(type, x, y, left, top, width, height);
		case 6:
			return new Ladybug(type, x, y, left, top, width, height);
		case 10:
			return new ClownEnemy(type, x, y, left, top, width, height);
		case 7:
			// Without this flag updateMagma would never advance the shared magma sprite.
			magmaSpawned = true;
			return new MagmaObject(type, x, y, left, top, width, height);
		case 13:
			return new CaterpillarGimmick(type, x, y, left, top, width,
					height);
		case 15:
			return new Mole(type, x, y, left, top, width, height);
		case 9:
			return new WaterObject(type, x, y, left, top, width, height);
		case 8:
			return new Lizard(type, x, y, left, top, width, height);
		case 21:
			return new PodBoat(type, x, y, left, top, width, height);
		case 22:
			return new BossPodBoat(type, x, y, left, top, width, height);
		case 23:
			return new BossBoat(type, x, y, left, top, width, height);
		case 26:
			return new BossEnemy(type, x, y, left, top, width, height);
		case 24:
			return new Boss3(type, x, y, left, top, width, height);
		case 12:
		case 14:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 25:
		default:
			break;
		}
		return null;
	}

	/**
	 * Drops each class's cached animation; a class that loads its animation when the field is
	 * null, as MagmaObject's constructor does, reloads it on the next creation.
	 */
	public static void clearStatics() {
		Bee.beeAnim = null;
		FrogEnemy.frogAnimation = null;
		FishEnemy.animData = null;
		Ladybug.anim = null;
		MagmaObject.clearSharedAnimation();
		Mole.clearSharedAnimation();
		ExplosionGimmick.boomAnim = null;
		ExplosionGimmick.partsAnim = null;
		BossBoat.boatAnim = null;
		BossBoat.faceAnim = null;
		BossBoat.podAnim = null;
		BossBoat.podFaceAnim = null;
		SpringBoss.springAnimation = null;
		MotorPlatform.animation = null;
		Monkey.monkeyAnim = null;
		CrabEnemy.sprites = null;
		ClownEnemy.animation = null;
		CaterpillarGimmick.anim = null;
		WaterObject.batAnim = null;
		BossPodBoat.carAnimation = null;
		BossPodBoat.eggAnimation = null;
		BossPodBoat.bodyAnimation = null;
		BossPodBoat.podBoatAnimation = null;
		BossPodBoat.podFaceAnimation = null;
		Boss1.armSprites = null;
		Boss1.boomSprites = null;
		Boss3.bossAnim = null;
		Boss3.shadowAnim = null;
		Boss3.faceAnim = null;
		Boss3.pipeAnim = null;
		Boss3.partAnim = null;
		Boss3.boatAnim = null;
		Boss3.podFaceAnim = null;
		BossPipe.animation = null;
		BossEnemy.releaseSharedAnimations();
		PodBoat.boatAnim = null;
		PodBoat.faceAnim = null;
		Lizard.lizardAnim = null;
		SignObject.signAnim = null;
	}

	protected Actor(int type, int x, int y, int left, int top, int width,
			int height) {
		typeId = type;
		// Positions and sizes are kept in 1/64 pixel; width and height count 8-pixel tiles, so a
		// width of 2 gives 2 * 8 * 64 = 1024.
		posX = x << 6;
		posY = y << 6;
		tileOffsetX = left << 6;
		tileOffsetY = top << 6;
		sizeX = width << 3 << 6;
		sizeY = height << 3 << 6;
		// The tile offset adds 8 pixels per tile: x = 100 with left = 2 gives 6400 + (128 << 3) =
		// 7424, which is pixel 116.
		posX += tileOffsetX << 3;
		posY += tileOffsetY << 3;
		// Width 4 by height 2 gives 1; 4 by 0 gives 0, because only the smaller side is tested.
		if (width >= height) {
			if (height != 0) {
				direction = 1;
			} else {
				direction = 0;
			}
		} else if (width != 0) {
			direction = 1;
		} else {
			direction = 0;
		}
		active = false;
		relocate(posX, posY);
	}

	public int getLayer() {
		return 0;
	}

	// Debug view: outlined box plus a shadowed label with id and offsets
	public void render(Painter g) {
		Point camera = MapView.getCamera();
		g.setColor(65280);
		g.drawRect(posX - camera.x, posY - camera.y, sizeX, sizeY);
		g.drawRect(posX + 1 - camera.x, posY + 1 - camera.y, sizeX - 2, sizeY - 2);
		// The label is drawn at four one-pixel offsets in colour 0 and then once on top in the
		// second colour, which outlines the text.
		g.setColor(0);
		g.drawString((new StringBuffer()).append("ID:").append(typeId)
				.append(";iLeft:").append(tileOffsetX).append(";iTop:")
				.append(tileOffsetY).toString(), posX - camera.x - 1,
				posY - camera.y - 1, 36);
		g.drawString((new StringBuffer()).append("ID:").append(typeId)
				.append(";iLeft:").append(tileOffsetX).append(";iTop:")
				.append(tileOffsetY).toString(), posX - camera.x + 1,
				posY - camera.y - 1, 36);
		g.drawString((new StringBuffer()).append("ID:").append(typeId)
				.append(";iLeft:").append(tileOffsetX).append(";iTop:")
				.append(tileOffsetY).toString(), posX - camera.x,
				posY - camera.y - 1 - 1, 36);
		g.drawString((new StringBuffer()).append("ID:").append(typeId)
				.append(";iLeft:").append(tileOffsetX).append(";iTop:")
				.append(tileOffsetY).toString(), posX - camera.x,
				posY - camera.y - 1 + 1, 36);
		g.setColor(16776960);
		g.drawString((new StringBuffer()).append("ID:").append(typeId)
				.append(";iLeft:").append(tileOffsetX).append(";iTop:")
				.append(tileOffsetY).toString(), posX - camera.x,
				posY - camera.y - 1, 36);
	}

	/** One step of a walk between minX and maxX (Lizard, WaterObject, BossBoat), turning at each end; returns the speed to go on with. */
	protected final int patrol(int speed, int minX, int maxX) {
		// Example: speed 64 at posX 980 with maxX 1000 moves to 1044, is clamped to 1000 and
		// returns -64.
		posX += speed;
		if (speed > 0 && posX >= maxX) {
			posX = maxX;
			speed = -speed;
		} else if (speed < 0 && posX <= minX) {
			posX = minX;
			speed = -speed;
		}
		return speed;
	}

	public static void resetFlags() {
		// After this, updateMagma stays idle until a magma actor is created again.
		magmaSpawned = false;
		MagmaObject.resetState();
	}

	public static void updateMagma() {
		// The guard keeps updateMagmaState from touching the shared sprite before any MagmaObject
		// has created it.
		if (magmaSpawned) {
			MagmaObject.updateMagmaState();
		}
	}

	public final void destroy() {
		finished = true;
		// The effect is placed in pixels, 10 above the actor, while Animal.spawn takes the
		// fixed-point position.
		EffectPool.spawn(MapObject.destroyEffectAnim, 0, posX >> 6, (posY >> 6) - 10,
				0);
		Animal.spawn(posX, posY, direction);
		Player2.onEnemyDefeated();
	}

	public void handleHit(Player2 player, int side) {
		if (finished) {
			return;
		}
		// Only the main player reacts: if not attacking it takes damage and the actor stays; if
		// attacking it bounces on that side, the actor is destroyed and sound 2 plays.
		if (player == MapObject.player) {
			if (!MapObject.player.isAttacking()) {
				MapObject.player.takeDamage();
				return;
			}
			player.bounce(side);
			this.destroy();
			SoundManager.getInstance().playSe(2);
		}
	}

	/** The player's distance zone from (x, y) in pixels: 0 within range (1/64 pixel), 1 within about 2.4 times range, else 2. */
	public static int getDistanceZone(int x, int y, int range) {
		// Example: range 640 is 10 px, so rangeSq is 100; a player 20 px away gives 400, at most
		// 600, so zone 1, while 27 px gives 729 and zone 2.
		int rangePx = range >> 6;
		int distSq = (((x - (MapObject.player.getX() >> 6)) * (x - (MapObject
				.player.getX() >> 6))) + ((y - (MapObject.player
				.getY() >> 6)) * (y - (MapObject.player.getY() >> 6))));
		int rangeSq = (rangePx * rangePx);
		if (distSq <= rangeSq) {
			return 0;
		}
		if (distSq <= rangeSq
				|| distSq > rangeSq * 6) {
			return 2;
		}
		return 1;
	}

	/** The player's zone in a box around (x, y): 0 within rangeX by rangeY pixels, 1 within twice that, else 2. */
	public static int getBoxZone(int x, int y, int rangeX, int rangeY) {
		int dx = Math.abs(x - (MapObject.player.getX() >> 6));
		int dy = Math.abs(y - (MapObject.player.getCenterY() >> 6));
		if (dx <= rangeX && dy <= rangeY) {
			return 0;
		}
		if (dx <= rangeX << 1 && dy <= rangeY << 1) {
			return 1;
		}
		return 2;
	}

	public static boolean isSlopeInRange(int x, int y, int min, int max) {
		int absx = Math
				.abs(x - (MapObject.player.getX() >> 6));
		int absy = Math
				.abs(y - (MapObject.player.getCenterY() >> 6));

		// A player straight above or below gives absx 0, which would divide by zero, so it counts
		// as out of range.
		if (absx == 0) {
			return false;
		}

		// Slope is rise over run in percent, rounded down: absy 25 over absx 50 gives 50, inside
		// min 30 and max 70.
		int slope = absy * 100 / absx;

		if (slope >= min && slope <= max) {
			return true;
		}

		return false;
	}

	public static int getHorizontalZone(int x, int y, int radius, int left, int right,
			int width) {
		int distSq = (x - (MapObject.player.getX() >> 6))
				* (x - (MapObject.player.getX() >> 6))
				+ (y - (MapObject.player.getCenterY() >> 6))
				* (y - (MapObject.player.getCenterY() >> 6));
		// Zone 0 needs the player strictly inside the span widened by half the width plus 8 px on
		// each side, its centre between y - 44 and y + 11, and within radius of (x, y).
		if ((MapObject.player.getX() >> 6) > left
				- (width >> 1) - 8
				&& (MapObject.player.getX() >> 6) < right
						+ (width >> 1) + 8
				&& (MapObject.player.getCenterY() >> 6) <= y + 11
				&& (MapObject.player.getCenterY() >> 6) >= y - 44
				&& distSq <= radius * radius) {
			return 0;
		}
		// Zone 1 is the band just outside the widened span, out to twice the width: left 100,
		// right 200 and width 32 give 36 to 76 or 224 to 264; a player over the span who fails the
		// height or radius test gets 2.
		if (((MapObject.player.getX() >> 6) <= left
				- (width >> 1) - 8)
				&& (MapObject.player.getX() >> 6) >= left - (width << 1)
				|| (MapObject.player.getX() >> 6) >= right
						+ (width >> 1) + 8
				&& (MapObject.player.getX() >> 6) <= right + (width << 1)) {
			return 1;
		}
		return 2;
	}

	/** The player's zone by the span left..right: 0 over it (18 px margin) within 88 by 160 px of (x, y), 1 within 176 by 320 px, else 2; rangeX, rangeY and width are not read. */
	public static int getSpanZone(int x, int y, int rangeX, int rangeY, int left, int right,
			int width) {
		int dx = Math.abs(x - (MapObject.player.getX() >> 6));
		int dy = Math.abs(y - (MapObject.player.getCenterY() >> 6));
		// The margin is a fixed 18 px: with left 100 the span starts after 82.
		if ((MapObject.player.getX() >> 6) > left
				- 10 - 8
				&& (MapObject.player.getX() >> 6) < right
						+ 10 + 8 && dx <= 88 && dy <= 160) {
			return 0;
		}
		if (dx <= 176 && dy <= 320) {
			return 1;
		}
		return 2;
	}

	public void release() {
		sprite = null;
	}
}
