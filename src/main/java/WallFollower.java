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
    private int offsetX2;
    private int offsetY2;
    private int probePosX;
    private int probeNegX;
    private int probeNegY = -512;
    private int probePosY = probeNegY;
    private int stepsLeft = 1;
    private static TileCollisionMap mapProbe = new TileCollisionMap();
    private static TileCollisionMap scratchMap = new TileCollisionMap();
    private boolean hitWall;
    private static TileCollisionMap centerMap = new TileCollisionMap();
    private static TileCollisionMap sideMap = new TileCollisionMap();
    
    public WallFollower(MapObject host, int offsetZ)
    {
    	this.host = host;
        this.offsetZ = offsetZ;
    }

    public WallFollower(int x, int y, int stepX, int stepY, MapObject host, int offsetZ)
    {
        start(x, y, stepX, stepY, host);
        this.offsetZ = offsetZ;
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
        offsetX2 = worldX - posX;
        offsetY2 = worldY - posY;
        probePosX = bounds.getWidth() >> 1;
        probeNegX = -probePosX;
    }
    
    public final void onStep(int step)
    {
    	stepsLeft = 2;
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
        WallFollower self = this;
        switch(state)
        {
        default:
            break;

        case 0: 
            self.pendingX = self.speed * TrigTable.cos(self.heading) / 100;
            self.pendingY = self.speed * TrigTable.sin(self.heading) / 100;
            break;

        case 1: 
            self.pendingX = self.stepX;
            self.pendingY = self.stepY;
            break;
        }
        l3:
        while(self.pendingX != 0 || self.pendingY != 0) 
            switch(self.state)
            {
            default:
                break;

            case 0: 
            {
              WallFollower self1 = self;
              int tileX = self1.tileIndex(self1.worldX, 512);
              int tileY = self1.tileIndex(self1.worldY, 512);
              MapLoader.drawTile(self1.worldX / 512, self1.worldY / 512, self1.offsetZ, mapProbe);
              int firstAngle;
              int angle = firstAngle = mapProbe.rotateAngle(self1.heading);
              int moved = 0;
              int lastSpeed = self1.speed;
              do
              {
                  int startX = self1.worldX;
                  int startY = self1.worldY;
                  int nextAngle = mapProbe.rotateAngle(angle);
                  int angleDiff;
                  if((angleDiff = Math.abs(angle - nextAngle)) > 180)
                      angleDiff = 360 - angleDiff;
                  if(angleDiff >= 40)
                  {
                      self1.stepX = self1.speed * TrigTable.cos(angle) / 100;
                      self1.stepY = self1.speed * TrigTable.sin(angle) / 100;
                      self1.state = 1;
                      self1.heading = 0;
                      continue l3;
                  }
                  angle = nextAngle;
                  int alongX;
                  if((alongX = (nextAngle > 45 && nextAngle <= 135) || (nextAngle > 225 && nextAngle <= 315) ? 0 : 1) != 0)
                  {
                      boolean forward = mapProbe.isBlockedVertical(self1.worldX >> 6, mapProbe.rotateAngle(self1.heading));
                      if(self1.pendingX == 0)
                          moved = 1;
                      else
                      {
                      if(self1.pendingX > 0)
                      {
                          if(self1.worldX + self1.pendingX >> 6 >= MapObject.tileStart(tileX + 1) >> 6)
                          {
                              tileX++;
                              self1.worldX = MapObject.tileStart(tileX);
                          } else
                          {
                              self1.worldX += self1.pendingX;
                              moved = 1;
                          }
                      } else
                      if(self1.worldX + self1.pendingX >> 6 <= MapObject.tileEnd(tileX - 1) >> 6)
                      {
                          tileX--;
                          self1.worldX = MapObject.tileEnd(tileX);
                      } else
                      {
                          self1.worldX += self1.pendingX;
                          moved = 1;
                      }
                      if(self1.pendingX > 0)
                      {
                          int probeX = self1.worldX;
                          int probeY = self1.worldY;
                          int probe = self1.probePosX;
                          int baseHeading = self1.heading;
                          int searchDir = -1;
                          int searchHeading = baseHeading;
                          int searchStart = -512;
                          int probeOffset = probe;
                          int baseY = probeY;
                          int searchX = probeX;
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
                              int curY = baseY;
                              int lookY;
                              int lookOffY = lookY = baseY + off;
                              int probeOff = probeOffset;
                              int curX = searchX;
                              int lookX;
                              int stopPos;
                              if((stopPos = self1.findStopPositive(lookX = searchX + probeOff, lookOffY)) < 0)
                              {
                                  k++;
                                  continue;
                              }
                              int negProbe = -probeOffset;
                              int stopVal = stopPos;
                              int foundPos = found = stopPos + negProbe;
                              break;
                          }
                          int newX = found;
                          if(found >= 0)
                          {
                              self1.applyHeading(angle);
                              self1.stepX = 0;
                              self1.updateSpeed(angle);
                              self1.worldX = newX;
                              self1.pendingX = 0;
                              tileX = self1.tileIndex(self1.worldX, 512);
                              self1.stepsLeft--;
                          }
                      } else
                      if(self1.pendingX < 0)
                      {
                          int probeX = self1.worldX;
                          int probeY = self1.worldY;
                          int probe = self1.probeNegX;
                          int baseHeading = self1.heading;
                          int searchDir = -1;
                          int searchHeading = baseHeading;
                          int searchStart = -512;
                          int probeOffset = probe;
                          int baseY = probeY;
                          int searchX = probeX;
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
                              int curY = baseY;
                              int lookY;
                              int lookOffY = lookY = baseY + off;
                              int probeOff = probeOffset;
                              int curX = searchX;
                              int lookX;
                              int stopNeg;
                              if((stopNeg = self1.findStopNegative(lookX = searchX + probeOff, lookOffY)) < 0)
                              {
                                  k++;
                                  continue;
                              }
                              int negProbe = -probeOffset;
                              int stopVal = stopNeg;
                              int foundPos = found = stopNeg + negProbe;
                              break;
                          }
                          int newX = found;
                          if(found >= 0)
                          {
                              self1.applyHeading(angle);
                              self1.stepX = 0;
                              self1.updateSpeed(angle);
                              self1.worldX = newX;
                              self1.pendingX = 0;
                              tileX = self1.tileIndex(self1.worldX, 512);
                              self1.stepsLeft--;
                          }
                      }
                      }
                      MapLoader.drawTile(tileX, tileY, self1.offsetZ, mapProbe);
                      int wallHigh = mapProbe.probeHigh(self1.worldX >> 6);
                      int scanY = tileY;
                      int reverseA = 0;
                      int scanSteps = 0;
                      while(wallHigh == 0) 
                      {
                          if(forward)
                              scanY++;
                          else
                          {
                              scanY--;
                              reverseA = 1;
                          }
                          MapLoader.drawTile(tileX, scanY, self1.offsetZ, mapProbe);
                          wallHigh = mapProbe.probeHigh(self1.worldX >> 6);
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
                              if(reverseA != 0 && mapProbe.rotateAngle(self1.heading) != 0)
                              {
                                  wallHigh = 8;
                                  break;
                              }
                              scanY++;
                          }
                          MapLoader.drawTile(tileX, scanY, self1.offsetZ, mapProbe);
                          wallHigh = mapProbe.probeHigh(self1.worldX >> 6);
                          if(++wallSteps > 1)
                              break;
                      }
                      if(wallHigh == -1)
                      {
                          if(forward)
                              scanY++;
                          else
                              scanY--;
                          MapLoader.drawTile(tileX, scanY, self1.offsetZ, mapProbe);
                          int dxDone = self1.worldX - startX;
                          int dyDone = self1.worldY - startY;
                          int stopSpeed = self1.speed;
                          self1.stepX = stopSpeed * TrigTable.cos(self1.heading) / 100;
                          self1.stepY = stopSpeed * TrigTable.sin(self1.heading) / 100;
                          self1.pendingX -= dxDone;
                          self1.pendingY -= dyDone;
                          self1.state = 1;
                          continue l3;
                      }
                      self1.worldY = MapObject.tileStart(scanY) + (wallHigh << 6);
                  } else
                  {
                      boolean backward = mapProbe.isBlockedSide(self1.worldY >> 6, mapProbe.rotateAngle(self1.heading));
                      if(self1.pendingY == 0)
                          moved = 1;
                      else
                      if(self1.pendingY > 0)
                      {
                          if(self1.worldY + self1.pendingY >> 6 >= MapObject.tileStart(tileY + 1) >> 6)
                          {
                              tileY++;
                              self1.worldY = MapObject.tileStart(tileY);
                          } else
                          {
                              self1.worldY += self1.pendingY;
                              moved = 1;
                          }
                      } else
                      if(self1.worldY + self1.pendingY >> 6 <= MapObject.tileEnd(tileY - 1) >> 6)
                      {
                          tileY--;
                          self1.worldY = MapObject.tileEnd(tileY);
                      } else
                      {
                          self1.worldY += self1.pendingY;
                          moved = 1;
                      }
                      MapLoader.drawTile(tileX, tileY, self1.offsetZ, mapProbe);
                      int sideWall = mapProbe.probeLow(self1.worldY >> 6);
                      int scanX = tileX;
                      int scanCount = 0;
                      while(sideWall == 0) 
                      {
                          if(backward)
                              scanX++;
                          else
                              scanX--;
                          MapLoader.drawTile(scanX, tileY, self1.offsetZ, mapProbe);
                          sideWall = mapProbe.probeLow(self1.worldY >> 6);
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
                          MapLoader.drawTile(scanX, tileY, self1.offsetZ, mapProbe);
                          sideWall = mapProbe.probeLow(self1.worldY >> 6);
                          if(++sideSteps > 1)
                              break;
                      }
                      if(sideWall == -1)
                      {
                          if(backward)
                              scanX++;
                          else
                              scanX--;
                          MapLoader.drawTile(scanX, tileY, self1.offsetZ, mapProbe);
                          int dxHit = self1.worldX - startX;
                          int dyHit = self1.worldY - startY;
                          int hitSpeed = self1.speed;
                          self1.stepX = hitSpeed * TrigTable.cos(self1.heading) / 100;
                          self1.stepY = hitSpeed * TrigTable.sin(self1.heading) / 100;
                          self1.pendingX -= dxHit;
                          self1.pendingY -= dyHit;
                          self1.state = 1;
                          continue l3;
                      }
                      if(sideWall == 0 && backward)
                      {
                          int sideRaw = mapProbe.probeLowRaw(self1.worldY >> 6);
                          if(sideRaw == 8)
                              sideWall = 7;
                      }
                      self1.worldX = MapObject.tileStart(scanX) + (sideWall << 6);
                  }
                  int dxStep = self1.worldX - startX;
                  int dyStep = self1.worldY - startY;
                  self1.pendingX -= dxStep;
                  self1.pendingY -= dyStep;
                  self1.pendingX = self1.pendingX >> 6 << 6;
                  self1.pendingY = self1.pendingY >> 6 << 6;
                  tileX = self1.tileIndex(self1.worldX, 512);
                  tileY = self1.tileIndex(self1.worldY, 512);
                  self1.heading = mapProbe.rotateAngle(angle);
                  int lastSpeedPrev = lastSpeed;
                  if((lastSpeed = (self1.pendingX * TrigTable.cos(self1.heading) + self1.pendingY * TrigTable.sin(self1.heading)) / 100) *
lastSpeedPrev < 0)
                      lastSpeed = -lastSpeed;
                  self1.pendingX = lastSpeed * TrigTable.cos(self1.heading) / 100;
                  self1.pendingY = lastSpeed * TrigTable.sin(self1.heading) / 100;
                  if(moved != 0)
                  {
                      self1.pendingX = 0;
                      self1.pendingY = 0;
                  }
              } while(moved == 0);
              self1.heading = mapProbe.rotateAngle(angle);
              break;
            }

            case 1: 
            {
              WallFollower self1 = self;
              int velX = self1.pendingX;
              int velY = self1.pendingY;
              int stepsX = (Math.abs(velX) + 512 - 1) / 512;
              int stepsY = (Math.abs(velY) + 512 - 1) / 512;
              int useX = stepsX <= stepsY ? 0 : 1;
              int startX = self1.worldX;
              int startY = self1.worldY;
              self1.hitWall = false;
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
                      if(self1.listener == null)
                        if(velX > 0)
                        {
                            int probeNegY = self1.probeNegY;
                            int sideY = candY;
                            int lookY;
                            int lookYc = lookY = candY + probeNegY;
                            int probePosX = self1.probePosX;
                            int curX = candX;
                            int lookX;
                            int stopPos;
                            if((stopPos = self1.findStopPositive(lookX = candX + probePosX, lookYc)) >= 0)
                            {
                                int foundX = stopPos;
                                int negHalf = -self1.probePosX;
                                int foundPos = foundX;
                                int newX = foundPos + negHalf;
                                int newXCopy = newX;
                                self1.worldX = newX;
                                candX = candX = newX;
                                startX = startX = newX;
                                self1.pendingX = self1.pendingX = 0;
                                velX = 0;
                                self1.stepX = self1.stepX = 0;
                                useX = 0;
                                self1.hitWall = true;
                                self1.stepsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int probePosY = self1.probePosY;
                            int sideY = candY;
                            int lookY;
                            int lookYc = lookY = candY + probePosY;
                            int probeNegX = self1.probeNegX;
                            int curX = candX;
                            int lookX;
                            int stopNeg;
                            if((stopNeg = self1.findStopNegative(lookX = candX + probeNegX, lookYc)) >= 0)
                            {
                                int foundX = stopNeg;
                                int negHalf = -self1.probeNegX;
                                int foundPos = foundX;
                                int newX = foundPos + negHalf;
                                int newXCopy = newX;
                                self1.worldX = newX;
                                candX = candX = newX;
                                startX = startX = newX;
                                self1.pendingX = self1.pendingX = 0;
                                velX = 0;
                                self1.stepX = self1.stepX = 0;
                                useX = 0;
                                self1.hitWall = true;
                                self1.stepsLeft--;
                            }
                        }
                      int probeHeight;
                      if((probeHeight = self1.findFreeY(candX, candY)) >= 0)
                      {
                          self1.state = 0;
                          self1.worldY = probeHeight;
                          int foundY = probeHeight;
                          self1.worldX = candX;
                          self1.hitWall = false;
                          int remainX = startX + velX - candX;
                          int remainY = startY + velY - foundY;
                          if(remainX < 0)
                              remainX = 0;
                          if(remainY < 0)
                              remainY = 0;
                          MapLoader.drawTile(candX / 512, foundY / 512, self1.offsetZ, scratchMap);
                          self1.heading = scratchMap.rotateAngle(0);
                          int blend = (remainX * TrigTable.cos(self1.heading) + remainY * TrigTable.sin(self1.heading)) / 100;
                          self1.pendingX = blend * TrigTable.cos(self1.heading) / 100;
                          self1.pendingY = blend * TrigTable.sin(self1.heading) / 100;
                          self1.state = 0;
                          self1.updateSpeed(self1.heading);
                          self1.stepsLeft--;
                          if(self1.listener != null)
                              self1.listener.onStep(self1.stepY);
                          break;
                      }
                      if(self1.listener == null)
                        if(velX > 0)
                        {
                            int probeNegY = self1.probeNegY;
                            int sideY = candY;
                            int lookY;
                            int lookYc = lookY = candY + probeNegY;
                            int probePosX = self1.probePosX;
                            int curX = candX;
                            int lookX;
                            int stopPos;
                            if((stopPos = self1.findStopPositive(lookX = candX + probePosX, lookYc)) >= 0)
                            {
                                int foundX = stopPos;
                                int negHalf = -self1.probePosX;
                                int foundPos = foundX;
                                int newX = foundPos + negHalf;
                                int newXCopy = newX;
                                self1.worldX = newX;
                                candX = candX = newX;
                                startX = startX = newX;
                                self1.pendingX = self1.pendingX = 0;
                                velX = 0;
                                self1.stepX = self1.stepX = 0;
                                useX = 0;
                                self1.hitWall = true;
                                self1.stepsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int probePosY = self1.probePosY;
                            int sideY = candY;
                            int lookY;
                            int lookYc = lookY = candY + probePosY;
                            int probeNegX = self1.probeNegX;
                            int curX = candX;
                            int lookX;
                            int stopNeg;
                            if((stopNeg = self1.findStopNegative(lookX = candX + probeNegX, lookYc)) >= 0)
                            {
                                int foundX = stopNeg;
                                int negHalf = -self1.probeNegX;
                                int foundPos = foundX;
                                int newX = foundPos + negHalf;
                                int newXCopy = newX;
                                self1.worldX = newX;
                                candX = candX = newX;
                                startX = startX = newX;
                                self1.pendingX = self1.pendingX = 0;
                                velX = 0;
                                self1.stepX = self1.stepX = 0;
                                useX = 0;
                                self1.hitWall = true;
                                self1.stepsLeft--;
                            }
                        }
                      self1.worldX = candX;
                      self1.worldY = candY;
                      self1.pendingX = velX - (self1.worldX - startX);
                      self1.pendingY = velY - (self1.worldY - startY);
                      if(self1.hitWall)
                      {
                          self1.hitWall = false;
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
                      if(self1.listener == null)
                        if(velX > 0)
                        {
                            int probeNegY = self1.probeNegY;
                            int sideY = candY;
                            int lookY;
                            int lookYc = lookY = candY + probeNegY;
                            int probePosX = self1.probePosX;
                            int curX = candX;
                            int lookX;
                            int stopPos;
                            if((stopPos = self1.findStopPositive(lookX = candX + probePosX, lookYc)) >= 0)
                            {
                                int foundX = stopPos;
                                int negHalf = -self1.probePosX;
                                int foundPos = foundX;
                                int newX = foundPos + negHalf;
                                int newXCopy = newX;
                                self1.worldX = newX;
                                candX = candX = newX;
                                startX = startX = newX;
                                self1.pendingX = self1.pendingX = 0;
                                velX = 0;
                                self1.stepX = self1.stepX = 0;
                                useX = 0;
                                self1.hitWall = true;
                                self1.stepsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int probePosY = self1.probePosY;
                            int sideY = candY;
                            int lookY;
                            int lookYc = lookY = candY + probePosY;
                            int probeNegX = self1.probeNegX;
                            int curX = candX;
                            int lookX;
                            int stopNeg;
                            if((stopNeg = self1.findStopNegative(lookX = candX + probeNegX, lookYc)) >= 0)
                            {
                                int foundX = stopNeg;
                                int negHalf = -self1.probeNegX;
                                int foundPos = foundX;
                                int newX = foundPos + negHalf;
                                int newXCopy = newX;
                                self1.worldX = newX;
                                candX = candX = newX;
                                startX = startX = newX;
                                self1.pendingX = self1.pendingX = 0;
                                velX = 0;
                                self1.stepX = self1.stepX = 0;
                                useX = 0;
                                self1.hitWall = true;
                                self1.stepsLeft--;
                            }
                        }
                      int wallSpan = self1.host.getBounds().getHeight();
                      int probeRow = candY - wallSpan;
                      MapLoader.drawTile(candX / 512, self1.tileIndex(probeRow, 512), self1.offsetZ, scratchMap);
                      int tileHit;
                      if((tileHit = scratchMap.probeHigh(candX >> 6)) >= 0)
                      {
                          if(tileHit == 0)
                              tileHit = 8;
                          int snapY = (self1.tileIndex(probeRow, 512) << 9) + (tileHit << 6);
                          if(probeRow <= snapY && !scratchMap.hasData && self1.listener == null)
                          {
                              self1.stepY = 0;
                              self1.pendingY = 0;
                              self1.worldY = snapY + wallSpan;
                              self1.worldX = candX;
                              self1.pendingX = velX - (self1.worldX - startX);
                              self1.stepsLeft--;
                              break;
                          }
                      }
                      int rowAbove = probeRow + wallSpan;
                      if(self1.listener == null)
                        if(velX > 0)
                        {
                            int probeNegY = self1.probeNegY;
                            int sideY = rowAbove;
                            int lookY;
                            int lookYc = lookY = rowAbove + probeNegY;
                            int probePosX = self1.probePosX;
                            int curX = candX;
                            int lookX;
                            int stopPos;
                            if((stopPos = self1.findStopPositive(lookX = candX + probePosX, lookYc)) >= 0)
                            {
                                int foundX = stopPos;
                                int negHalf = -self1.probePosX;
                                int foundPos = foundX;
                                int newX = foundPos + negHalf;
                                int newXCopy = newX;
                                self1.worldX = newX;
                                candX = candX = newX;
                                startX = startX = newX;
                                self1.pendingX = self1.pendingX = 0;
                                velX = 0;
                                self1.stepX = self1.stepX = 0;
                                useX = 0;
                                self1.hitWall = true;
                                self1.stepsLeft--;
                            }
                        } else
                        if(velX < 0)
                        {
                            int probePosY = self1.probePosY;
                            int sideY = rowAbove;
                            int lookY;
                            int lookYc = lookY = rowAbove + probePosY;
                            int probeNegX = self1.probeNegX;
                            int curX = candX;
                            int lookX;
                            int stopNeg;
                            if((stopNeg = self1.findStopNegative(lookX = candX + probeNegX, lookYc)) >= 0)
                            {
                                int foundX = stopNeg;
                                int negHalf = -self1.probeNegX;
                                int foundPos = foundX;
                                int newX = foundPos + negHalf;
                                int newXCopy = newX;
                                self1.worldX = newX;
                                candX = candX = newX;
                                startX = startX = newX;
                                self1.pendingX = self1.pendingX = 0;
                                velX = 0;
                                self1.stepX = self1.stepX = 0;
                                useX = 0;
                                self1.hitWall = true;
                                self1.stepsLeft--;
                            }
                        }
                      self1.worldX = candX;
                      self1.worldY = rowAbove;
                      self1.pendingX = velX - (self1.worldX - startX);
                      self1.pendingY = velY - (self1.worldY - startY);
                      if(self1.hitWall)
                      {
                          self1.hitWall = false;
                          break;
                      }
                  }

              } else
              {
                  int stepFlag = 1;
                  int candYBase = velY;
                  int candXBase = velX;
                  WallFollower self2 = self1;
                  int stepsTotal = (Math.abs(candXBase) + 512 - 1) / 512;
              int hitResult;
              l12:
              {
              if(candXBase > 0)
              {
                  int startYb = self2.worldY;
                  int probeNegY = self2.probeNegY;
                  int baseY = startYb;
int lowY;
                  int lowYc = lowY = startYb + probeNegY;
                  int startXb = self2.worldX;
                  int probePosX = self2.probePosX;
                  int baseX = startXb;
int lowX;
                  int lowXc = lowX = startXb + probePosX;
                  for(int s = 0; s <= stepsTotal; s++)
                  {
                      int sx = lowXc + s * 512;
                      int sy = (lowYc * stepsTotal + candYBase * s) / stepsTotal;
                      if(sx > lowXc + candXBase)
                      {
                          sx = lowXc + candXBase;
                          sy = lowYc + candYBase;
                      }
                      int stopPosB;
                      if((stopPosB = self2.findStopPositive(sx, sy)) >= 0)
                      {
                          int foundB = stopPosB;
                          self2.pendingX = 0;
                          int negProbeB = -self2.probePosX;
                          int foundPosB = foundB;
                          self2.worldX = foundB + negProbeB;
                          hitResult = stepFlag;
                          break l12;
                      }
                      int negProbeC = -self2.probePosX;
                      int stepBaseX = sx;
                      int newXC;
                      self2.worldX = newXC = sx + negProbeC;
                      int negProbeY2 = -self2.probeNegY;
                      int stepBaseY = sy;
                      int newYC;
                      self2.worldY = newYC = sy + negProbeY2;
                      self2.pendingX = candXBase - (sx - lowXc);
                      self2.pendingY = candYBase - (sy - lowYc);
                  }
              } else
              if(candXBase < 0)
              {
                  int startYb = self2.worldY;
                  int probePosY = self2.probePosY;
                  int baseY = startYb;
int lowY;
                  int lowYc = lowY = startYb + probePosY;
                  int startXb = self2.worldX;
                  int probeNegX = self2.probeNegX;
                  int baseX = startXb;
int lowX;
                  int lowXc = lowX = startXb + probeNegX;
                  for(int s = 0; s <= stepsTotal; s++)
                  {
                      int sx = lowXc - s * 512;
                      int sy = (lowYc * stepsTotal + candYBase * s) / stepsTotal;
                      if(sx < lowXc + candXBase)
                      {
                          sx = lowXc + candXBase;
                          sy = lowYc + candYBase;
                      }
                      int stopNegB;
                      if((stopNegB = self2.findStopNegative(sx, sy)) >= 0)
                      {
                          int foundB = stopNegB;
                          self2.pendingX = 0;
                          int negProbeB = -self2.probeNegX;
                          int foundPosB = foundB;
                          self2.worldX = foundB + negProbeB;
                          hitResult = stepFlag;
                          break l12;
                      }
                      int negProbeC = -self2.probeNegX;
                      int stepBaseX = sx;
                      int newXC;
                      self2.worldX = newXC = sx + negProbeC;
                      int negProbeY2 = -self2.probePosY;
                      int stepBaseY = sy;
                      int newYC;
                      self2.worldY = newYC = sy + negProbeY2;
                      self2.pendingX = candXBase - (sx - lowXc);
                      self2.pendingY = candYBase - (sy - lowYc);
                  }
              }
              hitResult = 0;
              }
              if(hitResult != 0)
              {
                  self1.pendingX = 0;
                  self1.stepX = 0;
              }
              }
              break;
            }
            }
    }

    public final void handleHit(Player2 player, int kind)
    {
    }

    public final void render(Painter painter)
    {
    }
    
	public final int getX2()
    {
        return worldX - offsetX2;
    }

    public final int getY2()
    {
        return worldY - offsetY2;
    }
    
	public final int tileIndex(int value, int unit) {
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
        MapLoader.drawTile(tileIndex(x, 512) - 1, tileIndex(y, 512), offsetZ, sideMap);
        MapLoader.drawTile(tileIndex(x, 512), tileIndex(y, 512), offsetZ, centerMap);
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
        MapLoader.drawTile(tileIndex(x, 512) + 1, tileIndex(y, 512), offsetZ, sideMap);
        MapLoader.drawTile(tileIndex(x, 512), tileIndex(y, 512), offsetZ, centerMap);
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
        MapLoader.drawTile(tileIndex(x, 512), tileIndex(y, 512), offsetZ, centerMap);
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
            MapLoader.drawTile(tileIndex(x, 512), tileY, offsetZ, centerMap);
        }

        MapLoader.drawTile(tileIndex(x, 512), tileIndex(candidate, 512), offsetZ, centerMap);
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
        if(stepsLeft <= 0) 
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

    public final void updateCollision()
    {
        speed = stepX = stepY = 0;
        pendingX = pendingY = 0;
        hitWall = true;
    }

}
