final class OrbitRing extends GameObject {

	private int spin = 0;
	private int radius = 11520;
	private GameObject ring;
	public static Bitmap ringImage;
	
	protected OrbitRing(int flags, int px, int py, int width, int height, int col, int row) {
		super(flags, px, py, width, height, col, row);
		
		this.ring = new ShipGimmick(flags, px, py, this);
		
		MapObject.addAt(this.ring, this.posX, this.posY);
		MapObject.addAt(new ShipBase(px, py), this.posX, this.posY);
		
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

		for ( int a = 0; a < 6; ++a ) {
			MapObject.drawBitmap(g, ringImage, 
			this.posX + (((5632 * a) / 5) * TrigTable.cos(this.radius >> 6)) / 100, 
			this.posY + (((5632 * a) / 5) * TrigTable.sin(this.radius >> 6)) / 100, 
			3);
		}
	}
	
	public void orbit(ShipGimmick gimmick) {
		this.spin += ((MapObject.gravity << 1) * TrigTable.sin((this.radius >> 6) - 90)) / 100 / 3;
		this.radius -= (((this.spin << 6) / 5632) << 6) * 180 / 201;
		
		int oldX = gimmick.posX;
		int oldY = gimmick.posY;
		
		gimmick.posX = this.posX + 5632 * TrigTable.cos(this.radius >> 6) / 100;
		gimmick.posY = this.posY + 5632 * TrigTable.sin(this.radius >> 6) / 100;
		
		gimmick.moveSteps(oldX, oldY, gimmick.posX, gimmick.posY);
	}
	
	public void relocate(int cameraX, int cameraY) {
		bounds.setPosAndSize(cameraX - 5632, cameraY, 11264, 5632);
	}
	
	public void release() {
		this.ring = null;
	}
}
