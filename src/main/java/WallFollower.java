/**
 * Moves a tracked point tied to a host map object through one tile collision layer, either
 * following the surface under it (state 0) or moving freely with gravity added each update (state
 * 1), and reports the host's position back through getHostX and getHostY. start anchors the point
 * at the bottom centre of the host's bounds; each update adds gravity, turns speed or step into a
 * pending displacement, and spends that displacement in a loop that can switch state part way, so
 * a landing or a launch carries the leftover motion into the other state within the same call.
 * Coordinates use 512 units per tile and 64 per sub-tile column, and tile shapes are loaded
 * through MapLoader into four static TileCollisionMap buffers shared by every instance.
 * findStopPositive, findStopNegative and findFreeY do the wall and floor tests, while wall stops,
 * landings and ceiling stops count down contactsLeft, which isFinished reads.
 */
public final class WallFollower extends MapObject {
    
	/**
	 * Its bounds set the tracked point and probe offsets in start, and its bounds height sets the
	 * ceiling probe span while moving toward negative y.
	 */
	private MapObject host;
    /**
     * When non-null, free movement with vertical motion skips every side-wall and ceiling check
     * and is handed stepY on landing.
     */
    private StepListener listener;
    /**
     * Tracked point in world units; start sets it to the host's bottom-centre, and update moves
     * it.
     */
    private int worldX;
    private int worldY;
    /**
     * Per-update velocity while free; gravity is added to stepY each update, and wall hits or
     * launches from the surface rewrite both parts.
     */
    private int stepX;
    private int stepY;
    /**
     * Signed speed along heading while following a surface; free movement turns it into
     * stepX/stepY and back through applyHeading and updateSpeed.
     */
    private int speed;
    /**
     * 0 follows the surface, 1 moves freely; other values make update do nothing.
     */
    private int state;
    /**
     * Angle in degrees, handled on a 0 to 360 circle (differences above 180 wrap to 360 minus the
     * difference).
     */
    private int heading;
    /**
     * Displacement still to be spent in the current update; the movement loop runs until both
     * parts reach 0.
     */
    private int pendingX;
    private int pendingY;
    /**
     * Distance from the host's origin to the tracked point, fixed in start so getHostX and
     * getHostY can undo it.
     */
    private int hostOffsetX;
    private int hostOffsetY;
    /**
     * Half the host's width; side probes test at worldX plus this (right) or plus leftProbeX
     * (left).
     */
    private int rightProbeX;
    private int leftProbeX;
    /**
     * Side probes look one tile (512 units) away from the tracked point on the y axis, so walls
     * are tested away from the surface row the point sits on.
     */
    private int wallProbeY = -512;
    // wall hits and landings left until isFinished
    private int contactsLeft = 1;
    /**
     * Tile shape used by the surface-following pass; its rotateAngle and probe results describe
     * whichever tile was read into it last, so each readTileShape call replaces what earlier lines
     * used.
     */
    private static TileCollisionMap mapProbe = new TileCollisionMap();
    /**
     * Tile shape read at a landing spot or ceiling row during free movement.
     */
    private static TileCollisionMap scratchMap = new TileCollisionMap();
    /**
     * Set when a side probe stops free movement so the sampling loop breaks after committing the
     * position; each free-movement pass clears it first.
     */
    private boolean hitWall;
    /**
     * centerMap holds the tile containing the probe and sideMap its horizontal neighbour;
     * findStopPositive, findStopNegative and findFreeY overwrite them on every call.
     */
    private static TileCollisionMap centerMap = new TileCollisionMap();
    private static TileCollisionMap sideMap = new TileCollisionMap();
    
    /**
     * Stores host and layer only: state, positions and probe offsets stay 0 until start is called.
     */
    public WallFollower(MapObject host, int collisionLayer)
    {
    	this.host = host;
        this.collisionLayer = collisionLayer;
    }

    /**
     * Runs start first, so the host is relocated and offsets set before the collision layer is
     * stored.
     */
    public WallFollower(int x, int y, int stepX, int stepY, MapObject host, int collisionLayer)
    {
        start(x, y, stepX, stepY, host);
        this.collisionLayer = collisionLayer;
    }

    /**
     * Puts the follower in free movement at (x, y) with the given step and derives the tracked
     * point from the host's bounds. Example: posX 900, posY 2500, bounds left 1000, right 1200,
     * bottom 3000 give worldX 1100, worldY 3000, hostOffsetX 200, hostOffsetY 500, rightProbeX 100
     * and leftProbeX -100.
     */
    public final void start(int x, int y, int stepX, int stepY, MapObject host)
    {
        state = 1;
        posX = x;
        posY = y;
        this.stepX = stepX;
        this.stepY = stepY;
        this.host = host;
        // The host must be moved before getBounds so the offsets are measured at the new position.
        this.host.relocate(posX, posY);
        Rect bounds = this.host.getBounds();
        // Addition binds tighter than the shift, so this is the midpoint (left + right) / 2
        // rounded toward negative infinity.
        worldX = bounds.left + bounds.right >> 1;
        worldY = bounds.bottom;
        hostOffsetX = worldX - posX;
        hostOffsetY = worldY - posY;
        rightProbeX = bounds.getWidth() >> 1;
        leftProbeX = -rightProbeX;
    }
    
    /**
     * Sets how many contacts are allowed before isFinished turns true; the field starts at 1.
     */
    public final void setContactsLeft(int count)
    {
    	contactsLeft = count;
    }

    // State 0 follows the surface along the current heading, state 1 moves freely.
    public final void update()
    {
        // Gravity acts before the pending displacement is derived, so the current update already
        // uses the new speed or stepY.
        switch(state)
        {
        default:
            break;

        case 0: 
            // A stopped follower (speed 0) gets no slope acceleration; otherwise gravity is scaled
            // by the table sine of heading, which the code treats as 100 times the real value.
            if(speed != 0)
                speed += MapObject.gravity * TrigTable.sin(heading) / 100;
            break;

        case 1: 
            stepY += MapObject.gravity;
            break;
        }
        switch(state)
        {
        default:
            break;

        case 0: 
            // Surface movement spends speed split along heading; free movement spends the step as
            // is.
            pendingX = speed * TrigTable.cos(heading) / 100;
            pendingY = speed * TrigTable.sin(heading) / 100;
            break;

        case 1: 
            pendingX = stepX;
            pendingY = stepY;
            break;
        }
        // Each pass spends pending in the current state; a pass that changes state jumps back here
        // with pending left over so the other state finishes the move.
        nextMove:
        while(pendingX != 0 || pendingY != 0) 
            switch(state)
            {
            default:
                break;

            case 0: 
            {
              int tileX = tileIndex(worldX, 512);
              int tileY = tileIndex(worldY, 512);
              MapLoader.readTileShape(worldX / 512, worldY / 512, collisionLayer, mapProbe);
              int firstAngle;
              // angle starts as the current tile's surface angle for the current heading; each
              // do-loop pass below advances it by one more lookup.
              int angle = firstAngle = mapProbe.rotateAngle(heading);
              int moved = 0;
              int lastSpeed = speed;
              do
              {
                  int startX = worldX;
                  int startY = worldY;
                  // Angle change between successive lookups, wrapped to 0 to 180. Example: 350 to
                  // 20 gives 330, wrapped to 30, so the follower stays on the surface; 0 to 60
                  // gives 60.
                  int nextAngle = mapProbe.rotateAngle(angle);
                  int angleDiff;
                  if((angleDiff = Math.abs(angle - nextAngle)) > 180)
                      angleDiff = 360 - angleDiff;
                  // A turn of 40 degrees or more detaches the follower: speed becomes a free step
                  // along the old angle, heading resets to 0 and pending is kept for the free
                  // pass.
                  if(angleDiff >= 40)
                  {
                      stepX = speed * TrigTable.cos(angle) / 100;
                      stepY = speed * TrigTable.sin(angle) / 100;
                      state = 1;
                      heading = 0;
                      continue nextMove;
                  }
                  angle = nextAngle;
                  int alongX;
                  // Surfaces within 45 degrees of horizontal (for example 30 or 200) move along x;
                  // steeper ones (for example 90 or 270) take the else branch and move along y.
                  if((alongX = (nextAngle > 45 && nextAngle <= 135) || (nextAngle > 225 && nextAngle <= 315) ? 0 : 1) != 0)
                  {
                      // Picks which way the row scan below moves when the column has no surface
                      // height.
                      boolean forward = mapProbe.isBlockedVertical(worldX >> 6, mapProbe.rotateAngle(heading));
                      if(pendingX == 0)
                          moved = 1;
                      else
                      {
                      if(pendingX > 0)
                      {
                          // Shifting by 6 compares 64-unit columns. Crossing into the next tile
                          // stops this pass at that tile's start with moved still 0, so the do
                          // loop reloads the new tile's angle before spending the rest; a move
                          // that stays inside the tile spends all of pendingX and sets moved.
                          if(worldX + pendingX >> 6 >= MapObject.tileStart(tileX + 1) >> 6)
                          {
                              tileX++;
                              worldX = MapObject.tileStart(tileX);
                          } else
                          {
                              worldX += pendingX;
                              moved = 1;
                          }
                      } else
                      if(worldX + pendingX >> 6 <= MapObject.tileEnd(tileX - 1) >> 6)
                      {
                          tileX--;
                          worldX = MapObject.tileEnd(tileX);
                      } else
                      {
                          worldX += pendingX;
                          moved = 1;
                      }
                      // Wall test while following the surface, made only in the direction of
                      // travel.
                      if(pendingX > 0)
                      {
                          int probeX = worldX;
                          int probeY = worldY;
                          int probeOffset = rightProbeX;
                          int k = 0;
                          int found;
                          while(true) 
                          {
                              // Math.abs(-1) is 1, so only k 0 runs and the probe sits 512 units
                              // from worldY on the y axis.
                              if(k >= Math.abs(-1))
                              {
                                  found = -1;
                                  break;
                              }
                              int off = -512 + k * (-8 / Math.abs(-1) << 6);
                              int lookY = probeY + off;
                              int stopPos;
                              if((stopPos = findStopPositive(probeX + probeOffset, lookY)) < 0)
                              {
                                  k++;
                                  continue;
                              }
                              found = stopPos - probeOffset;
                              break;
                          }
                          int newX = found;
                          // applyHeading splits speed along angle, stepX is then dropped and
                          // updateSpeed projects what is left back onto angle, so only stepY's
                          // share survives as the new speed; the order of these three calls
                          // matters.
                          if(found >= 0)
                          {
                              applyHeading(angle);
                              stepX = 0;
                              updateSpeed(angle);
                              worldX = newX;
                              pendingX = 0;
                              tileX = tileIndex(worldX, 512);
                              contactsLeft--;
                          }
                      } else
                      if(pendingX < 0)
                      {
                          int probeX = worldX;
                          int probeY = worldY;
                          int probeOffset = leftProbeX;
                          int k = 0;
                          int found;
                          while(true) 
                          {
                              if(k >= Math.abs(-1))
                              {
                                  found = -1;
                                  break;
                              }
                              int off = -512 + k * (-8 / Math.abs(-1) << 6);
                              int lookY = probeY + off;
                              int stopNeg;
                              if((stopNeg = findStopNegative(probeX + probeOffset, lookY)) < 0)
                              {
                                  k++;
                                  continue;
                              }
                              found = stopNeg - probeOffset;
                              break;
                          }
                          int newX = found;
                          if(found >= 0)
                          {
                              applyHeading(angle);
                              stepX = 0;
                              updateSpeed(angle);
                              worldX = newX;
                              pendingX = 0;
                              tileX = tileIndex(worldX, 512);
                              contactsLeft--;
                          }
                      }
                      }
                      // The tile is read again because tileX may have changed above; probeHigh
                      // gives the surface height at this column.
                      MapLoader.readTileShape(tileX, tileY, collisionLayer, mapProbe);
                      int wallHigh = mapProbe.probeHigh(worldX >> 6);
                      int scanY = tileY;
                      int scannedUp = 0;
                      int scanSteps = 0;
                      // A height of 0 moves the scan to the next row when forward is true and to
                      // the previous row otherwise, with at most four more reads.
                      while(wallHigh == 0) 
                      {
                          if(forward)
                              scanY++;
                          else
                          {
                              scanY--;
                              scannedUp = 1;
                          }
                          MapLoader.readTileShape(tileX, scanY, collisionLayer, mapProbe);
                          wallHigh = mapProbe.probeHigh(worldX >> 6);
                          if(++scanSteps > 3)
                              break;
                      }
                      int wallSteps = 0;
                      // A height of -1 scans the opposite way with at most two more reads; if the
                      // first scan went to earlier rows and this tile's angle is not 0, height 8
                      // is used at once.
                      while(wallHigh == -1) 
                      {
                          if(forward)
                              scanY--;
                          else
                          {
                              if(scannedUp != 0 && mapProbe.rotateAngle(heading) != 0)
                              {
                                  wallHigh = 8;
                                  break;
                              }
                              scanY++;
                          }
                          MapLoader.readTileShape(tileX, scanY, collisionLayer, mapProbe);
                          wallHigh = mapProbe.probeHigh(worldX >> 6);
                          if(++wallSteps > 1)
                              break;
                      }
                      // Still no surface: step back one row, reload that tile, turn speed into a
                      // free step along heading, take this pass's motion off pending and leave the
                      // rest to free movement.
                      if(wallHigh == -1)
                      {
                          if(forward)
                              scanY++;
                          else
                              scanY--;
                          MapLoader.readTileShape(tileX, scanY, collisionLayer, mapProbe);
                          int dxDone = worldX - startX;
                          int dyDone = worldY - startY;
                          int stopSpeed = speed;
                          stepX = stopSpeed * TrigTable.cos(heading) / 100;
                          stepY = stopSpeed * TrigTable.sin(heading) / 100;
                          pendingX -= dxDone;
                          pendingY -= dyDone;
                          state = 1;
                          continue nextMove;
                      }
                      // Snaps to the surface: height 3, for example, puts worldY 192 units past
                      // the start of row scanY.
                      worldY = MapObject.tileStart(scanY) + (wallHigh << 6);
                  } else
                  {
                      // Decides which way the column scan below moves for steep surfaces.
                      boolean backward = mapProbe.isBlockedSide(worldY >> 6, mapProbe.rotateAngle(heading));
                      if(pendingY == 0)
                          moved = 1;
                      else
                      if(pendingY > 0)
                      {
                          // Same column-granularity tile crossing as the x case, applied to rows.
                          if(worldY + pendingY >> 6 >= MapObject.tileStart(tileY + 1) >> 6)
                          {
                              tileY++;
                              worldY = MapObject.tileStart(tileY);
                          } else
                          {
                              worldY += pendingY;
                              moved = 1;
                          }
                      } else
                      if(worldY + pendingY >> 6 <= MapObject.tileEnd(tileY - 1) >> 6)
                      {
                          tileY--;
                          worldY = MapObject.tileEnd(tileY);
                      } else
                      {
                          worldY += pendingY;
                          moved = 1;
                      }
                      // probeLow gives the wall position at this row of the tile; 0 and -1 trigger
                      // the same bounded scans as the x case, across columns instead of rows.
                      MapLoader.readTileShape(tileX, tileY, collisionLayer, mapProbe);
                      int sideWall = mapProbe.probeLow(worldY >> 6);
                      int scanX = tileX;
                      int scanCount = 0;
                      while(sideWall == 0) 
                      {
                          if(backward)
                              scanX++;
                          else
                              scanX--;
                          MapLoader.readTileShape(scanX, tileY, collisionLayer, mapProbe);
                          sideWall = mapProbe.probeLow(worldY >> 6);
                          if(++scanCount > 3)
                              break;
                      }
                      int sideSteps = 0;
                      while(sideWall == -1) 
                      {
                          if(backward)
                              scanX--;
                          else
                              scanX++;
                          MapLoader.readTileShape(scanX, tileY, collisionLayer, mapProbe);
                          sideWall = mapProbe.probeLow(worldY >> 6);
                          if(++sideSteps > 1)
                              break;
                      }
                      // No wall found: step back one column, reload it and hand the rest of the
                      // move to free movement with heading's speed split into stepX and stepY.
                      if(sideWall == -1)
                      {
                          if(backward)
                              scanX++;
                          else
                              scanX--;
                          MapLoader.readTileShape(scanX, tileY, collisionLayer, mapProbe);
                          int dxHit = worldX - startX;
                          int dyHit = worldY - startY;
                          int hitSpeed = speed;
                          stepX = hitSpeed * TrigTable.cos(heading) / 100;
                          stepY = hitSpeed * TrigTable.sin(heading) / 100;
                          pendingX -= dxHit;
                          pendingY -= dyHit;
                          state = 1;
                          continue nextMove;
                      }
                      // A raw value of 8 with backward set is mapped to 7, placing worldX 448
                      // units into tile scanX instead of at its start.
                      if(sideWall == 0 && backward)
                      {
                          int sideRaw = mapProbe.probeLowRaw(worldY >> 6);
                          if(sideRaw == 8)
                              sideWall = 7;
                      }
                      worldX = MapObject.tileStart(scanX) + (sideWall << 6);
                  }
                  // Removes what this pass moved from pending before pending is re-projected onto
                  // the new heading.
                  int dxStep = worldX - startX;
                  int dyStep = worldY - startY;
                  pendingX -= dxStep;
                  pendingY -= dyStep;
                  // Rounds pending down to a multiple of 64 with an arithmetic shift: 100 becomes
                  // 64 and -100 becomes -128.
                  pendingX = pendingX >> 6 << 6;
                  pendingY = pendingY >> 6 << 6;
                  tileX = tileIndex(worldX, 512);
                  tileY = tileIndex(worldY, 512);
                  heading = mapProbe.rotateAngle(angle);
                  int lastSpeedPrev = lastSpeed;
                  // Projects the leftover onto the new heading; if its sign differs from the
                  // previous pass's value it is negated. Example: 300 before and -200 now gives
                  // 200.
                  if((lastSpeed = (pendingX * TrigTable.cos(heading) + pendingY * TrigTable.sin(heading)) / 100) *
lastSpeedPrev < 0)
                      lastSpeed = -lastSpeed;
                  pendingX = lastSpeed * TrigTable.cos(heading) / 100;
                  pendingY = lastSpeed * TrigTable.sin(heading) / 100;
                  // A pass that stayed inside its tile empties pending, which ends both the do
                  // loop and the outer while.
                  if(moved != 0)
                  {
                      pendingX = 0;
                      pendingY = 0;
                  }
              } while(moved == 0);
              // heading keeps the last looked-up surface angle for the next update.
              heading = mapProbe.rotateAngle(angle);
              break;
            }

            case 1: 
            {
              int velX = pendingX;
              int velY = pendingY;
              // Number of 512-unit tiles the move spans on each axis, rounded up: 1000 gives 2, 0
              // gives 0.
              int stepsX = (Math.abs(velX) + 512 - 1) / 512;
              int stepsY = (Math.abs(velY) + 512 - 1) / 512;
              // Samples are taken along the axis that spans more tiles; a tie uses y.
              int useX = stepsX <= stepsY ? 0 : 1;
              int startX = worldX;
              int startY = worldY;
              // Cleared here so a value left by stop or an earlier pass is not read as a new hit.
              hitWall = false;
              // The three branches handle motion toward positive y (landing test), toward negative
              // y (ceiling test) and purely horizontal motion.
              if(velY > 0)
              {
                  // Samples every 512 units along the main axis and interpolates the other.
                  // Example: velX 1200, velY 300 give stepsX 3, stepsY 1: samples at x offsets 0,
                  // 512, 1024 with y offsets 0, 100, 200, and the fourth sample (1536) is clamped
                  // to the end point (1200, 300).
                  for(int step = 0; step <= (useX != 0 ? stepsX : stepsY); step++)
                  {
                      int candX;
                      int candY;
                      if(useX != 0)
                      {
                          candX = startX + ((velX < 0 ? -1 : 1) << 9) * step;
                          candY = (startY * stepsX + velY * step) / stepsX;
                          if(velX > 0)
                          {
                              if(candX > startX + velX)
                              {
                                  candX = startX + velX;
                                  candY = startY + velY;
                              }
                          } else
                          if(velX < 0)
                          {
                              if(candX < startX + velX)
                              {
                                  candX = startX + velX;
                                  candY = startY + velY;
                              }
                          } else
                          {
                              candX = startX;
                          }
                      } else
                      {
                          candY = startY + ((velY < 0 ? -1 : 1) << 9) * step;
                          candX = (startX * stepsY + velX * step) / stepsY;
                          if(candY > startY + velY)
                          {
                              candX = startX + velX;
                              candY = startY + velY;
                          }
                      }
                      // Side walls are tested both before and after the landing test at each
                      // sample.
                      if(listener == null)
                        if(velX > 0)
                        {
                            int lookY = candY + wallProbeY;
                            int stopPos;
                            // On a hit, horizontal motion is dropped and startX moves to the stop
                            // point; useX becomes 0 so later samples step along y and interpolate
                            // from the new start.
                            if((stopPos = findStopPositive(candX + rightProbeX, lookY)) >= 0)
                            {
                                int newX = stopPos - rightProbeX;
                                worldX = newX;
                                candX = newX;
                                startX = newX;
                                pendingX = 0;
                                velX = 0;
                                stepX = 0;
                                useX = 0;
                                hitWall = true;
                                contactsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int lookY = candY + wallProbeY;
                            int stopNeg;
                            if((stopNeg = findStopNegative(candX + leftProbeX, lookY)) >= 0)
                            {
                                int newX = stopNeg - leftProbeX;
                                worldX = newX;
                                candX = newX;
                                startX = newX;
                                pendingX = 0;
                                velX = 0;
                                stepX = 0;
                                useX = 0;
                                hitWall = true;
                                contactsLeft--;
                            }
                        }
                      int probeHeight;
                      // findFreeY returns the surface y when the sample has reached or passed a
                      // floor, otherwise -1.
                      if((probeHeight = findFreeY(candX, candY)) >= 0)
                      {
                          state = 0;
                          worldY = probeHeight;
                          int foundY = probeHeight;
                          worldX = candX;
                          hitWall = false;
                          // Leftover motion after landing; negative parts are clamped to 0, so
                          // (-300, 200) becomes (0, 200) before being projected onto the surface.
                          int remainX = startX + velX - candX;
                          int remainY = startY + velY - foundY;
                          if(remainX < 0)
                              remainX = 0;
                          if(remainY < 0)
                              remainY = 0;
                          // The landing tile's own angle, looked up from heading 0, becomes the
                          // new heading.
                          MapLoader.readTileShape(candX / 512, foundY / 512, collisionLayer, scratchMap);
                          heading = scratchMap.rotateAngle(0);
                          int blend = (remainX * TrigTable.cos(heading) + remainY * TrigTable.sin(heading)) / 100;
                          pendingX = blend * TrigTable.cos(heading) / 100;
                          pendingY = blend * TrigTable.sin(heading) / 100;
                          // updateSpeed turns the free step into surface speed along the new
                          // heading; the break then returns to the outer loop, which spends the
                          // projected pending in state 0 within this update.
                          state = 0;
                          updateSpeed(heading);
                          contactsLeft--;
                          // The listener receives the vertical step at the moment of landing.
                          if(listener != null)
                              listener.onStep(stepY);
                          break;
                      }
                      if(listener == null)
                        if(velX > 0)
                        {
                            int lookY = candY + wallProbeY;
                            int stopPos;
                            if((stopPos = findStopPositive(candX + rightProbeX, lookY)) >= 0)
                            {
                                int newX = stopPos - rightProbeX;
                                worldX = newX;
                                candX = newX;
                                startX = newX;
                                pendingX = 0;
                                velX = 0;
                                stepX = 0;
                                useX = 0;
                                hitWall = true;
                                contactsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int lookY = candY + wallProbeY;
                            int stopNeg;
                            if((stopNeg = findStopNegative(candX + leftProbeX, lookY)) >= 0)
                            {
                                int newX = stopNeg - leftProbeX;
                                worldX = newX;
                                candX = newX;
                                startX = newX;
                                pendingX = 0;
                                velX = 0;
                                stepX = 0;
                                useX = 0;
                                hitWall = true;
                                contactsLeft--;
                            }
                        }
                      // Commits the sample and keeps pending equal to what is left, so a break
                      // leaves exactly the unspent motion.
                      worldX = candX;
                      worldY = candY;
                      pendingX = velX - (worldX - startX);
                      pendingY = velY - (worldY - startY);
                      // After a wall stop, sampling restarts from the outer loop with the
                      // horizontal part now 0.
                      if(hitWall)
                      {
                          hitWall = false;
                          break;
                      }
                  }

              } else
              if(velY < 0)
              {
                  // Same sampling as the positive-y branch with the y clamp reversed; there is no
                  // landing test here.
                  for(int step = 0; step <= (useX != 0 ? stepsX : stepsY); step++)
                  {
                      int candX;
                      int candY;
                      if(useX != 0)
                      {
                          candX = startX + ((velX < 0 ? -1 : 1) << 9) * step;
                          candY = (startY * stepsX + velY * step) / stepsX;
                          if(velX > 0)
                          {
                              if(candX > startX + velX)
                              {
                                  candX = startX + velX;
                                  candY = startY + velY;
                              }
                          } else
                          if(velX < 0 && candX < startX + velX)
                          {
                              candX = startX + velX;
                              candY = startY + velY;
                          }
                      } else
                      {
                          candY = startY + ((velY < 0 ? -1 : 1) << 9) * step;
                          candX = (startX * stepsY + velX * step) / stepsY;
                          if(candY < startY + velY)
                          {
                              candX = startX + velX;
                              candY = startY + velY;
                          }
                      }
                      if(listener == null)
                        if(velX > 0)
                        {
                            int lookY = candY + wallProbeY;
                            int stopPos;
                            if((stopPos = findStopPositive(candX + rightProbeX, lookY)) >= 0)
                            {
                                int newX = stopPos - rightProbeX;
                                worldX = newX;
                                candX = newX;
                                startX = newX;
                                pendingX = 0;
                                velX = 0;
                                stepX = 0;
                                useX = 0;
                                hitWall = true;
                                contactsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int lookY = candY + wallProbeY;
                            int stopNeg;
                            if((stopNeg = findStopNegative(candX + leftProbeX, lookY)) >= 0)
                            {
                                int newX = stopNeg - leftProbeX;
                                worldX = newX;
                                candX = newX;
                                startX = newX;
                                pendingX = 0;
                                velX = 0;
                                stepX = 0;
                                useX = 0;
                                hitWall = true;
                                contactsLeft--;
                            }
                        }
                      // probeRow is the host's top edge when the tracked point is at candY.
                      int wallSpan = host.getBounds().getHeight();
                      int probeRow = candY - wallSpan;
                      MapLoader.readTileShape(candX / 512, tileIndex(probeRow, 512), collisionLayer, scratchMap);
                      int tileHit;
                      if((tileHit = scratchMap.probeHigh(candX >> 6)) >= 0)
                      {
                          // A height of 0 is treated as 8, so snapY falls 512 units past the start
                          // of the ceiling tile's row.
                          if(tileHit == 0)
                              tileHit = 8;
                          int snapY = (tileIndex(probeRow, 512) << 9) + (tileHit << 6);
                          // The ceiling stops movement only once the top edge has reached snapY,
                          // the tile's hasData flag is false and no listener is set.
                          if(probeRow <= snapY && !scratchMap.hasData && listener == null)
                          {
                              stepY = 0;
                              pendingY = 0;
                              // Sets the top edge to snapY and keeps the horizontal remainder, so
                              // the next outer pass spends it in the purely horizontal branch.
                              worldY = snapY + wallSpan;
                              worldX = candX;
                              pendingX = velX - (worldX - startX);
                              contactsLeft--;
                              break;
                          }
                      }
                      // Adding the span back gives candY again, the tracked-point row for the
                      // later wall checks.
                      int rowAbove = probeRow + wallSpan;
                      if(listener == null)
                        if(velX > 0)
                        {
                            int lookY = rowAbove + wallProbeY;
                            int stopPos;
                            if((stopPos = findStopPositive(candX + rightProbeX, lookY)) >= 0)
                            {
                                int newX = stopPos - rightProbeX;
                                worldX = newX;
                                candX = newX;
                                startX = newX;
                                pendingX = 0;
                                velX = 0;
                                stepX = 0;
                                useX = 0;
                                hitWall = true;
                                contactsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int lookY = rowAbove + wallProbeY;
                            int stopNeg;
                            if((stopNeg = findStopNegative(candX + leftProbeX, lookY)) >= 0)
                            {
                                int newX = stopNeg - leftProbeX;
                                worldX = newX;
                                candX = newX;
                                startX = newX;
                                pendingX = 0;
                                velX = 0;
                                stepX = 0;
                                useX = 0;
                                hitWall = true;
                                contactsLeft--;
                            }
                        }
                      worldX = candX;
                      worldY = rowAbove;
                      pendingX = velX - (worldX - startX);
                      pendingY = velY - (worldY - startY);
                      if(hitWall)
                      {
                          hitWall = false;
                          break;
                      }
                  }

              } else
              {
                  // Purely horizontal free movement: the side probe is swept in 512-unit samples
                  // until it reaches the target or a wall.
                  int stepFlag = 1;
                  int moveY = velY;
                  int moveX = velX;
                  // At least 1 here, since this branch runs only with moveX non-zero.
                  int stepsTotal = (Math.abs(moveX) + 512 - 1) / 512;
              int hitResult;
              sideProbe:
              {
              if(moveX > 0)
              {
                  int probeStartY = worldY + wallProbeY;
                  int probeStartX = worldX + rightProbeX;
                  for(int s = 0; s <= stepsTotal; s++)
                  {
                      int sx = probeStartX + s * 512;
                      // moveY is 0 in this branch, so sy stays at probeStartY.
                      int sy = (probeStartY * stepsTotal + moveY * s) / stepsTotal;
                      if(sx > probeStartX + moveX)
                      {
                          sx = probeStartX + moveX;
                          sy = probeStartY + moveY;
                      }
                      int stopX;
                      // A stop puts the host's side at the wall and leaves the labelled block with
                      // hitResult set.
                      if((stopX = findStopPositive(sx, sy)) >= 0)
                      {
                          pendingX = 0;
                          worldX = stopX - rightProbeX;
                          hitResult = stepFlag;
                          break sideProbe;
                      }
                      // Converts the probe sample back into the tracked point before the next
                      // sample.
                      worldX = sx - rightProbeX;
                      worldY = sy - wallProbeY;
                      pendingX = moveX - (sx - probeStartX);
                      pendingY = moveY - (sy - probeStartY);
                  }
              } else
              if(moveX < 0)
              {
                  int probeStartY = worldY + wallProbeY;
                  int probeStartX = worldX + leftProbeX;
                  for(int s = 0; s <= stepsTotal; s++)
                  {
                      int sx = probeStartX - s * 512;
                      int sy = (probeStartY * stepsTotal + moveY * s) / stepsTotal;
                      if(sx < probeStartX + moveX)
                      {
                          sx = probeStartX + moveX;
                          sy = probeStartY + moveY;
                      }
                      int stopX;
                      if((stopX = findStopNegative(sx, sy)) >= 0)
                      {
                          pendingX = 0;
                          worldX = stopX - leftProbeX;
                          hitResult = stepFlag;
                          break sideProbe;
                      }
                      worldX = sx - leftProbeX;
                      worldY = sy - wallProbeY;
                      pendingX = moveX - (sx - probeStartX);
                      pendingY = moveY - (sy - probeStartY);
                  }
              }
              // Reached only when every sample passed without a wall.
              hitResult = 0;
              }
              // Clearing stepX stops the next update from pushing into the same wall.
              if(hitResult != 0)
              {
                  pendingX = 0;
                  stepX = 0;
              }
              }
              break;
            }
            }
    }

    public final void handleHit(Player2 player, int side)
    {
    }

    public final void render(Painter painter)
    {
    }
    
	/**
	 * Undoes the offset fixed in start; with the start example, worldX 1100 gives 900.
	 */
	public final int getHostX()
    {
        return worldX - hostOffsetX;
    }

    public final int getHostY()
    {
        return worldY - hostOffsetY;
    }
    
	/**
	 * Floor division by 512 for any sign: 600 gives 1, 0 gives 0, -1 gives -1, -512 gives -1, -513
	 * gives -2.
	 */
	public final int tileIndex(int value, int tileSize) {
        if(value > 0)
            return value / 512;
        else
            return (value - 511) / 512;
    }
	
	public final void relocate(int x, int y)
    {
    }
	
	// Returns the x at which movement to the right is stopped, or -1.
	private int findStopPositive(int x, int y)
    {
        // Loads the tile to the left of x's tile as the side tile and x's own tile as the centre
        // tile, both in y's row.
        MapLoader.readTileShape(tileIndex(x, 512) - 1, tileIndex(y, 512), collisionLayer, sideMap);
        MapLoader.readTileShape(tileIndex(x, 512), tileIndex(y, 512), collisionLayer, centerMap);
        int sideLow = sideMap.probeLow(y >> 6);
        int centerLow = centerMap.probeLow(y >> 6);
        // First case: no wall in the side tile but one in the centre tile at this row.
        if(sideLow < 0 && centerLow >= 0)
        {
            int angleDiff;
            if((angleDiff = Math.abs(heading - centerMap.rotateAngle(heading))) > 180)
                angleDiff = 360 - angleDiff;
            // Column 7 of the left tile and column 0 of the centre tile are the two columns that
            // touch at the tile border.
            int sideHigh = sideMap.probeHigh(7);
            int highDiff = Math.abs(sideHigh - centerMap.probeHigh(0));
            // The wall counts when the centre tile's surface turns 45 degrees or more from
            // heading, or when heading is 0 and the neighbour has no height at its edge or the
            // heights differ by 4 or more.
            if(angleDiff >= 45 || heading == 0 && (sideHigh < 0 || highDiff >= 4))
            {
                // Stop position one column before the wall: wall value 3 gives tileStart plus 192
                // minus 64, so tileStart plus 128, returned only when x has reached it.
                int candidate = MapObject.tileStart(tileIndex(x, 512)) + (centerLow << 6) - 64;
                if(x >= candidate)
                    return candidate;
            }
        }
        // A side value of 8 paired with a centre value other than 8 means no stop at all.
        if(sideMap.probeLowRaw(y >> 6) == 8 && centerMap.probeLowRaw(y >> 6) != 8)
            return -1;
        // Second case: a wall value of 0 in the centre tile and a wall in the left tile, tested
        // against that tile's angle.
        if(centerLow == 0 && sideLow >= 0)
        {
            int angleDiff;
            if((angleDiff = Math.abs(heading - sideMap.rotateAngle(heading))) > 180)
                angleDiff = 360 - angleDiff;
            if(angleDiff >= 45)
            {
                int candidate = MapObject.tileStart(tileIndex(x, 512) - 1) + (sideLow << 6) - 64;
                if(x >= candidate)
                    return candidate;
            }
        }
        return -1;
    }
    
    // Returns the x at which movement to the left is stopped, or -1.
    private int findStopNegative(int x, int y)
    {
        // Mirror of findStopPositive: the side tile is to the right, and the stop lies one column
        // past the wall, returned when x has not yet passed it.
        MapLoader.readTileShape(tileIndex(x, 512) + 1, tileIndex(y, 512), collisionLayer, sideMap);
        MapLoader.readTileShape(tileIndex(x, 512), tileIndex(y, 512), collisionLayer, centerMap);
        int sideLow = sideMap.probeLow(y >> 6);
        int centerLow = centerMap.probeLow(y >> 6);
        if(sideLow < 0 && centerLow >= 0)
        {
            int angleDiff;
            if((angleDiff = Math.abs(heading - centerMap.rotateAngle(heading))) > 180)
                angleDiff = 360 - angleDiff;
            // Column 0 of the right tile and column 7 of the centre tile touch at the tile border.
            int sideHigh = sideMap.probeHigh(0);
            int highDiff = Math.abs(sideHigh - centerMap.probeHigh(7));
            if(angleDiff >= 45 || heading == 0 && (sideHigh < 0 || highDiff >= 4))
            {
                // A wall value of 0 becomes 7, so the candidate lies 7 columns plus one more (512
                // units) past the tile start.
                if(centerLow == 0)
                    centerLow = 7;
                int candidate = MapObject.tileStart(tileIndex(x, 512)) + (centerLow << 6) + 64;
                if(x <= candidate)
                    return candidate;
            }
        }
        // Same raw-value-8 rule as for rightward movement.
        if(sideMap.probeLowRaw(y >> 6) == 8 && centerMap.probeLowRaw(y >> 6) != 8)
            return -1;
        if(centerLow == 0 && sideLow >= 0)
        {
            int angleDiff;
            if((angleDiff = Math.abs(heading - sideMap.rotateAngle(heading))) > 180)
                angleDiff = 360 - angleDiff;
            if(angleDiff >= 45)
            {
                // Same 0-to-7 mapping for a wall found in the right-hand tile.
                if(sideLow == 0)
                    sideLow = 7;
                int candidate = MapObject.tileStart(tileIndex(x, 512) + 1) + (sideLow << 6) + 64;
                if(x <= candidate)
                    return candidate;
            }
        }
        return -1;
    }
    
    /**
     * Returns the topmost y of the continuous floor stack under column x when y has reached or
     * passed the first surface, otherwise -1. Example: surface height 2 in y's row and 5 in the
     * row before it, with none above that, returns tileStart of the earlier row plus 320.
     */
    public final int findFreeY(int x, int y)
    {
        MapLoader.readTileShape(tileIndex(x, 512), tileIndex(y, 512), collisionLayer, centerMap);
        int high;
        // No height at this column, or the tile blocks vertically for the current heading, means
        // no landing.
        if((high = centerMap.probeHigh(x >> 6)) < 0 || centerMap.isBlockedVertical(x >> 6, centerMap.rotateAngle(heading)))
            return -1;
        int candidate = MapObject.tileStart(tileIndex(y, 512)) + (high << 6);
        int tileY = tileIndex(y, 512);
        // A point still before the surface height in this row has not landed yet.
        if(y < candidate)
            return -1;
        // Climbs row by row while each column has a surface height, keeping the last one found.
        for(; high >= 0; high = centerMap.probeHigh(x >> 6))
        {
            candidate = MapObject.tileStart(tileY) + (high << 6);
            tileY--;
            MapLoader.readTileShape(tileIndex(x, 512), tileY, collisionLayer, centerMap);
        }

        // Leaves centerMap holding the tile that contains the returned y.
        MapLoader.readTileShape(tileIndex(x, 512), tileIndex(candidate, 512), collisionLayer, centerMap);
        return candidate;
    }
    
    /**
     * Splits speed along the given angle into the free step; the code treats table values as 100
     * times the real sine and cosine.
     */
    private void applyHeading(int heading)
    {
        stepX = speed * TrigTable.cos(heading) / 100;
        stepY = speed * TrigTable.sin(heading) / 100;
    }

    /**
     * Projects the current step onto the angle. Example: a step of (400, 0) and a cosine entry of
     * 100 give speed 400.
     */
    private void updateSpeed(int heading)
    {
        speed = (stepX * TrigTable.cos(heading) + stepY * TrigTable.sin(heading)) / 100;
    }
    
    /**
     * True once contactsLeft reaches 0 or below; setContactsLeft can set it to 0 or less from the
     * start.
     */
    public final boolean isFinished()
    {
        if(contactsLeft <= 0) 
            return true;
        else
            return false;
    }

    public final void release()
    {
    }
    
    /**
     * Setting a listener changes free movement: side-wall and ceiling checks stop while motion has
     * a vertical part.
     */
    public final void setListener(StepListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * Only detaches a follower that is on a surface; in free movement the call is ignored. Pending
     * is recomputed from the new step on the next update.
     */
    public final void launch(int stepX, int stepY)
    {
        if(state == 0)
        {
            state = 1;
            this.stepX = stepX;
            this.stepY = stepY;
            pendingX = 0;
            pendingY = 0;
        }
    }

    /**
     * Zeroes all motion for the current state; hitWall is overwritten at the start of the next
     * free-movement pass.
     */
    public final void stop()
    {
        speed = stepX = stepY = 0;
        pendingX = pendingY = 0;
        hitWall = true;
    }

}
