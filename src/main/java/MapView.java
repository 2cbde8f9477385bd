/*
 * Loads a stage's tile map in steps, keeps a camera in map pixels that follows a Player2 target
 * inside adjustable scroll limits, and draws the back and front tile layers for that camera.
 * loadStage must be called repeatedly until it returns true; it fills the shared static tile
 * sheet, block table and two layer grids that the drawing methods read. update runs once per
 * frame: each axis moves by its camera mode, each scroll limit creeps 5 pixels towards its target,
 * the camera is clamped to the limits, and any shake is applied. The bound setters and setTarget
 * change targets so that the view glides instead of jumping.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class MapView implements Metrics {

	/**
	 * Top-left corner of the view in map pixels; getCamera returns this same instance rather than
	 * a copy.
	 */
	private static Point camera=new Point();
	private static Player2 target;

	public static final int VIEW_WIDTH=Screen2.screenWidth;
	public static final int VIEW_HEIGHT=Screen2.screenHeight;

	/**
	 * Subtraction binds tighter than the shift, so this is half of the screen width the view
	 * leaves unused, which is 0 while the view equals the screen.
	 */
	public static final int VIEW_OFFSET_X=Screen2.screenWidth-VIEW_WIDTH>>1;
	public static final int VIEW_OFFSET_Y=Screen2.screenHeight-VIEW_HEIGHT>>1;

	private static boolean frozen;

	private static int mapBlocksWide;
	private static int mapBlocksHigh;

	/**
	 * Number of 16-pixel tiles per row of the tile sheet, recomputed from the map image when a
	 * stage loads.
	 */
	private static int tilesPerRow = 16;

	// scroll limits: the *Target values are the requested ones, the others move towards them
	private static int leftBoundTarget, rightBoundTarget, bottomBoundTarget, topBoundTarget;
	public static int leftBound, rightBound, bottomBound, topBound;
	public static Bitmap mapImage;
	/**
	 * Tile ids of each block, indexed [block id][column][row] over a block of 6 by 6 tiles.
	 */
	public static short[][][] blockTiles;
	/**
	 * Block ids per map cell, indexed [column][row]; block id 0 marks an empty cell that drawing
	 * skips.
	 */
	public static short[][] frontBlocks, backBlocks;
	private static InputStream mapStream;
	private static DataInputStream mapDataStream;
	/**
	 * The step the next loadStage call runs; it returns to 0 once loading finishes.
	 */
	private static int loadStep = 0;
	
	/**
	 * Frames of shake left, counted down in update.
	 */
	private static int shakeTimer;
	// 0 = ease towards the target, 1 = follow at a fixed step, 2 = jump to the target
	private static int cameraModeX = 2;
	private static int cameraModeY = 2;
	
	public static void update() {
		if (target == null || frozen)
			return;

		// A map narrower than the view gets a negative camera x so that it sits centred: a
		// 192-pixel map in a 240-pixel view gives (192 - 240) / 2 = -24.
		if (getMapPixelWidth() < VIEW_WIDTH) {
			camera.x = (getMapPixelWidth() - VIEW_WIDTH) / 2;
		} else {
			// Puts the target's x, converted from 64ths to pixels, in the middle of the view.
			int desiredX = (target.getX() >> 6) - (VIEW_WIDTH >> 1) - VIEW_OFFSET_X;
			switch (cameraModeX) {
			case 0:
				camera.x = TrigTable.approach(camera.x, desiredX, 3, 6, 4);
				break;
			case 1:
				if (desiredX < 0) {
					desiredX = 0;
				}
				// Works in hundredths of a pixel: each update moves a fifth of the distance plus a
				// fixed 5 pixels towards the target. Moving from 0 towards 100, step is 2000, so
				// the camera moves 20 + 5 = 25.
				int step = (desiredX * 100 - camera.x * 100) / 5;
				camera.x += step / 100 + (step == 0 ? 0 : (step > 0 ? 5 : -5));
				// The product is zero or negative once the camera reaches or passes the target, or
				// when it was already there, and the axis then hands over to easing in mode 0.
				if (step * (desiredX * 100 - camera.x * 100) <= 0) {
					cameraModeX = 0;
				}
				break;
			case 2:
				camera.x = desiredX;
				cameraModeX = 0;
				break;
			default:
				break;
			}

			// Each limit moves 5 pixels per frame towards its target and stops on it, so a changed
			// limit pushes the view gradually.
			if (leftBound > leftBoundTarget) {
				leftBound -= 5;
				if (leftBound < leftBoundTarget) {
					leftBound = leftBoundTarget;
				}
			} else if (leftBound < leftBoundTarget) {
				leftBound += 5;
				if (leftBound > leftBoundTarget) {
					leftBound = leftBoundTarget;
				}
			}
			if (rightBound < rightBoundTarget) {
				rightBound += 5;
				if (rightBound > rightBoundTarget)
					rightBound = rightBoundTarget;
			} else if (rightBound > rightBoundTarget) {
				rightBound -= 5;
				if (rightBound < rightBoundTarget)
					rightBound = rightBoundTarget;
			}
			
			if (camera.x < leftBound - VIEW_OFFSET_X ) {
				camera.x = leftBound - VIEW_OFFSET_X;
				cameraModeX = 0;
			}
			// The right limit clamps only while it differs from the full map width.
			if (rightBound != getMapPixelWidth() && camera.x > rightBound - VIEW_WIDTH - VIEW_OFFSET_X) {
				camera.x = rightBound - VIEW_WIDTH - VIEW_OFFSET_X;
				cameraModeX = 0;
			}

			// Limits closer together than the view width centre the camera between them: left 100
			// and right 300 with a 240 view give (400 - 240) >> 1 = 80.
			if (rightBound != getMapPixelWidth() && Math.abs(rightBound - leftBound) < VIEW_WIDTH) {
				camera.x = rightBound + leftBound - VIEW_WIDTH >> 1;
				cameraModeX = 0;
			}
		}

		if (getMapPixelHeight() < VIEW_HEIGHT) {
			camera.y = (getMapPixelHeight() - VIEW_HEIGHT) / 2;
		} else {
			int desiredY = (target.getCenterY() >> 6) - (VIEW_HEIGHT >> 1) - VIEW_OFFSET_Y;
			switch (cameraModeY) {
			case 0:
				camera.y = TrigTable.approach(camera.y, desiredY, 3, 6, 4);
				break;
			case 1:
				// This mode measures desiredY without the vertical offset and holds it at 0 or
				// above.
				if ((target.getCenterY() >> 6) - (VIEW_HEIGHT >> 1) < 0) {
					desiredY = 0;
				} else {
					desiredY = (target.getCenterY() >> 6) - (VIEW_HEIGHT >> 1);
				}
				int step = (desiredY * 100 - camera.y * 100) / 5;
				camera.y += step / 100 + (step == 0 ? 0 : (step > 0 ? 5 : -5));
				if (step * (desiredY * 100 - camera.y * 100) <= 0) {
					cameraModeY = 0;
				}
				break;
			case 2:
				camera.y = desiredY;
				cameraModeY = 0;
				break;
			default:
				break;
			}

			if (bottomBound > bottomBoundTarget) {
				bottomBound -= 5;
				if (bottomBound < bottomBoundTarget) {
					bottomBound = bottomBoundTarget;
				}
			} else if (bottomBound < bottomBoundTarget) {
				bottomBound += 5;
				if (bottomBound > bottomBoundTarget) {
					bottomBound = bottomBoundTarget;
				}
			}

			if (topBound < topBoundTarget) {
				topBound += 5;
				if (topBound > topBoundTarget) {
					topBound = topBoundTarget;
				}
			} else if (topBound > topBoundTarget) {
				topBound -= 5;
				if (topBound < topBoundTarget) {
					topBound = topBoundTarget;
				}
			}
			
			// The top limit wins: when the limits are squeezed tighter than the view, the bottom
			// check is skipped on any frame where the top one applies.
			if (camera.y < topBound - VIEW_OFFSET_Y) {
				camera.y = topBound - VIEW_OFFSET_Y;
				cameraModeY = 0;
			} else if (camera.y > bottomBound - VIEW_HEIGHT - VIEW_OFFSET_Y) {
				camera.y = bottomBound - VIEW_HEIGHT - VIEW_OFFSET_Y;
				cameraModeY = 0;
			}
		}

		if (shakeTimer > 0) {
			// The timer drops before use, and the sign flips with its parity: starting from 8, the
			// offsets run -3, +2, -2, +1, -1, 0, 0, 0.
			int shakeAmount = --shakeTimer * 6 / 14;
			camera.y += shakeTimer % 2 == 0 ? shakeAmount : -shakeAmount;
			// Only while shaking is the camera also kept inside the map edges.
			if (camera.x < 0)
				camera.x = 0;
			if (camera.x + VIEW_WIDTH > getMapPixelWidth())
				camera.x = getMapPixelWidth() - VIEW_WIDTH;
			if (camera.y < 0)
				camera.y = 0;
			if (camera.y + VIEW_HEIGHT > getMapPixelHeight())
				camera.y = getMapPixelHeight() - VIEW_HEIGHT;
		}
	}

	public static void setLeftBound(int left) {
		leftBoundTarget = left;
		// A limit set to the right of the view starts at the camera edge so that update eases it
		// in: with camera x 50 and a new left of 200, leftBound starts at 50 and then moves to 55,
		// 60 and so on.
		if (left > camera.x) {
			leftBound = camera.x;
		} else {
			leftBound = leftBoundTarget;
		}
	}

	public static void setRightBound(int right) {
		rightBoundTarget = right;
		// The other three limits ease in the same way: a limit that falls inside the current view
		// starts at the view's edge.
		if (right < camera.x + VIEW_WIDTH) {
			rightBound = camera.x + VIEW_WIDTH;
		} else {
			rightBound = rightBoundTarget;
		}
	}

	public static void setBottomBound(int bottom) {
		bottomBoundTarget = bottom;
		if (camera.y + VIEW_HEIGHT > bottomBoundTarget) {
			bottomBound = camera.y + VIEW_HEIGHT;
		} else {
			bottomBound = bottomBoundTarget;
		}
	}

	public static void setTopBound(int top) {
		topBoundTarget = top;
		if (camera.y < topBoundTarget) {
			topBound = camera.y;
		} else {
			topBound = topBoundTarget;
		}
	}

	public static boolean isSettled() {
		// True when nothing drives the camera, or when both axes have reached easing mode 0.
		return target == null || frozen || (cameraModeX == 0 && cameraModeY == 0);
	}

	public static Point getCamera() {
		return camera;
	}

	public static void setTarget(Player2 newTarget) {
		// Only a change of target starts a glide in mode 1; setting the same target keeps the
		// current modes and just unfreezes.
		if (target != newTarget) {
			cameraModeX = cameraModeY = 1;
		}
		target = newTarget;
		frozen = false;
	}

	public static void snapToTarget() {
		cameraModeY = 0;
		cameraModeX = 0;
		if (target != null) {
			// Centres the target, and update then applies the limits in the same call; update does
			// nothing while frozen or without a target.
			camera.x = (target.getX() >> 6) - (VIEW_WIDTH >> 1);
			camera.y = (target.getCenterY() >> 6) - (VIEW_HEIGHT >> 1);
		}
		update();
	}

	public static void startFollowing() {
		cameraModeY = 1;
		cameraModeX = 1;
		update();
	}

	/**
	 * Stops the view from following its target.
	 */
	public static void setFrozen(boolean frozen) {
		MapView.frozen = frozen;
	}

	public static boolean loadStage(String mapName) {
		// One step per call, so a whole load takes seven calls: steps 0 to 5 return false, and
		// step 6 returns true.
		switch (loadStep) {
		case 0:
			try {
				mapImage = Bitmap.loadImage(GameEngine.openResource("/map/stage" + mapName + ".png"));
				tilesPerRow = TrigTable.scale(mapImage.getWidth() / 16);
			} catch (final Exception e) {
				// A missing image is only printed; loading goes on, and drawTile then draws
				// nothing.
				e.printStackTrace();
			}
			break;
		case 1:
			mapStream = GameEngine.openResource("/map/" + mapName + ".pm");
			mapDataStream = new DataInputStream(mapStream);
			break;
		case 2:
			// Errors in steps 2 to 5 are caught without a message, and loading moves on.
			try {
				// readByte is signed, so values above 127 arrive negative and adding 256 restores
				// them: -1 becomes 255.
				mapBlocksWide = mapDataStream.readByte();
				mapBlocksHigh = mapDataStream.readByte();
				if (mapBlocksWide < 0) {
					mapBlocksWide += 256;
				}
				if (mapBlocksHigh < 0) {
					mapBlocksHigh += 256;
				}
				frontBlocks = new short[mapBlocksWide][mapBlocksHigh];
				backBlocks = new short[mapBlocksWide][mapBlocksHigh];
			} catch (final Exception e) {
			}
			break;
		case 3:
			try {
				final short blockCount = mapDataStream.readShort();
				// skipped value
				mapDataStream.readShort();
				// Each block is stored as 36 shorts, six columns of six rows, in the order
				// drawTile reads them back as block[column][row].
				blockTiles = new short[blockCount][6][6];
				for (int i = 0; i < blockCount; i++) {
					for (int j = 0; j < 6; j++) {
						for (int k = 0; k < 6; k++) {
							blockTiles[i][j][k] = mapDataStream.readShort();
						}
					}
				}
			} catch (final Exception e) {
			}
			break;
		case 4:
			try {
				// Both layer grids are stored column by column, one short per block.
				for (int i = 0; i < mapBlocksWide; i++) {
					for (int j = 0; j < mapBlocksHigh; j++) {
						frontBlocks[i][j] = mapDataStream.readShort();
					}
				}
			} catch (final Exception e) {
			}
			break;
		case 5:
			try {
				for (int i = 0; i < mapBlocksWide; i++) {
					for (int j = 0; j < mapBlocksHigh; j++) {
						backBlocks[i][j] = mapDataStream.readShort();
					}
				}
				if (mapDataStream != null) {
					mapDataStream.close();
				}
			} catch (final Exception e) {
			}
			break;
		case 6:
			// The finished map starts with its limits at its full extent, and loadStep returns to
			// 0 so the next stage can load.
			leftBoundTarget = leftBound = 0;
			topBoundTarget = topBound = 0;
			rightBoundTarget = rightBound = getMapPixelWidth();
			bottomBoundTarget = bottomBound = getMapPixelHeight();
			loadStep = 0;
			return true;
		}
		loadStep++;
		return false;
	}

	public static void unloadStage() {
		mapImage = null;
		blockTiles = null;
		frontBlocks = backBlocks = null;
		MapObject.clearBoss();
	}

	public static void drawBackground(Painter painter) {
		GameState.renderState(painter);
		// What GameState.renderState draws lies under the back tile layer.
		drawTileLayer(painter, backBlocks);
	}

	public static void drawForeground(Painter painter) {
		drawTileLayer(painter, frontBlocks);
	}

	public static void drawBorders(Painter painter) {
		// Margins are filled only when the view is smaller than the screen.
		if (VIEW_OFFSET_X <= 0 && VIEW_OFFSET_Y <= 0) {
			return;
		}

		if (VIEW_OFFSET_Y > 0) {
			painter.setColor(0xFF);
			painter.fillRect(0, 0, Screen2.screenWidth, VIEW_OFFSET_Y);
			painter.fillRect(0, Screen2.screenHeight - VIEW_OFFSET_Y, Screen2.screenWidth, VIEW_OFFSET_Y);
		}

		if (VIEW_OFFSET_X > 0) {
			painter.setColor(0xFF);
			painter.fillRect(0, 0 + VIEW_OFFSET_Y, VIEW_OFFSET_X, Screen2.screenHeight - (VIEW_OFFSET_Y << 1));
			painter.fillRect(Screen2.screenWidth - VIEW_OFFSET_X, 0 + VIEW_OFFSET_Y, VIEW_OFFSET_X, Screen2.screenHeight - (VIEW_OFFSET_Y << 1));
		}
	}

	private static void drawTileLayer(Painter painter, short[][] blocks) {
		// a map smaller than the view is centred in it: no row or column before the map, nor row below it, is drawn
		final int startTileX = Math.max(0, (camera.x + VIEW_OFFSET_X) / 16);
		final int startTileY = Math.max(0, (camera.y + VIEW_OFFSET_Y) / 16);
		// The end is rounded up to cover a partly visible tile: camera x 0 and a 240 view give (0
		// + 240 + 15) / 16 = 15. The x end is not capped, because columns past the map wrap in
		// blockAt.
		final int endTileX = (camera.x + VIEW_WIDTH + 16 - 1 + VIEW_OFFSET_X) / 16;
		final int endTileY = Math.min(mapBlocksHigh * 6, (camera.y + VIEW_HEIGHT + 16 - 1 + VIEW_OFFSET_Y) / 16);

		int lastColumnChecked = -1;
		
		for (int tileX = startTileX; tileX < endTileX; tileX++) {
			final int curColumn = tileX / 6;
			// skip a whole column of 6x6 blocks when none of its visible blocks is set
			if (curColumn != lastColumnChecked) {
				boolean allEmpty = true;
				for (int y = startTileY / 6; y < (endTileY + 6 - 1) / 6; y++) {
					if (blockAt(blocks, curColumn, y) != 0) {
						allEmpty = false;
						break;
					}
				}
				lastColumnChecked = tileX / 6;
				if (allEmpty) {
					// Jumps to the column's last tile so that the loop's increment lands on the
					// next column: tile 8 is in column 1, becomes 11, then 12.
					tileX = (curColumn + 1) * 6 - 1;
					continue;
				}
			}

			for (int tileY = startTileY; tileY < endTileY; tileY++) {
				if (blockIdAt(blocks, tileX, tileY) == 0) {
					// An empty block skips the rest of its six rows in this column the same way.
					tileY = (tileY / 6 + 1) * 6 - 1;
					continue;
				}
				drawTile(painter, tileX, tileY, blocks);
			}
		}
	}
	
	private static int blockIdAt(short[][] blocks, int tileX, int tileY) {
		return blockAt(blocks, tileX / 6, tileY / 6);
	}
	private static int blockAt(short[][] blocks, int column, int row) {
		if (column >= mapBlocksWide) { // columns past the map repeat its last four
			// With 10 block columns, column 10 maps to 6, 13 to 9 and 14 back to 6; this needs at
			// least four columns.
			column = mapBlocksWide - 4 + (column - mapBlocksWide) % 4;
		}
		return blocks[column][row];
	}

	private static void drawTile(Painter painter, int tileX, int tileY, short[][] blocks) {
		final short[][] block = blockTiles[blockIdAt(blocks, tileX, tileY)];
		// the two high bits hold the flip flags, the rest is the index in the tile sheet
		final short tile = block[tileX % 6][tileY % 6];
		final boolean isFlipX = (tile & 0x8000) != 0;
		final boolean isFlipY = (tile & 0x4000) != 0;
		int transform = 0;
		// The flip flags become a transform code: 2 for a vertical flip, 1 for a horizontal one,
		// and 3 for both.
		if (isFlipY) {
			transform = 2;
		}
		if (isFlipX) {
			transform |= 1;
		}

		int index = tile & 0x3FFF;

		if (mapImage == null || index == 0) { // index 0 is never drawn
			return;
		}

		// The low 14 bits index the sheet row by row: with 16 tiles per row, index 35 is at column
		// 3, row 2, which is source pixel (48, 32).
		final int sx = index % tilesPerRow;
		final int sy = index / tilesPerRow;

		// The destination is the tile's map pixel position minus the camera.
		TrigTable.drawRegion(painter, mapImage, sx << 4, sy << 4, 16, 16, transform, (tileX << 4) - camera.x, (tileY << 4) - camera.y, 0x14);
	}

	public static int getMapPixelWidth() {
		// Blocks times 6 tiles times 16 pixels: 10 blocks give 960.
		return (mapBlocksWide << 4) * 6;
	}

	public static int getMapPixelHeight() {
		return (mapBlocksHigh << 4) * 6;
	}

	public static int getMapBlocksWide() {
		return mapBlocksWide;
	}

	public static int getMapBlocksHigh() {
		return mapBlocksHigh;
	}

	public static void shake(int strength) {
		// Starts eight updates of shake; the amplitudes are traced in update.
		shakeTimer = 8;
	}

}
