/**
* Ball Hobin that orbits around its spawn position.
*/
final class Orbiter extends BallHobin {
	
	/**
	 * This runs after the super constructor, so the radius is the larger of the width and height
	 * set there.
	 */
	private int radius = this.width > this.height ? this.width : this.height;
	/**
	 * The angle is static, so all orbiters turn in step. phaseAngle spreads them apart.
	 */
	public static int angle;
	private int	phaseAngle;
	private int originX = this.posX;
	private int originY = this.posY;
	
	protected Orbiter(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
		super(type, x, y, param1, param2, tilesWide, tilesHigh);
		
		// The phase counts eighths of a turn, so phase 2 gives 90 degrees.
		phaseAngle = (360 * this.phase) / 8;
		this.placeOnOrbit();
	}
	
	private void placeOnOrbit() {
		this.posX = originX + (radius * TrigTable.cos(angle + phaseAngle)) / 100;
		this.posY = originY + (radius * TrigTable.sin(angle + phaseAngle)) / 100;
	}
	
	public void update() {
		int oldX = this.posX;
		int oldY = this.posY;
		
		this.placeOnOrbit();
		this.moveSteps(oldX, oldY, this.posX, this.posY);
	}
	
	public void release(){}

	/** Advances the orbit angle shared by all orbiters (GameObject.updateAll, once per frame). */
	public static void advanceAngle() {
		// Advancing 4 degrees per frame gives one full turn every 90 frames.
		angle = (angle + 4) % 360;
	}
}
