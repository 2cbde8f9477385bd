/**
 * Pendulum that places a ShipGimmick and a ShipBase at its position and swings the ship on a
 * 5632-unit arm. orbit changes spin by twice the gravity times the sine of the angle minus 90,
 * then changes the angle by the spin, places the ship on the arm and sweeps it from its old spot.
 * render draws six ring images along the arm, at zero to five fifths of its length.
 */
final class OrbitRing extends GameObject {

	private int spin = 0;
	/**
	 * Stored scaled by 64; 11520 >> 6 = 180 is the first value passed to TrigTable.
	 */
	private int angle = 11520;
	private GameObject ship;
	public static Bitmap ringImage;
	
	protected OrbitRing(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
		super(type, x, y, param1, param2, tilesWide, tilesHigh);
		
		this.ship = new ShipGimmick(type, x, y, this);
		
		MapObject.addAt(this.ship, this.posX, this.posY);
		MapObject.addAt(new ShipBase(x, y), this.posX, this.posY);
		
		if ( ringImage == null ) {
			try {
			    ringImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/ship_ring.png"));
			} catch (Exception ex) {
			    ex.printStackTrace();
			}
		}
	}
	
	public int getLayer() {
		return 0;
	}
	
	public void render(Painter g) {

		for ( int i = 0; i < 6; ++i ) {
			MapObject.drawBitmap(g, ringImage, 
			this.posX + (((5632 * i) / 5) * TrigTable.cos(this.angle >> 6)) / 100, 
			this.posY + (((5632 * i) / 5) * TrigTable.sin(this.angle >> 6)) / 100, 
			3);
		}
	}
	
	public void orbit(ShipGimmick ship) {
		this.spin += ((MapObject.gravity << 1) * TrigTable.sin((this.angle >> 6) - 90)) / 100 / 3;
		// The spin is turned into an angle step by dividing by the 5632 arm length, keeping the 64
		// scaling.
		this.angle -= (((this.spin << 6) / 5632) << 6) * 180 / 201;
		
		int oldX = ship.posX;
		int oldY = ship.posY;
		
		ship.posX = this.posX + 5632 * TrigTable.cos(this.angle >> 6) / 100;
		ship.posY = this.posY + 5632 * TrigTable.sin(this.angle >> 6) / 100;
		
		ship.moveSteps(oldX, oldY, ship.posX, ship.posY);
	}
	
	public void relocate(int x, int y) {
		// The box is 11264 wide, centred on x, and reaches 5632 below y.
		bounds.setPosAndSize(x - 5632, y, 11264, 5632);
	}
	
	public void release() {
		this.ship = null;
	}
}
