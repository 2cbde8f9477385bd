public final class WallFollower extends MapObject {
    
	private MapObject host;
    private StepListener listener;
    private int worldX;
    private int worldY;
    private int stepX;
    private int stepY;
    private int speed;
    private int state;
    private int heading;
    private int pendingX;
    private int pendingY;
    private int hostOffsetX;
    private int hostOffsetY;
    private int rightProbeX;
    private int leftProbeX;
    private int wallProbeY = -512;
    // wall hits and landings left until isFinished
    private int contactsLeft = 1;
    private static TileCollisionMap mapProbe = new TileCollisionMap();
    private static TileCollisionMap scratchMap = new TileCollisionMap();
    private boolean hitWall;
    private static TileCollisionMap centerMap = new TileCollisionMap();
    private static TileCollisionMap sideMap = new TileCollisionMap();
    
    public WallFollower(MapObject host, int collisionLayer)
    {
    	this.host = host;
        this.collisionLayer = collisionLayer;
    }

    public WallFollower(int x, int y, int stepX, int stepY, MapObject host, int collisionLayer)
    {
        start(x, y, stepX, stepY, host);
        this.collisionLayer = collisionLayer;
    }

    public final void start(int x, int y, int stepX, int stepY, MapObject host)
    {
        state = 1;
        posX = x;
        posY = y;
        this.stepX = stepX;
        this.stepY = stepY;
        this.host = host;
        this.host.relocate(posX, posY);
        Rect bounds = this.host.getBounds();
        worldX = bounds.left + bounds.right >> 1;
        worldY = bounds.bottom;
        hostOffsetX = worldX - posX;
        hostOffsetY = worldY - posY;
        rightProbeX = bounds.getWidth() >> 1;
        leftProbeX = -rightProbeX;
    }
    
    public final void setContactsLeft(int count)
    {
    	contactsLeft = count;
    }

    // State 0 follows the surface along the current heading, state 1 moves freely.
    public final void update()
    {
        switch(state)
        {
        default:
            break;

        case 0: 
            if(speed != 0)
                speed += MapObject.gravity * TrigTable.sin(heading) / 100;
            break;

        case 1: 
            stepY += MapObject.gravity;
            break;
        }
        WallFollower follower = this;
        switch(state)
        {
        default:
            break;

        case 0: 
            follower.pendingX = follower.speed * TrigTable.cos(follower.heading) / 100;
            follower.pendingY = follower.speed * TrigTable.sin(follower.heading) / 100;
            break;

        case 1: 
            follower.pendingX = follower.stepX;
            follower.pendingY = follower.stepY;
            break;
        }
        nextMove:
        while(follower.pendingX != 0 || follower.pendingY != 0) 
            switch(follower.state)
            {
            default:
                break;

            case 0: 
            {
              int tileX = follower.tileIndex(follower.worldX, 512);
              int tileY = follower.tileIndex(follower.worldY, 512);
              MapLoader.readTileShape(follower.worldX / 512, follower.worldY / 512, follower.collisionLayer, mapProbe);
              int firstAngle;
              int angle = firstAngle = mapProbe.rotateAngle(follower.heading);
              int moved = 0;
              int lastSpeed = follower.speed;
              do
              {
                  int startX = follower.worldX;
                  int startY = follower.worldY;
                  int nextAngle = mapProbe.rotateAngle(angle);
                  int angleDiff;
                  if((angleDiff = Math.abs(angle - nextAngle)) > 180)
                      angleDiff = 360 - angleDiff;
                  if(angleDiff >= 40)
                  {
                      follower.stepX = follower.speed * TrigTable.cos(angle) / 100;
                      follower.stepY = follower.speed * TrigTable.sin(angle) / 100;
                      follower.state = 1;
                      follower.heading = 0;
                      continue nextMove;
                  }
                  angle = nextAngle;
                  int alongX;
                  if((alongX = (nextAngle > 45 && nextAngle <= 135) || (nextAngle > 225 && nextAngle <= 315) ? 0 : 1) != 0)
                  {
                      boolean forward = mapProbe.isBlockedVertical(follower.worldX >> 6, mapProbe.rotateAngle(follower.heading));
                      if(follower.pendingX == 0)
                          moved = 1;
                      else
                      {
                      if(follower.pendingX > 0)
                      {
                          if(follower.worldX + follower.pendingX >> 6 >= MapObject.tileStart(tileX + 1) >> 6)
                          {
                              tileX++;
                              follower.worldX = MapObject.tileStart(tileX);
                          } else
                          {
                              follower.worldX += follower.pendingX;
                              moved = 1;
                          }
                      } else
                      if(follower.worldX + follower.pendingX >> 6 <= MapObject.tileEnd(tileX - 1) >> 6)
                      {
                          tileX--;
                          follower.worldX = MapObject.tileEnd(tileX);
                      } else
                      {
                          follower.worldX += follower.pendingX;
                          moved = 1;
                      }
                      if(follower.pendingX > 0)
                      {
                          int probeX = follower.worldX;
                          int probeY = follower.worldY;
                          int probeOffset = follower.rightProbeX;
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
                              int stopPos;
                              if((stopPos = follower.findStopPositive(probeX + probeOffset, lookY)) < 0)
                              {
                                  k++;
                                  continue;
                              }
                              found = stopPos - probeOffset;
                              break;
                          }
                          int newX = found;
                          if(found >= 0)
                          {
                              follower.applyHeading(angle);
                              follower.stepX = 0;
                              follower.updateSpeed(angle);
                              follower.worldX = newX;
                              follower.pendingX = 0;
                              tileX = follower.tileIndex(follower.worldX, 512);
                              follower.contactsLeft--;
                          }
                      } else
                      if(follower.pendingX < 0)
                      {
                          int probeX = follower.worldX;
                          int probeY = follower.worldY;
                          int probeOffset = follower.leftProbeX;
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
                              if((stopNeg = follower.findStopNegative(probeX + probeOffset, lookY)) < 0)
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
                              follower.applyHeading(angle);
                              follower.stepX = 0;
                              follower.updateSpeed(angle);
                              follower.worldX = newX;
                              follower.pendingX = 0;
                              tileX = follower.tileIndex(follower.worldX, 512);
                              follower.contactsLeft--;
                          }
                      }
                      }
                      MapLoader.readTileShape(tileX, tileY, follower.collisionLayer, mapProbe);
                      int wallHigh = mapProbe.probeHigh(follower.worldX >> 6);
                      int scanY = tileY;
                      int scannedUp = 0;
                      int scanSteps = 0;
                      while(wallHigh == 0) 
                      {
                          if(forward)
                              scanY++;
                          else
                          {
                              scanY--;
                              scannedUp = 1;
                          }
                          MapLoader.readTileShape(tileX, scanY, follower.collisionLayer, mapProbe);
                          wallHigh = mapProbe.probeHigh(follower.worldX >> 6);
                          if(++scanSteps > 3)
                              break;
                      }
                      int wallSteps = 0;
                      while(wallHigh == -1) 
                      {
                          if(forward)
                              scanY--;
                          else
                          {
                              if(scannedUp != 0 && mapProbe.rotateAngle(follower.heading) != 0)
                              {
                                  wallHigh = 8;
                                  break;
                              }
                              scanY++;
                          }
                          MapLoader.readTileShape(tileX, scanY, follower.collisionLayer, mapProbe);
                          wallHigh = mapProbe.probeHigh(follower.worldX >> 6);
                          if(++wallSteps > 1)
                              break;
                      }
                      if(wallHigh == -1)
                      {
                          if(forward)
                              scanY++;
                          else
                              scanY--;
                          MapLoader.readTileShape(tileX, scanY, follower.collisionLayer, mapProbe);
                          int dxDone = follower.worldX - startX;
                          int dyDone = follower.worldY - startY;
                          int stopSpeed = follower.speed;
                          follower.stepX = stopSpeed * TrigTable.cos(follower.heading) / 100;
                          follower.stepY = stopSpeed * TrigTable.sin(follower.heading) / 100;
                          follower.pendingX -= dxDone;
                          follower.pendingY -= dyDone;
                          follower.state = 1;
                          continue nextMove;
                      }
                      follower.worldY = MapObject.tileStart(scanY) + (wallHigh << 6);
                  } else
                  {
                      boolean backward = mapProbe.isBlockedSide(follower.worldY >> 6, mapProbe.rotateAngle(follower.heading));
                      if(follower.pendingY == 0)
                          moved = 1;
                      else
                      if(follower.pendingY > 0)
                      {
                          if(follower.worldY + follower.pendingY >> 6 >= MapObject.tileStart(tileY + 1) >> 6)
                          {
                              tileY++;
                              follower.worldY = MapObject.tileStart(tileY);
                          } else
                          {
                              follower.worldY += follower.pendingY;
                              moved = 1;
                          }
                      } else
                      if(follower.worldY + follower.pendingY >> 6 <= MapObject.tileEnd(tileY - 1) >> 6)
                      {
                          tileY--;
                          follower.worldY = MapObject.tileEnd(tileY);
                      } else
                      {
                          follower.worldY += follower.pendingY;
                          moved = 1;
                      }
                      MapLoader.readTileShape(tileX, tileY, follower.collisionLayer, mapProbe);
                      int sideWall = mapProbe.probeLow(follower.worldY >> 6);
                      int scanX = tileX;
                      int scanCount = 0;
                      while(sideWall == 0) 
                      {
                          if(backward)
                              scanX++;
                          else
                              scanX--;
                          MapLoader.readTileShape(scanX, tileY, follower.collisionLayer, mapProbe);
                          sideWall = mapProbe.probeLow(follower.worldY >> 6);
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
                          MapLoader.readTileShape(scanX, tileY, follower.collisionLayer, mapProbe);
                          sideWall = mapProbe.probeLow(follower.worldY >> 6);
                          if(++sideSteps > 1)
                              break;
                      }
                      if(sideWall == -1)
                      {
                          if(backward)
                              scanX++;
                          else
                              scanX--;
                          MapLoader.readTileShape(scanX, tileY, follower.collisionLayer, mapProbe);
                          int dxHit = follower.worldX - startX;
                          int dyHit = follower.worldY - startY;
                          int hitSpeed = follower.speed;
                          follower.stepX = hitSpeed * TrigTable.cos(follower.heading) / 100;
                          follower.stepY = hitSpeed * TrigTable.sin(follower.heading) / 100;
                          follower.pendingX -= dxHit;
                          follower.pendingY -= dyHit;
                          follower.state = 1;
                          continue nextMove;
                      }
                      if(sideWall == 0 && backward)
                      {
                          int sideRaw = mapProbe.probeLowRaw(follower.worldY >> 6);
                          if(sideRaw == 8)
                              sideWall = 7;
                      }
                      follower.worldX = MapObject.tileStart(scanX) + (sideWall << 6);
                  }
                  int dxStep = follower.worldX - startX;
                  int dyStep = follower.worldY - startY;
                  follower.pendingX -= dxStep;
                  follower.pendingY -= dyStep;
                  follower.pendingX = follower.pendingX >> 6 << 6;
                  follower.pendingY = follower.pendingY >> 6 << 6;
                  tileX = follower.tileIndex(follower.worldX, 512);
                  tileY = follower.tileIndex(follower.worldY, 512);
                  follower.heading = mapProbe.rotateAngle(angle);
                  int lastSpeedPrev = lastSpeed;
                  if((lastSpeed = (follower.pendingX * TrigTable.cos(follower.heading) + follower.pendingY * TrigTable.sin(follower.heading)) / 100) *
lastSpeedPrev < 0)
                      lastSpeed = -lastSpeed;
                  follower.pendingX = lastSpeed * TrigTable.cos(follower.heading) / 100;
                  follower.pendingY = lastSpeed * TrigTable.sin(follower.heading) / 100;
                  if(moved != 0)
                  {
                      follower.pendingX = 0;
                      follower.pendingY = 0;
                  }
              } while(moved == 0);
              follower.heading = mapProbe.rotateAngle(angle);
              break;
            }

            case 1: 
            {
              int velX = follower.pendingX;
              int velY = follower.pendingY;
              int stepsX = (Math.abs(velX) + 512 - 1) / 512;
              int stepsY = (Math.abs(velY) + 512 - 1) / 512;
              int useX = stepsX <= stepsY ? 0 : 1;
              int startX = follower.worldX;
              int startY = follower.worldY;
              follower.hitWall = false;
              if(velY > 0)
              {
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
                      if(follower.listener == null)
                        if(velX > 0)
                        {
                            int lookY = candY + follower.wallProbeY;
                            int stopPos;
                            if((stopPos = follower.findStopPositive(candX + follower.rightProbeX, lookY)) >= 0)
                            {
                                int newX = stopPos - follower.rightProbeX;
                                follower.worldX = newX;
                                candX = newX;
                                startX = newX;
                                follower.pendingX = 0;
                                velX = 0;
                                follower.stepX = 0;
                                useX = 0;
                                follower.hitWall = true;
                                follower.contactsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int lookY = candY + follower.wallProbeY;
                            int stopNeg;
                            if((stopNeg = follower.findStopNegative(candX + follower.leftProbeX, lookY)) >= 0)
                            {
                                int newX = stopNeg - follower.leftProbeX;
                                follower.worldX = newX;
                                candX = newX;
                                startX = newX;
                                follower.pendingX = 0;
                                velX = 0;
                                follower.stepX = 0;
                                useX = 0;
                                follower.hitWall = true;
                                follower.contactsLeft--;
                            }
                        }
                      int probeHeight;
                      if((probeHeight = follower.findFreeY(candX, candY)) >= 0)
                      {
                          follower.state = 0;
                          follower.worldY = probeHeight;
                          int foundY = probeHeight;
                          follower.worldX = candX;
                          follower.hitWall = false;
                          int remainX = startX + velX - candX;
                          int remainY = startY + velY - foundY;
                          if(remainX < 0)
                              remainX = 0;
                          if(remainY < 0)
                              remainY = 0;
                          MapLoader.readTileShape(candX / 512, foundY / 512, follower.collisionLayer, scratchMap);
                          follower.heading = scratchMap.rotateAngle(0);
                          int blend = (remainX * TrigTable.cos(follower.heading) + remainY * TrigTable.sin(follower.heading)) / 100;
                          follower.pendingX = blend * TrigTable.cos(follower.heading) / 100;
                          follower.pendingY = blend * TrigTable.sin(follower.heading) / 100;
                          follower.state = 0;
                          follower.updateSpeed(follower.heading);
                          follower.contactsLeft--;
                          if(follower.listener != null)
                              follower.listener.onStep(follower.stepY);
                          break;
                      }
                      if(follower.listener == null)
                        if(velX > 0)
                        {
                            int lookY = candY + follower.wallProbeY;
                            int stopPos;
                            if((stopPos = follower.findStopPositive(candX + follower.rightProbeX, lookY)) >= 0)
                            {
                                int newX = stopPos - follower.rightProbeX;
                                follower.worldX = newX;
                                candX = newX;
                                startX = newX;
                                follower.pendingX = 0;
                                velX = 0;
                                follower.stepX = 0;
                                useX = 0;
                                follower.hitWall = true;
                                follower.contactsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int lookY = candY + follower.wallProbeY;
                            int stopNeg;
                            if((stopNeg = follower.findStopNegative(candX + follower.leftProbeX, lookY)) >= 0)
                            {
                                int newX = stopNeg - follower.leftProbeX;
                                follower.worldX = newX;
                                candX = newX;
                                startX = newX;
                                follower.pendingX = 0;
                                velX = 0;
                                follower.stepX = 0;
                                useX = 0;
                                follower.hitWall = true;
                                follower.contactsLeft--;
                            }
                        }
                      follower.worldX = candX;
                      follower.worldY = candY;
                      follower.pendingX = velX - (follower.worldX - startX);
                      follower.pendingY = velY - (follower.worldY - startY);
                      if(follower.hitWall)
                      {
                          follower.hitWall = false;
                          break;
                      }
                  }

              } else
              if(velY < 0)
              {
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
                      if(follower.listener == null)
                        if(velX > 0)
                        {
                            int lookY = candY + follower.wallProbeY;
                            int stopPos;
                            if((stopPos = follower.findStopPositive(candX + follower.rightProbeX, lookY)) >= 0)
                            {
                                int newX = stopPos - follower.rightProbeX;
                                follower.worldX = newX;
                                candX = newX;
                                startX = newX;
                                follower.pendingX = 0;
                                velX = 0;
                                follower.stepX = 0;
                                useX = 0;
                                follower.hitWall = true;
                                follower.contactsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int lookY = candY + follower.wallProbeY;
                            int stopNeg;
                            if((stopNeg = follower.findStopNegative(candX + follower.leftProbeX, lookY)) >= 0)
                            {
                                int newX = stopNeg - follower.leftProbeX;
                                follower.worldX = newX;
                                candX = newX;
                                startX = newX;
                                follower.pendingX = 0;
                                velX = 0;
                                follower.stepX = 0;
                                useX = 0;
                                follower.hitWall = true;
                                follower.contactsLeft--;
                            }
                        }
                      int wallSpan = follower.host.getBounds().getHeight();
                      int probeRow = candY - wallSpan;
                      MapLoader.readTileShape(candX / 512, follower.tileIndex(probeRow, 512), follower.collisionLayer, scratchMap);
                      int tileHit;
                      if((tileHit = scratchMap.probeHigh(candX >> 6)) >= 0)
                      {
                          if(tileHit == 0)
                              tileHit = 8;
                          int snapY = (follower.tileIndex(probeRow, 512) << 9) + (tileHit << 6);
                          if(probeRow <= snapY && !scratchMap.hasData && follower.listener == null)
                          {
                              follower.stepY = 0;
                              follower.pendingY = 0;
                              follower.worldY = snapY + wallSpan;
                              follower.worldX = candX;
                              follower.pendingX = velX - (follower.worldX - startX);
                              follower.contactsLeft--;
                              break;
                          }
                      }
                      int rowAbove = probeRow + wallSpan;
                      if(follower.listener == null)
                        if(velX > 0)
                        {
                            int lookY = rowAbove + follower.wallProbeY;
                            int stopPos;
                            if((stopPos = follower.findStopPositive(candX + follower.rightProbeX, lookY)) >= 0)
                            {
                                int newX = stopPos - follower.rightProbeX;
                                follower.worldX = newX;
                                candX = newX;
                                startX = newX;
                                follower.pendingX = 0;
                                velX = 0;
                                follower.stepX = 0;
                                useX = 0;
                                follower.hitWall = true;
                                follower.contactsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int lookY = rowAbove + follower.wallProbeY;
                            int stopNeg;
                            if((stopNeg = follower.findStopNegative(candX + follower.leftProbeX, lookY)) >= 0)
                            {
                                int newX = stopNeg - follower.leftProbeX;
                                follower.worldX = newX;
                                candX = newX;
                                startX = newX;
                                follower.pendingX = 0;
                                velX = 0;
                                follower.stepX = 0;
                                useX = 0;
                                follower.hitWall = true;
                                follower.contactsLeft--;
                            }
                        }
                      follower.worldX = candX;
                      follower.worldY = rowAbove;
                      follower.pendingX = velX - (follower.worldX - startX);
                      follower.pendingY = velY - (follower.worldY - startY);
                      if(follower.hitWall)
                      {
                          follower.hitWall = false;
                          break;
                      }
                  }

              } else
              {
                  int stepFlag = 1;
                  int moveY = velY;
                  int moveX = velX;
                  int stepsTotal = (Math.abs(moveX) + 512 - 1) / 512;
              int hitResult;
              sideProbe:
              {
              if(moveX > 0)
              {
                  int probeStartY = follower.worldY + follower.wallProbeY;
                  int probeStartX = follower.worldX + follower.rightProbeX;
                  for(int s = 0; s <= stepsTotal; s++)
                  {
                      int sx = probeStartX + s * 512;
                      int sy = (probeStartY * stepsTotal + moveY * s) / stepsTotal;
                      if(sx > probeStartX + moveX)
                      {
                          sx = probeStartX + moveX;
                          sy = probeStartY + moveY;
                      }
                      int stopX;
                      if((stopX = follower.findStopPositive(sx, sy)) >= 0)
                      {
                          follower.pendingX = 0;
                          follower.worldX = stopX - follower.rightProbeX;
                          hitResult = stepFlag;
                          break sideProbe;
                      }
                      follower.worldX = sx - follower.rightProbeX;
                      follower.worldY = sy - follower.wallProbeY;
                      follower.pendingX = moveX - (sx - probeStartX);
                      follower.pendingY = moveY - (sy - probeStartY);
                  }
              } else
              if(moveX < 0)
              {
                  int probeStartY = follower.worldY + follower.wallProbeY;
                  int probeStartX = follower.worldX + follower.leftProbeX;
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
                      if((stopX = follower.findStopNegative(sx, sy)) >= 0)
                      {
                          follower.pendingX = 0;
                          follower.worldX = stopX - follower.leftProbeX;
                          hitResult = stepFlag;
                          break sideProbe;
                      }
                      follower.worldX = sx - follower.leftProbeX;
                      follower.worldY = sy - follower.wallProbeY;
                      follower.pendingX = moveX - (sx - probeStartX);
                      follower.pendingY = moveY - (sy - probeStartY);
                  }
              }
              hitResult = 0;
              }
              if(hitResult != 0)
              {
                  follower.pendingX = 0;
                  follower.stepX = 0;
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
    
	public final int getHostX()
    {
        return worldX - hostOffsetX;
    }

    public final int getHostY()
    {
        return worldY - hostOffsetY;
    }
    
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
        MapLoader.readTileShape(tileIndex(x, 512) - 1, tileIndex(y, 512), collisionLayer, sideMap);
        MapLoader.readTileShape(tileIndex(x, 512), tileIndex(y, 512), collisionLayer, centerMap);
        int sideLow = sideMap.probeLow(y >> 6);
        int centerLow = centerMap.probeLow(y >> 6);
        if(sideLow < 0 && centerLow >= 0)
        {
            int angleDiff;
            if((angleDiff = Math.abs(heading - centerMap.rotateAngle(heading))) > 180)
                angleDiff = 360 - angleDiff;
            int sideHigh = sideMap.probeHigh(7);
            int highDiff = Math.abs(sideHigh - centerMap.probeHigh(0));
            if(angleDiff >= 45 || heading == 0 && (sideHigh < 0 || highDiff >= 4))
            {
                int candidate = MapObject.tileStart(tileIndex(x, 512)) + (centerLow << 6) - 64;
                if(x >= candidate)
                    return candidate;
            }
        }
        if(sideMap.probeLowRaw(y >> 6) == 8 && centerMap.probeLowRaw(y >> 6) != 8)
            return -1;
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
        MapLoader.readTileShape(tileIndex(x, 512) + 1, tileIndex(y, 512), collisionLayer, sideMap);
        MapLoader.readTileShape(tileIndex(x, 512), tileIndex(y, 512), collisionLayer, centerMap);
        int sideLow = sideMap.probeLow(y >> 6);
        int centerLow = centerMap.probeLow(y >> 6);
        if(sideLow < 0 && centerLow >= 0)
        {
            int angleDiff;
            if((angleDiff = Math.abs(heading - centerMap.rotateAngle(heading))) > 180)
                angleDiff = 360 - angleDiff;
            int sideHigh = sideMap.probeHigh(0);
            int highDiff = Math.abs(sideHigh - centerMap.probeHigh(7));
            if(angleDiff >= 45 || heading == 0 && (sideHigh < 0 || highDiff >= 4))
            {
                if(centerLow == 0)
                    centerLow = 7;
                int candidate = MapObject.tileStart(tileIndex(x, 512)) + (centerLow << 6) + 64;
                if(x <= candidate)
                    return candidate;
            }
        }
        if(sideMap.probeLowRaw(y >> 6) == 8 && centerMap.probeLowRaw(y >> 6) != 8)
            return -1;
        if(centerLow == 0 && sideLow >= 0)
        {
            int angleDiff;
            if((angleDiff = Math.abs(heading - sideMap.rotateAngle(heading))) > 180)
                angleDiff = 360 - angleDiff;
            if(angleDiff >= 45)
            {
                if(sideLow == 0)
                    sideLow = 7;
                int candidate = MapObject.tileStart(tileIndex(x, 512) + 1) + (sideLow << 6) + 64;
                if(x <= candidate)
                    return candidate;
            }
        }
        return -1;
    }
    
    public final int findFreeY(int x, int y)
    {
        MapLoader.readTileShape(tileIndex(x, 512), tileIndex(y, 512), collisionLayer, centerMap);
        int high;
        if((high = centerMap.probeHigh(x >> 6)) < 0 || centerMap.isBlockedVertical(x >> 6, centerMap.rotateAngle(heading)))
            return -1;
        int candidate = MapObject.tileStart(tileIndex(y, 512)) + (high << 6);
        int tileY = tileIndex(y, 512);
        if(y < candidate)
            return -1;
        for(; high >= 0; high = centerMap.probeHigh(x >> 6))
        {
            candidate = MapObject.tileStart(tileY) + (high << 6);
            tileY--;
            MapLoader.readTileShape(tileIndex(x, 512), tileY, collisionLayer, centerMap);
        }

        MapLoader.readTileShape(tileIndex(x, 512), tileIndex(candidate, 512), collisionLayer, centerMap);
        return candidate;
    }
    
    private void applyHeading(int heading)
    {
        stepX = speed * TrigTable.cos(heading) / 100;
        stepY = speed * TrigTable.sin(heading) / 100;
    }

    private void updateSpeed(int heading)
    {
        speed = (stepX * TrigTable.cos(heading) + stepY * TrigTable.sin(heading)) / 100;
    }
    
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
    
    public final void setListener(StepListener listener)
    {
        this.listener = listener;
    }
    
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

    public final void stop()
    {
        speed = stepX = stepY = 0;
        pendingX = pendingY = 0;
        hitWall = true;
    }

}
