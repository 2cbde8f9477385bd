/*
 * Keeps a level's map objects in a grid of 256-pixel cells and drives them each frame. loadLevel
 * builds an empty grid and a new player, loadStep fills the grid from a resource a few records per
 * call, and clearCaches or the stepwise unloadStep release it again. Each updateObjects call
 * re-files objects whose cell changed, updates those in the 3×3 cells around the view centre, and
 * sorts the visible ones into four render lists that renderTop, renderMiddle and renderBottom
 * draw. collideAll tests the same cells against the player, while subclasses move with moveSteps
 * and sweepMove against the player and the tile ground. Positions are in 1/64 pixel, and several
 * static scratch rectangles are overwritten by every test that uses them.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public abstract class MapObject implements Metrics {
   // width and height of the object's map area in 1/64 pixel; collisionLayer: the tile layer it collides with
   protected int sizeX = 0, sizeY = 0, collisionLayer = 0;
   // The player did not touch this object at the last collision pass (collideAll)
   protected boolean untouched = true;
   /**
    * Box in 1/64 pixel read by every overlap, view and active-region test; the grid cell, by
    * contrast, is chosen from posX and posY.
    */
   public Rect bounds;
   /**
    * Bounds as they were after the last updateCollision, updateBounds or setPosition;
    * updateCollision measures this object's own move against it, so placements must sync it or
    * they count as motion.
    */
   private Rect previousBounds;
   /**
    * Returned by getLocation; nothing in this class writes to it.
    */
   public Point location;
   /**
    * Created anew by each loadLevel after the old one is released; updateObjects and renderPlayer
    * use it without a null check, so loadLevel must run first.
    */
   public static Player2 player;
   /**
    * Never filed in the grid: updateObjects and collideAll update, draw and test it on their own,
    * and loadLevel and clearBoss set it to null.
    */
   public static MapObject boss;
   /**
    * Advanced once per renderBottom call, so it must be set before the first one.
    */
   public static AnimationPlayer ringSprite;
   /**
    * Buckets of objects indexed [column][row]; a cell spans 256 pixels, 16384 units of 1/64 pixel,
    * on each axis.
    */
   private static Vector[][] gridCells;
   /**
    * Scratch list of up to nine cells, refilled by collectNearby at the start of both
    * updateObjects and collideAll.
    */
   private static Vector nearbyCells;
   /**
    * One list per layer value 0 to 3, emptied and refilled by each unpaused updateObjects;
    * getLayer picks the list.
    */
   public static Vector[] renderLists;
   /**
    * Column and row counts of gridCells, fixed by loadLevel.
    */
   private static int gridWidth;
   private static int gridHeight;
   protected int posX, posY;
   protected static int gravity;
   public static Animation destroyEffectAnim;
   /**
    * Advanced once per unpaused updateObjects.
    */
   public static long frameCounter;
   protected static Animation iwaPatchAnim;
   protected static SoundManager sound;
   // 0: story, 1: time attack
   public static int gameMode;
   // A boss fight is on: the boss music is played again after a pause or a power-up
   public static boolean bossFight;
   /**
    * While set, updateObjects returns at once, so objects, camera and render lists all stay as
    * they were.
    */
   public static boolean paused;
   /**
    * Camera position in pixels captured by each render entry point; the draw helpers subtract it
    * to turn 1/64-pixel world positions into screen pixels.
    */
   public static Point cameraOrigin;
   /**
    * Step of the loadStep state machine: 0 opens the stream, 1 reads records, 2 closes it.
    */
   private static int loadState;
   /**
    * Record count read from the resource header; objectsRead counts records consumed, including
    * ones that failed to parse.
    */
   private static int objectCount;
   private static int objectsRead;
   private static DataInputStream loadStream;
   /**
    * Step of unloadStep, 0 to 6, with unloadColumn and unloadRow as its cursor over the grid cells
    * released so far.
    */
   private static int unloadState;
   private static int unloadColumn;
   private static int unloadRow;
   /**
    * Cell of the view centre at the last updateObjects; -1 in both means no cell yet and triggers
    * the activation pass.
    */
   private static int cameraCellX;
   private static int cameraCellY;
   /**
    * Scratch box rebuilt by every isWithinView call.
    */
   public static Rect viewRect;
   /**
    * Player box with 192 units (3 pixels) cut off top and bottom; verticalProbe has the same cut
    * on the left and right, and both are rebuilt by each overlaps, touches, handleCollision and
    * updateCollision call.
    */
   private static Rect horizontalProbe;
   public static Rect verticalProbe;
   /**
    * Scratch tile shape filled by MapLoader.readTileShape in findGround and findFreeY.
    */
   private static TileCollisionMap tileProbe;
   /**
    * Square around the view centre, rebuilt before each object's test in updateObjects.
    */
   private static Rect activeRegion;
   /**
    * Set once the object's bounds have met the active region; it is cleared again when the object
    * leaves and is re-filed.
    */
   private boolean inActiveRegion;

   static {
      MapObject.nearbyCells = new Vector();
      // Four lists to match the layer values 0 to 3 drawn by the render entry points.
      MapObject.renderLists = new Vector[4];
      for (int i = 0; i < 4; ++i) {
         MapObject.renderLists[i] = new Vector();
      }
      MapObject.gravity = 172;
      MapObject.destroyEffectAnim = null;
      MapObject.sound = null;
      MapObject.bossFight = false;
      MapObject.loadState = 0;
      MapObject.loadStream = null;
      MapObject.unloadState = 0;
      // -1 in both makes the first updateObjects run the activation pass.
      MapObject.cameraCellX = -1;
      MapObject.cameraCellY = -1;
      MapObject.viewRect = new Rect();
      MapObject.horizontalProbe = new Rect();
      MapObject.verticalProbe = new Rect();
      MapObject.tileProbe = new TileCollisionMap();
      MapObject.activeRegion = new Rect();
   }

   /**
    * Allocates the rectangles once; later code fills them in place with set and setPosAndSize.
    */
   public MapObject() {
      this.bounds = new Rect();
      this.previousBounds = new Rect();
      this.location = new Point();
   }

   /**
    * Discards the previous level through clearCaches, then builds a fresh empty grid from the map
    * size in pixels. The shared animations and the sound manager are created only while still
    * null, so they carry over from level to level; objects arrive afterwards through loadStep or
    * addObject.
    */
   public static void loadLevel(final int mapWidth, final int mapHeight, final boolean keepCaches) {
      // Must run before the new player is created, since it releases the old one still held in
      // player.
      clearCaches(keepCaches);
      MapObject.player = new Player2();
      MapObject.boss = null;
      MapObject.gridCells = null;
      // Rounds up: a map 1000 pixels wide gives (1000 + 255) / 256 = 4 columns.
      MapObject.gridWidth = (mapWidth + 256 - 1) / 256;
      MapObject.gridHeight = (mapHeight + 256 - 1) / 256;
      MapObject.gridCells = new Vector[MapObject.gridWidth][MapObject.gridHeight];
      for (int i = 0; i < MapObject.gridWidth; ++i) {
         for (int j = 0; j < MapObject.gridHeight; ++j) {
            MapObject.gridCells[i][j] = new Vector();
         }
      }
      if (MapObject.destroyEffectAnim == null) {
         MapObject.destroyEffectAnim = new Animation("/animation/destroy_effect");
      }
      if (MapObject.iwaPatchAnim == null) {
         MapObject.iwaPatchAnim = new Animation("/animation/iwa_patch");
      }
      // Forces the next updateObjects to activate the objects around the camera in the new grid.
      MapObject.cameraCellX = -1;
      MapObject.cameraCellY = -1;
      MapObject.paused = false;
      if (MapObject.sound == null) {
         MapObject.sound = SoundManager.getInstance();
      }
      Ring.clearActive();
      GameObject.reset();
      Actor.resetFlags();
      MapObject.bossFight = false;
   }

   /**
    * Drops the boss so updateObjects and collideAll stop handling it, after the same
    * GameObject.reset that loadLevel runs.
    */
   public static void clearBoss() {
      GameObject.reset();
      MapObject.boss = null;
   }

   /**
    * Runs one frame: global updaters, the player and the camera first, then grid upkeep for the
    * camera's cell, then each object in the nine nearby cells, then the boss, projectiles and
    * animals. The render lists are rebuilt along the way, so render calls made afterwards show
    * only what is visible this frame.
    */
   public static void updateObjects() {
      if (MapObject.paused) {
         return;
      }
      // Resets to 0 at Long.MAX_VALUE instead of overflowing to a negative count.
      if (MapObject.frameCounter < Long.MAX_VALUE) {
         ++MapObject.frameCounter;
      } else {
         MapObject.frameCounter = 0L;
      }
      for (int i = 0; i < 4; ++i) {
         // Emptied before any update so an object that dies this frame is not drawn.
         MapObject.renderLists[i].removeAllElements();
      }
      GameObject.updateAll();
      Actor.updateMagma();
      Ring.updateAll();
      MapObject.player.update();
      // With lateCameraUpdate the camera moves only at the end of this method, so the cell
      // computed below still uses the previous camera.
      if (!MapObject.player.lateCameraUpdate) {
         MapView.update();
      }
      // Cell of the view centre: with a camera x of 400 and a view 240 pixels wide the centre is
      // at 520 and the column is 520 / 256 = 2. The value may lie outside the grid; the loops
      // below and collectNearby check bounds.
      int cameraX = (MapView.getCamera().x + (MapView.VIEW_WIDTH >> 1)) / 256;
      int cameraY = (MapView.getCamera().y + (MapView.VIEW_HEIGHT >> 1)) / 256;
      if (MapObject.cameraCellX == -1 && MapObject.cameraCellY == -1) {
         // First pass: activate everything in the cells around the camera
         for (int column = cameraX - 1; column <= cameraX + 1; ++column) {
            if (column >= 0 && column < MapObject.gridWidth) {
               for (int row = cameraY - 1; row <= cameraY + 1; ++row) {
                  if (row >= 0 && row < MapObject.gridHeight) {
                     for (int index = 0; index < MapObject.gridCells[column][row].size(); ++index) {
                        ((MapObject)MapObject.gridCells[column][row].elementAt(index)).onActivate();
                     }
                  }
               }
            }
         }
         MapObject.cameraCellX = cameraX;
         MapObject.cameraCellY = cameraY;
      } else if (MapObject.cameraCellX != cameraX || MapObject.cameraCellY != cameraY) {
         // The camera entered another cell: move objects of the edge cells into the cell of their position
         final int deltaX = cameraX - MapObject.cameraCellX;
         final int deltaY = cameraY - MapObject.cameraCellY;
         if (deltaX != 0) {
            int leavingColumn;
            // The column two cells behind the move has just left the band around the camera; each
            // of its objects whose position now lies in another valid cell is moved there, and
            // --index keeps the element shifted into the freed slot from being skipped.
            if ((leavingColumn = cameraX + ((deltaX > 0) ? -2 : 2)) >= 0 && leavingColumn < MapObject.gridWidth) {
               for (int offset = -2; offset <= 2; ++offset) {
                  if (cameraY + offset >= 0 && cameraY + offset < MapObject.gridHeight) {
                     for (int index = 0; index < MapObject.gridCells[leavingColumn][cameraY + offset].size(); ++index) {
                        final MapObject object = (MapObject)MapObject.gridCells[leavingColumn][cameraY + offset].elementAt(index);
                        final int cellX = (object.getX() >> 6) / 256;
                        final int cellY = (object.getY() >> 6) / 256;
                        // Objects whose position lies outside the grid stay in their current cell.
                        if (cellX >= 0 && cellX < MapObject.gridWidth && cellY >= 0 && cellY < MapObject.gridHeight && (cellX != leavingColumn || cellY != cameraY + offset)) {
                           MapObject.gridCells[leavingColumn][cameraY + offset].removeElementAt(index);
                           --index;
                           MapObject.gridCells[cellX][cellY].addElement(object);
                        }
                     }
                  }
               }
            }
            int enteringColumn;
            // The column that has just joined the nearby 3×3 block is re-filed the same way, so
            // each of its objects sits in the cell of its current position before it is updated.
            if ((enteringColumn = cameraX + ((deltaX > 0) ? 1 : -1)) >= 0 && enteringColumn < MapObject.gridWidth) {
               for (int row = cameraY - 1; row <= cameraY + 1; ++row) {
                  if (row >= 0 && row < MapObject.gridHeight) {
                     for (int index = 0; index < MapObject.gridCells[enteringColumn][row].size(); ++index) {
                        final MapObject object = (MapObject)MapObject.gridCells[enteringColumn][row].elementAt(index);
                        final int cellX = (object.getX() >> 6) / 256;
                        final int cellY = (object.getY() >> 6) / 256;
                        if (cellX >= 0 && cellX < MapObject.gridWidth && cellY >= 0 && cellY < MapObject.gridHeight && (cellX != enteringColumn || cellY != row)) {
                           MapObject.gridCells[enteringColumn][row].removeElementAt(index);
                           --index;
                           MapObject.gridCells[cellX][cellY].addElement(object);
                        }
                     }
                  }
               }
            }
         }
         // The same two passes for rows; a diagonal change of cell runs both the column and the
         // row passes.
         if (deltaY != 0) {
            int leavingRow;
            if ((leavingRow = cameraY + ((deltaY > 0) ? -2 : 2)) >= 0 && leavingRow < MapObject.gridHeight) {
               for (int offset = -2; offset <= 2; ++offset) {
                  if (cameraX + offset >= 0 && cameraX + offset < MapObject.gridWidth) {
                     for (int index = 0; index < MapObject.gridCells[cameraX + offset][leavingRow].size(); ++index) {
                        final MapObject object = (MapObject)MapObject.gridCells[cameraX + offset][leavingRow].elementAt(index);
                        final int cellX = (object.getX() >> 6) / 256;
                        final int cellY = (object.getY() >> 6) / 256;
                        if (cellX >= 0 && cellX < MapObject.gridWidth && cellY >= 0 && cellY < MapObject.gridHeight && (cellX != cameraX + offset || cellY != leavingRow)) {
                           MapObject.gridCells[cameraX + offset][leavingRow].removeElementAt(index);
                           --index;
                           MapObject.gridCells[cellX][cellY].addElement(object);
                        }
                     }
                  }
               }
            }
            int enteringRow;
            if ((enteringRow = cameraY + ((deltaY > 0) ? 1 : -1)) >= 0 && enteringRow < MapObject.gridHeight) {
               for (int column = cameraX - 1; column <= cameraX + 1; ++column) {
                  if (column >= 0 && column < MapObject.gridWidth) {
                     for (int index = 0; index < MapObject.gridCells[column][enteringRow].size(); ++index) {
                        final MapObject object = (MapObject)MapObject.gridCells[column][enteringRow].elementAt(index);
                        final int cellX = (object.getX() >> 6) / 256;
                        final int cellY = (object.getY() >> 6) / 256;
                        if (cellX >= 0 && cellX < MapObject.gridWidth && cellY >= 0 && cellY < MapObject.gridHeight && (cellX != column || cellY != enteringRow)) {
                           MapObject.gridCells[column][enteringRow].removeElementAt(index);
                           --index;
                           MapObject.gridCells[cellX][cellY].addElement(object);
                        }
                     }
                  }
               }
            }
         }
         MapObject.cameraCellX = cameraX;
         MapObject.cameraCellY = cameraY;
      }
      // index and cellIndex walk the objects of all nearby cells as one sequence: when index
      // passes the end of a cell it goes back to 0 and cellIndex moves to the next cell.
      int index = 0;
      int cellIndex = 0;
      collectNearby(MapObject.nearbyCells);
      while (cellIndex < MapObject.nearbyCells.size()) {
         final Vector cell = (Vector)MapObject.nearbyCells.elementAt(cellIndex);
         if (index < cell.size()) {
            final MapObject object = (MapObject)cell.elementAt(index);
            // An object the player is holding is not updated here but can still be drawn below.
            if (!MapObject.player.isHolding(object)) {
               object.update();
               // A dead object is released and removed at once; --index keeps the next object from
               // being skipped when the list shifts.
               if (object.isDead()) {
                  object.release();
                  cell.removeElementAt(index);
                  --index;
               }
               else {
                  // 29440 is twice 14720, so the region is a square centred on the view centre.
                  MapObject.activeRegion.setPosAndSize(((MapView.getCamera().x + (MapView.VIEW_WIDTH >> 1) << 6) - 14720), ((MapView.getCamera().y + (MapView.VIEW_HEIGHT >> 1) << 6) - 14720), 29440, 29440);
                  // Objects that have left the active region again are reset and filed back into the grid
                  boolean refiled = false;
                  // Checking the flag first leaves alone objects that have never been inside the
                  // region. addObject may append the object to the very cell being walked; the
                  // removeElementAt below then removes only the entry at index, and the appended
                  // one stays.
                  if (object.inActiveRegion) {
                     if (!MapObject.activeRegion.intersects(object.bounds) && object.canActivate()) {
                        object.onActivate();
                        object.relocate(object.posX, object.posY);
                        addObject(object);
                        object.inActiveRegion = false;
                        refiled = true;
                     }
                  }
                  else if (MapObject.activeRegion.intersects(object.bounds)) {
                     object.inActiveRegion = true;
                  }
                  if (refiled) {
                     cell.removeElementAt(index);
                     --index;
                  }
               }
            }
            // isDead is checked again because a dead object was removed above yet is still held in
            // object; held and refiled objects within 40 pixels of the view are drawn too.
            final int margin = 40;
            if (!object.isDead() && object.isWithinView(margin)) {
               MapObject.renderLists[object.getLayer()].addElement(object);
            }
            ++index;
         }
         else {
            index = 0;
            ++cellIndex;
         }
      }
      // The boss is updated after the grid objects and drawn until it is more than 256 pixels
      // outside the view.
      if (MapObject.boss != null) {
         MapObject.boss.update();
         if (!MapObject.boss.isOffscreen()) {
            MapObject.renderLists[MapObject.boss.getLayer()].addElement(MapObject.boss);
         }
      }
      Projectile.updateAll();
      Animal.updateAll();
      if (MapObject.player.lateCameraUpdate) {
         MapView.update();
      }
   }

   /**
    * Unlike the other entry points it tolerates a missing player.
    */
   public static void lateUpdatePlayer() {
      if (MapObject.player != null) {
         MapObject.player.lateUpdate();
      }
   }

   /**
    * Each render entry point captures the camera first, because the draw helpers subtract
    * cameraOrigin from every position.
    */
   public static void renderPlayer(final Painter painter) {
      MapObject.cameraOrigin = MapView.getCamera();
      MapObject.player.render(painter);
   }

   /**
    * Draws layer 3 and then layer 0, so layer-0 objects appear over layer-3 ones.
    */
   public static void renderTop(final Painter painter) {
      MapObject.cameraOrigin = MapView.getCamera();
      for (int i = 0; i < MapObject.renderLists[3].size(); ++i) {
         ((MapObject)MapObject.renderLists[3].elementAt(i)).render(painter);
      }
      for (int j = 0; j < MapObject.renderLists[0].size(); ++j) {
         ((MapObject)MapObject.renderLists[0].elementAt(j)).render(painter);
      }
   }

   /**
    * Draws layer 2, then every ring on top of it.
    */
   public static void renderMiddle(final Painter painter) {
      MapObject.cameraOrigin = MapView.getCamera();
      for (int i = 0; i < MapObject.renderLists[2].size(); ++i) {
         ((MapObject)MapObject.renderLists[2].elementAt(i)).render(painter);
      }
      Ring.drawAll(painter);
   }

   /**
    * Advances the shared ring animation once per call, then draws layer 1 and the animals over it.
    */
   public static void renderBottom(final Painter painter) {
      MapObject.ringSprite.advance();
      MapObject.cameraOrigin = MapView.getCamera();
      for (int i = 0; i < MapObject.renderLists[1].size(); ++i) {
         ((MapObject)MapObject.renderLists[1].elementAt(i)).render(painter);
      }
      Animal.drawAll(painter);
   }

   /**
    * Loads the objects of one kind from the resource at path a little per call and returns true
    * only on the call that finishes, so the caller repeats it until then. kind picks the record
    * layout: 0 game objects, 1 rings, 2 actors, 3 bonuses. With 45 records, call 1 opens the
    * stream and reads the count, calls 2 to 4 read 20, 20 and 5 records, and call 5 closes the
    * stream and returns true.
    */
   public static boolean loadStep(final String path, final int kind) {
      boolean advance = true;
      switch (MapObject.loadState) {
      case 0:
         try {
            final InputStream stream = GameEngine.openResource(path);
            // The stream opens with a short holding the record count.
            MapObject.objectCount = (MapObject.loadStream = new DataInputStream(stream)).readShort();
            MapObject.objectsRead = 0;
         }
         catch (Exception ex) {
            // A missing or unreadable resource leaves the stream null; the next call then adds
            // nothing and the one after returns true.
            MapObject.loadStream = null;
         }
         break;
      case 1:
         try {
            if (MapObject.loadStream != null) {
               // At most 20 records are read per call
               int count = 0;
               while (count < 20 && MapObject.objectsRead < MapObject.objectCount) {
                  switch (kind) {
                  case 0:
                     try {
                        int x = MapObject.loadStream.readShort();
                        int y = MapObject.loadStream.readShort();
                        final byte type = MapObject.loadStream.readByte();
                        int tilesWide = MapObject.loadStream.readByte();
                        int tilesHigh = MapObject.loadStream.readByte();
                        final byte param1 = MapObject.loadStream.readByte();
                        final byte param2 = MapObject.loadStream.readByte();
                        if (x < 0) {
                           x += 256;
                        }
                        if (y < 0) {
                           y += 256;
                        }
                        // Sizes are unsigned bytes, so a stored -1 becomes 255.
                        if (tilesWide < 0) {
                           tilesWide += 256;
                        }
                        if (tilesHigh < 0) {
                           tilesHigh += 256;
                        }
                        final MapObject object;
                        // A null from GameObject.create skips the record; a record that fails to
                        // parse is skipped too but still counts toward objectsRead.
                        if ((object = GameObject.create(type, x, y, param1, param2, tilesWide, tilesHigh)) != null) {
                           addObject(object);
                        }
                     }
                     catch (Exception ex) {}
                     break;
                  case 1:
                     try {
                        addObject(Ring.create(MapObject.loadStream.readShort(), MapObject.loadStream.readShort()));
                     }
                     catch (Exception ex) {}
                     break;
                  case 2:
                     try {
                        int x = MapObject.loadStream.readShort();
                        int y = MapObject.loadStream.readShort();
                        final byte type = MapObject.loadStream.readByte();
                        int tilesWide = MapObject.loadStream.readByte();
                        int tilesHigh = MapObject.loadStream.readByte();
                        final byte param1 = MapObject.loadStream.readByte();
                        final byte param2 = MapObject.loadStream.readByte();
                        if (x < 0) {
                           x += 256;
                        }
                        if (y < 0) {
                           y += 256;
                        }
                        if (tilesWide < 0) {
                           tilesWide += 256;
                        }
                        if (tilesHigh < 0) {
                           tilesHigh += 256;
                        }
                        final Actor actor;
                        // An actor that Actor.create made the current boss is kept out of the
                        // grid, since the boss is updated, drawn and collided through its own
                        // field.
                        if ((actor = Actor.create(type, x, y, param1, param2, tilesWide, tilesHigh)) != null && actor != MapObject.boss) {
                           addObject(actor);
                        }
                     }
                     catch (Exception ex) {}
                     break;
                  case 3:
                     try {
                        final short x = MapObject.loadStream.readShort();
                        final short y = MapObject.loadStream.readShort();
                        final byte type = MapObject.loadStream.readByte();
                        // Bonus records hold only two signed shorts for the position and a type
                        // byte.
                        addObject(Bonus.create(type, x, y));
                     }
                     catch (Exception ex) {}
                     break;
                  default:
                     break;
                  }
                  ++count;
                  ++MapObject.objectsRead;
               }
               // advance stays false until every record is read, so loadState remains at 1 for the
               // next call.
               if (MapObject.objectsRead < MapObject.objectCount) {
                  advance = false;
               }
            }
         }
         catch (Exception ex2) {}
         break;
      case 2:
         try {
            if (MapObject.loadStream != null) {
               MapObject.loadStream.close();
            }
            // Returning to state 0 lets the next loadStep call start another file.
            MapObject.loadState = 0;
         }
         catch (Exception ex3) {}
         return true;
      default:
         break;
      }
      if (advance) {
         ++MapObject.loadState;
      }
      return false;
   }

   /**
    * The cell comes from the x and y given, in 1/64 pixel, while relocate uses the object's own
    * posX and posY; neither coordinate is clamped, so both must lie inside the map.
    */
   public static void addAt(final MapObject object, final int x, final int y) {
      MapObject.gridCells[(x >> 6) / 256][(y >> 6) / 256].addElement(object);
      object.relocate(object.posX, object.posY);
   }

   /**
    * Files an object in the cell of its posX and posY: posX 40000 is pixel 625, column 625 / 256 =
    * 2. Null is ignored and a column past the right edge is clamped to the last one; the row is
    * not clamped, so posY must lie within the map height.
    */
   public static void addObject(final MapObject object) {
      if (object == null) {
         return;
      }
      int column;
      if ((column = (object.posX >> 6) / 256) >= MapObject.gridWidth) {
         column = MapObject.gridWidth - 1;
      }
      MapObject.gridCells[column][(object.posY >> 6) / 256].addElement(object);
      object.relocate(object.posX, object.posY);
   }

   /**
    * Tests the player against every object in the nearby cells and the boss, then the projectiles.
    * Each attack box that meets an object calls handleHit with side 4, so two boxes over one
    * object hit it twice. An overlapping object gets handleCollision, any other gets onNoContact,
    * and untouched records which it was.
    */
   public static void collideAll(final Player2 player) {
      boolean hasAttackBoxes = false;
      if (player.attackBoxes.size() > 0) {
         hasAttackBoxes = true;
      }
      int index = 0;
      int cellIndex = 0;
      collectNearby(MapObject.nearbyCells);
      while (cellIndex < MapObject.nearbyCells.size()) {
         final Vector cell = (Vector)MapObject.nearbyCells.elementAt(cellIndex);
         if (index < cell.size()) {
            final MapObject object = (MapObject)cell.elementAt(index);
            if (hasAttackBoxes) {
               for (int i = 0; i < player.attackBoxes.size(); ++i) {
                  if (((Rect)player.attackBoxes.elementAt(i)).intersects(object.getBounds())) {
                     object.handleHit(player, 4);
                  }
               }
            }
            // With the magnet active, rings inside the magnet area are activated whether or not
            // they touch the player.
            if (Player2.hasMagnet() && object instanceof Ring) {
               final Ring ring = (Ring)object;
               if (player.magnetArea.intersects(ring.getBounds())) {
                  ring.activate();
               }
            }
            if (object.overlaps(player)) {
               object.handleCollision(player);
               object.untouched = false;
            }
            else {
               object.onNoContact();
               object.untouched = true;
            }
            ++index;
         }
         else {
            index = 0;
            ++cellIndex;
         }
      }
      if (MapObject.boss != null) {
         if (hasAttackBoxes) {
            for (int j = 0; j < player.attackBoxes.size(); ++j) {
               if (((Rect)player.attackBoxes.elementAt(j)).intersects(MapObject.boss.getBounds())) {
                  MapObject.boss.handleHit(player, 4);
               }
            }
         }
         if (Player2.hasMagnet() && MapObject.boss instanceof Ring) {
            final Ring ring = (Ring)MapObject.boss;
            if (player.magnetArea.intersects(ring.getBounds())) {
               ring.activate();
            }
         }
         if (MapObject.boss.overlaps(player)) {
            MapObject.boss.handleCollision(player);
            MapObject.boss.untouched = false;
         }
         else {
            MapObject.boss.onNoContact();
            MapObject.boss.untouched = true;
         }
      }
      Projectile.processAll(player);
   }

   /**
    * Releases the player and every filed object, drops the grid and empties the render, animal and
    * projectile lists in a single call; unloadStep does the same across several calls. With
    * keepCaches false the actor statics and game object resources go as well.
    */
   private static void clearCaches(final boolean keepCaches) {
      if (MapObject.player != null) {
         MapObject.player.release();
      }
      if (MapObject.gridCells != null) {
         for (int i = 0; i < MapObject.gridWidth; ++i) {
            for (int j = 0; j < MapObject.gridHeight; ++j) {
               for (int k = 0; k < MapObject.gridCells[i][j].size(); ++k) {
                  ((MapObject)MapObject.gridCells[i][j].elementAt(k)).release();
               }
               MapObject.gridCells[i][j].removeAllElements();
            }
         }
         MapObject.gridCells = null;
      }
      for (int l = 0; l < 4; ++l) {
         MapObject.renderLists[l].removeAllElements();
      }
      Animal.clearAll();
      Projectile.clearAll();
      System.gc();
      if (!keepCaches) {
         Actor.clearStatics();
         GameObject.unloadResources();
      }
      System.gc();
   }

   /**
    * Spreads the teardown of clearCaches over calls and returns true on the last: state 0 releases
    * the player, 1 the grid ten cells per call, 2 the render lists, 3 animals and projectiles, 4
    * the static caches unless keepCaches, 5 runs the collector, 6 resets. A 3-by-4 grid of 12
    * cells needs two calls in state 1, so the whole unload takes eight calls.
    */
   public static boolean unloadStep(final boolean keepCaches) {
      boolean advance = true;
      switch (MapObject.unloadState) {
      case 0:
         if (MapObject.player != null) {
            MapObject.player.release();
         }
         MapObject.unloadColumn = 0;
         MapObject.unloadRow = 0;
         break;
      case 1:
         if (MapObject.gridCells != null) {
            // Cells are released row by row within a column from the saved cursor; advance turns
            // true only after the last cell, so this state repeats until then.
            advance = false;
            // At most 10 grid cells are released per call
            for (int count = 0; count < 10; ++count) {
               for (int index = 0; index < MapObject.gridCells[MapObject.unloadColumn][MapObject.unloadRow].size(); ++index) {
                  ((MapObject)MapObject.gridCells[MapObject.unloadColumn][MapObject.unloadRow].elementAt(index)).release();
               }
               MapObject.gridCells[MapObject.unloadColumn][MapObject.unloadRow].removeAllElements();
               if (++MapObject.unloadRow >= MapObject.gridHeight) {
                  MapObject.unloadRow = 0;
                  if (++MapObject.unloadColumn >= MapObject.gridWidth) {
                     advance = true;
                     MapObject.gridCells = null;
                     // Leaves the ten-cell loop at once so the cursor is never used past the last
                     // column.
                     break;
                  }
               }
            }
         }
         break;
      case 2:
         for (int i = 0; i < 4; ++i) {
            MapObject.renderLists[i].removeAllElements();
         }
         break;
      case 3:
         Animal.clearAll();
         Projectile.clearAll();
         break;
      case 4:
         if (!keepCaches) {
            Actor.clearStatics();
            GameObject.unloadResources();
         }
         break;
      case 5:
         System.gc();
         break;
      case 6:
         MapObject.unloadState = 0;
         return true;
      default:
         break;
      }
      if (advance) {
         ++MapObject.unloadState;
      }
      return false;
   }

   /**
    * Does more than a level change: besides clearCaches with nothing kept, it drops the bonus
    * images, animal data and player resources.
    */
   public static void releaseAll() {
      clearCaches(false);
      Bonus.itemBoxImage = null;
      Bonus.itemContentImage = null;
      Animal.unload();
      Player2.unloadResources();
      System.gc();
   }

   /**
    * Converts a start in pixels to the player's 1/64-pixel world coordinates: (100, 50) becomes
    * (6400, 3200).
    */
   public static void setPlayerStart(final int x, final int y) {
      if (MapObject.player != null) {
         MapObject.player.worldX = x << 6;
         MapObject.player.worldY = y << 6;
      }
   }

   /**
    * Fills cells with the 3×3 block of cells around the view centre, cut at the grid edges, so a
    * centre in a corner cell yields 4 cells. The list stays empty when the centre lies outside the
    * grid or no grid exists.
    */
   private static void collectNearby(final Vector cells) {
      cells.removeAllElements();
      final int cameraX = (MapView.getCamera().x + (MapView.VIEW_WIDTH >> 1)) / 256;
      final int cameraY = (MapView.getCamera().y + (MapView.VIEW_HEIGHT >> 1)) / 256;
      if (cameraX < 0 || cameraX >= MapObject.gridWidth || cameraY < 0 || cameraY >= MapObject.gridHeight) {
         return;
      }
      int firstColumn = cameraX - 1;
      int firstRow = cameraY - 1;
      int lastColumn = cameraX + 1;
      int lastRow = cameraY + 1;
      if (firstColumn < 0) {
         firstColumn = 0;
      }
      if (firstRow < 0) {
         firstRow = 0;
      }
      if (lastColumn >= MapObject.gridWidth) {
         lastColumn = MapObject.gridWidth - 1;
      }
      if (lastRow >= MapObject.gridHeight) {
         lastRow = MapObject.gridHeight - 1;
      }
      if (MapObject.gridCells == null) {
         return;
      }
      for (int i = firstColumn; i <= lastColumn; ++i) {
         for (int j = firstRow; j <= lastRow; ++j) {
            cells.addElement(MapObject.gridCells[i][j]);
         }
      }
   }

   public static boolean isInView(final MapObject object) {
      return object.isWithinView(40);
   }

   /**
    * Counts contact only if the object meets one of two probes: the player box trimmed by 192
    * units (3 pixels) at top and bottom, or trimmed the same at left and right. Together they
    * cover the player box minus its four 3-by-3-pixel corners, so an object touching only a corner
    * is not in contact.
    */
   public boolean overlaps(final Player2 player) {
      final Rect playerBounds = player.getBounds();
      final Rect bounds = this.getBounds();
      MapObject.horizontalProbe.setPosAndSize(playerBounds.left, playerBounds.top + 192, playerBounds.getWidth(), playerBounds.getHeight() - 384);
      MapObject.verticalProbe.setPosAndSize(playerBounds.left + 192, playerBounds.top, playerBounds.getWidth() - 384, playerBounds.getHeight());
      if (bounds.intersects(MapObject.horizontalProbe) || bounds.intersects(MapObject.verticalProbe)) {
         return true;
      }
      return false;
   }

   /**
    * True only when the object meets the player box with 3 pixels trimmed from its left and right
    * sides; the horizontal probe is rebuilt as well.
    */
   public final boolean touches(final Player2 player) {
      final Rect playerBounds = player.getBounds();
      final Rect bounds = this.getBounds();
      MapObject.horizontalProbe.setPosAndSize(playerBounds.left, playerBounds.top + 192, playerBounds.getWidth(), playerBounds.getHeight() - 384);
      MapObject.verticalProbe.setPosAndSize(playerBounds.left + 192, playerBounds.top, playerBounds.getWidth() - 384, playerBounds.getHeight());
      return bounds.intersects(MapObject.verticalProbe);
   }

   public Rect getBounds() {
      return this.bounds;
   }

   public int getX() {
      return this.posX;
   }

   public int getY() {
      return this.posY;
   }

   public final Point getLocation() {
      return this.location;
   }

   /**
    * Works out from the player's move since lastBounds which side of this object was met, then
    * passes the code to onPushed while the player is pushing, or to handleHit. If the horizontal
    * move is at least as large as the vertical one the side tests run first; then the top and
    * bottom tests; then the side tests again as a fallback. The code is 3 when the player moved
    * right from near the object's left, 2 when moving left from near its right, 1 when moving down
    * from above, 0 when moving up from below.
    */
   public final void handleCollision(final Player2 player) {
      // Contact direction 0-3, or 4 when none could be determined
      int direction = 4;
      final Rect playerBounds = player.getBounds();
      final Rect lastBounds = player.lastBounds;
      final int moveX = playerBounds.left - lastBounds.left;
      final int moveY = playerBounds.top - lastBounds.top;
      boolean horizontal = false;
      // A move of 320 right and 64 down counts as horizontal, so a side contact takes precedence
      // over landing on top.
      if (Math.abs(moveX) >= Math.abs(moveY)) {
         horizontal = true;
      }
      MapObject.horizontalProbe.setPosAndSize(playerBounds.left, playerBounds.top + 192, playerBounds.getWidth(), playerBounds.getHeight() - 384);
      MapObject.verticalProbe.setPosAndSize(playerBounds.left + 192, playerBounds.top, playerBounds.getWidth() - 384, playerBounds.getHeight());
      if (horizontal && MapObject.horizontalProbe.intersects(this.getBounds())) {
         // The second alternative also catches a player meeting only the side probe, left of the
         // object's left edge, with an x velocity of at least -192.
         if ((playerBounds.right - lastBounds.right > 0 && lastBounds.isNearLeftOf(this.bounds, 192)) || (!MapObject.verticalProbe.intersects(this.getBounds()) && playerBounds.left < this.bounds.left && player.getVelocityX() >= -192)) {
            direction = 3;
         }
         else if ((playerBounds.left - lastBounds.left < 0 && lastBounds.isNearRightOf(this.bounds, 192)) || (!MapObject.verticalProbe.intersects(this.getBounds()) && playerBounds.right > this.bounds.right && player.getVelocityX() <= 192)) {
            direction = 2;
         }
      }
      if (direction == 4 && MapObject.verticalProbe.intersects(this.getBounds())) {
         if (playerBounds.bottom - lastBounds.bottom > 0 && lastBounds.isAboveOf(this.bounds, 197)) {
            direction = 1;
         }
         else if (playerBounds.top - lastBounds.top < 0 && lastBounds.isNearBottomOf(this.bounds, 192)) {
            direction = 0;
         }
      }
      if (direction == 4 && MapObject.horizontalProbe.intersects(this.getBounds())) {
         if ((playerBounds.right - lastBounds.right > 0 && lastBounds.isNearLeftOf(this.bounds, 192)) || (!MapObject.verticalProbe.intersects(this.getBounds()) && playerBounds.left < this.bounds.left && player.getVelocityX() >= -192)) {
            direction = 3;
         }
         else if ((playerBounds.left - lastBounds.left < 0 && lastBounds.isNearRightOf(this.bounds, 192)) || (!MapObject.verticalProbe.intersects(this.getBounds()) && playerBounds.right > this.bounds.right && player.getVelocityX() <= 192)) {
            direction = 2;
         }
      }
      if (MapObject.player.isPushing()) {
         this.onPushed(player, direction);
      }
      else {
         this.handleHit(player, direction);
      }
   }

   /**
    * Handles contact caused by this object's own move since previousBounds, the counterpart of
    * handleCollision. The codes are mirrored: moving right into the player from its left gives 2,
    * moving left gives 3, moving down onto it gives 0 and moving up gives 1, so in both methods a
    * code names the same side of the object.
    */
   private void updateCollision() {
      // With no player, or while it ignores objects, previousBounds is not synced, so the next
      // measured move spans every step since the last sync.
      if (MapObject.player == null || MapObject.player.ignoringObjects) {
         return;
      }
      int direction = 4;
      final int moveX = this.bounds.left - this.previousBounds.left;
      final int moveY = this.bounds.top - this.previousBounds.top;
      boolean horizontal = false;
      if (Math.abs(moveX) >= Math.abs(moveY)) {
         horizontal = true;
      }
      // Refreshes the player box first so the probes use its current position.
      MapObject.player.updateBounds();
      MapObject.horizontalProbe.setPosAndSize(MapObject.player.bounds.left, MapObject.player.bounds.top + 192, MapObject.player.bounds.getWidth(), MapObject.player.bounds.getHeight() - 384);
      MapObject.verticalProbe.setPosAndSize(MapObject.player.bounds.left + 192, MapObject.player.bounds.top, MapObject.player.bounds.getWidth() - 384, MapObject.player.bounds.getHeight());
      if (horizontal && MapObject.horizontalProbe.intersects(this.getBounds())) {
         if (this.bounds.right > this.previousBounds.right && this.previousBounds.isNearLeftOf(MapObject.player.bounds, 192)) {
            direction = 2;
         }
         else if (this.bounds.left < this.previousBounds.left && this.previousBounds.isNearRightOf(MapObject.player.bounds, 192)) {
            direction = 3;
         }
      }
      if (direction == 4 && MapObject.verticalProbe.intersects(this.getBounds())) {
         if (this.bounds.bottom > this.previousBounds.bottom && this.previousBounds.isAboveOf(MapObject.player.bounds, 192)) {
            direction = 0;
         }
         else if (this.bounds.top < this.previousBounds.top && this.previousBounds.isNearBottomOf(MapObject.player.bounds, 192)) {
            direction = 1;
         }
      }
      if (direction == 4 && MapObject.horizontalProbe.intersects(this.getBounds())) {
         if (this.bounds.right > this.previousBounds.right && this.previousBounds.isNearLeftOf(MapObject.player.bounds, 192)) {
            direction = 2;
         }
         else if (this.bounds.left < this.previousBounds.left && this.previousBounds.isNearRightOf(MapObject.player.bounds, 192)) {
            direction = 3;
         }
      }
      // isStandingOn is tested before overlap, so a player standing on the object never gets
      // handleHit or onPushed from it; instead it is shifted by the object's horizontal move and
      // put on its top edge.
      if (!MapObject.player.isStandingOn(this)) {
         if (this.overlaps(MapObject.player)) {
            if (MapObject.player.pushMode) {
               this.onPushed(MapObject.player, direction);
            }
            else {
               this.handleHit(MapObject.player, direction);
            }
         }
      }
      else {
         // The player stands on this object and is carried along
         MapObject.player.moveTo(MapObject.player.worldX + moveX, this.bounds.top);
      }
      // Syncing here makes the next call measure only the next step, which moveSteps relies on for
      // a direction per step.
      this.previousBounds.set(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
   }

   /**
    * Returns the y, in 1/64 pixel, of the ground in the tile column at worldX, searching from y;
    * tiles are 8 pixels, 512 units, and probeHigh gives -1 where a tile has no surface in that
    * pixel column. Positions outside the map return y unchanged. With y = 5000 the row is 9, and a
    * surface 3 pixels down in that tile gives tileStart(9) + (3 << 6) = 4608 + 192 = 4800.
    */
   public final int findGround(final int worldX, int y) {
      final int column = worldX / 512;
      final int x = worldX >> 6;
      int row;
      if ((row = y / 512) < 0 || row >= MapView.getMapBlocksHigh() * 12) {
         return y;
      }
      if (column < 0 || column >= MapView.getMapBlocksWide() * 12) {
         return y;
      }
      MapLoader.readTileShape(column, row, 1, MapObject.tileProbe);
      int height = MapObject.tileProbe.probeHigh(x);
      MapLoader.readTileShape(column, row, 0, MapObject.tileProbe);
      final int heightOnLayer0 = MapObject.tileProbe.probeHigh(x);
      int layer = 1;
      // After these tests layer is 0 only when layer 1 has no surface and layer 0 has one.
      if (height == -1 && heightOnLayer0 != -1) {
         layer = 0;
         height = heightOnLayer0;
      }
      if (height != -1 && heightOnLayer0 == -1) {
         layer = 1;
      }
      // Search upwards while the surface lies at the tile's top edge, downwards while the tile has none
      while (height == 0 && row >= 0) {
         MapLoader.readTileShape(column, --row, layer, MapObject.tileProbe);
         MapLoader.readTileShape(column, row, 1, MapObject.tileProbe);
         final int upperOnLayer1 = MapObject.tileProbe.probeHigh(x);
         MapLoader.readTileShape(column, row, 0, MapObject.tileProbe);
         final int upperOnLayer0 = MapObject.tileProbe.probeHigh(x);
         if (upperOnLayer1 == -1 && upperOnLayer0 != -1) {
            layer = 0;
         }
         if (upperOnLayer1 != -1 && upperOnLayer0 == -1) {
            layer = 1;
         }
         MapLoader.readTileShape(column, row, layer, MapObject.tileProbe);
         height = MapObject.tileProbe.probeHigh(x);
      }
      while (height == -1 && row < MapView.getMapBlocksHigh() * 12) {
         MapLoader.readTileShape(column, ++row, layer, MapObject.tileProbe);
         MapLoader.readTileShape(column, row, 1, MapObject.tileProbe);
         final int lowerOnLayer1 = MapObject.tileProbe.probeHigh(x);
         MapLoader.readTileShape(column, row, 0, MapObject.tileProbe);
         final int lowerOnLayer0 = MapObject.tileProbe.probeHigh(x);
         if (lowerOnLayer1 == -1 && lowerOnLayer0 != -1) {
            layer = 0;
         }
         if (lowerOnLayer1 != -1 && lowerOnLayer0 == -1) {
            layer = 1;
         }
         MapLoader.readTileShape(column, row, layer, MapObject.tileProbe);
         height = MapObject.tileProbe.probeHigh(x);
      }
      return tileStart(row) + (height << 6);
   }

   /**
    * Turns a world position in 1/64 pixel into screen pixels: x = 6400 is pixel 100, drawn at 60
    * when cameraOrigin.x is 40. cameraOrigin must first be set by a render entry point.
    */
   public static void drawSprite(final Painter painter, final AnimationPlayer animationPlayer, final int x, final int y) {
      animationPlayer.draw(painter, (x >> 6) - MapObject.cameraOrigin.x, (y >> 6) - MapObject.cameraOrigin.y);
   }

   public final void draw(final Painter painter, final AnimationPlayer animationPlayer) {
      drawSprite(painter, animationPlayer, this.posX, this.posY);
   }

   public static void drawBitmap(final Painter painter, final Bitmap bitmap, final int x, final int y, final int anchor) {
      painter.drawImage(bitmap, (x >> 6) - MapObject.cameraOrigin.x, (y >> 6) - MapObject.cameraOrigin.y, anchor);
   }

   public final void drawImage(final Painter painter, final Bitmap bitmap, final int anchor) {
      drawBitmap(painter, bitmap, this.posX, this.posY, anchor);
   }

   public static void drawImageQuad(final Painter painter, final Bitmap bitmap, final int srcX, final int srcY, final int width, final int height, final int transform, final int x, final int y, final int anchor) {
      TrigTable.drawRegion(painter, bitmap, srcX, srcY, width, height, transform, (x >> 6) - MapObject.cameraOrigin.x, (y >> 6) - MapObject.cameraOrigin.y, anchor);
   }

   public final void drawImageAt(final Painter painter, final Bitmap bitmap, final int srcX, final int srcY, final int width, final int height, final int unusedA, final int unusedB) {
      // Draws a region of the bitmap untransformed, with a fixed anchor, at the object's position.
      drawImageQuad(painter, bitmap, srcX, srcY, width, height, 0, this.posX, this.posY, 17);
   }

   /**
    * First 1/64-pixel unit of a tile 8 pixels high: tile 2 starts at pixel 16, unit 1024.
    */
   public static int tileStart(final int tile) {
      return tile << 3 << 6;
   }

   /**
    * Last pixel of the tile in 1/64 pixel: tile 2 ends at pixel 23, unit 1472. Addition binds
    * before the shifts, so this is ((tile + 1) << 3) - 1, then << 6.
    */
   public static int tileEnd(final int tile) {
      return (tile + 1 << 3) - 1 << 6;
   }

   /**
    * Moves the object in 512-unit (8-pixel) steps along the larger axis, calling relocate and
    * updateCollision at each stop, so the player is hit or carried along the way instead of
    * skipped. From (0, 0) to (1200, 300) the stops are (512, 128), (1024, 256) and (1200, 300). A
    * zero move still relocates and checks once, so a standing player stays carried.
    */
   public final void moveSteps(final int fromX, final int fromY, final int toX, final int toY) {
      final int dx = toX - fromX;
      final int dy = toY - fromY;
      if (dx == 0 && dy == 0) {
         this.relocate(toX, toY);
         this.updateCollision();
         return;
      }
      boolean horizontal = false;
      if (Math.abs(dx) >= Math.abs(dy)) {
         horizontal = true;
      }
      int distance;
      if (horizontal) {
         distance = Math.abs(dx);
      }
      else {
         distance = Math.abs(dy);
      }
      // Move in steps of 512 so that contacts along the way are not skipped
      int travelled = 0;
      // The step that reaches or passes distance is clamped to it and ends the loop, so the last
      // stop is always the target.
      while (travelled <= distance && travelled < distance) {
         travelled += 512;
         if (travelled >= distance) {
            travelled = distance;
         }
         this.relocate(fromX + dx * travelled / distance, fromY + dy * travelled / distance);
         this.updateCollision();
      }
   }

   /**
    * Uses the same 40-pixel margin as the render lists in updateObjects.
    */
   public final boolean isInView() {
      return this.isWithinView(40);
   }

   /**
    * Uses a 256-pixel margin, so the boss keeps being drawn for a while after it leaves the view.
    */
   public final boolean isOffscreen() {
      return !this.isWithinView(256);
   }

   /**
    * Builds the view box in 1/64 pixel from the camera and view offset, then widens it by margin
    * pixels on every side; a margin of 40 adds 2560 units each way.
    */
   private boolean isWithinView(final int margin) {
      final Point camera = MapView.getCamera();
      MapObject.viewRect.setPosAndSize(camera.x + MapView.VIEW_OFFSET_X << 6, camera.y + MapView.VIEW_OFFSET_Y << 6, MapView.VIEW_WIDTH << 6, MapView.VIEW_HEIGHT << 6);
      MapObject.viewRect.left -= margin << 6;
      MapObject.viewRect.right += margin << 6;
      MapObject.viewRect.top -= margin << 6;
      MapObject.viewRect.bottom += margin << 6;
      return this.bounds.intersects(MapObject.viewRect);
   }

   /**
    * Called by collideAll for each nearby object, and the boss, that does not overlap the player
    * this pass.
    */
   public void onNoContact() {
   }

   /**
    * A true result makes updateObjects release the object and drop it from its cell.
    */
   public boolean isDead() {
      return false;
   }

   /**
    * Called for the objects around the camera on the first frame of a level, and for objects
    * re-filed after leaving the active region.
    */
   public void onActivate() {
   }

   /**
    * Returning false keeps an object that has left the active region from being reset and
    * re-filed.
    */
   public boolean canActivate() {
      return true;
   }

   /**
    * Index into renderLists, so overrides must return 0 to 3.
    */
   public int getLayer() {
      return 1;
   }

   public boolean isDestroyable() {
      return false;
   }

   /**
    * Rebuilds bounds at posX and posY and syncs previousBounds, so updateCollision sees no move
    * from the placement.
    */
   public void updateBounds() {
      this.relocate(this.posX, this.posY);
      this.previousBounds.set(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
   }

   /**
    * Same as updateBounds after storing the new position, for placing an object without the jump
    * counting as motion.
    */
   public final void setPosition(final int posX, final int posY) {
      this.posX = posX;
      this.posY = posY;
      this.relocate(this.posX, this.posY);
      this.previousBounds.set(this.bounds.left, this.bounds.top, this.bounds.right, this.bounds.bottom);
   }

   public abstract void update();

   public abstract void render(final Painter painter);

   /**
    * side is a contact code from handleCollision or updateCollision, or 4 from an attack box or
    * when no side was found.
    */
   public abstract void handleHit(final Player2 player, final int side);

   /**
    * Called with a position in 1/64 pixel before bounds is read in moveSteps, sweepMove,
    * setPosition and updateBounds.
    */
   public abstract void relocate(final int x, final int y);

   /**
    * Called when an object is dropped from the grid: when dead, and during clearCaches and
    * unloadStep.
    */
   public abstract void release();

   /**
    * Receives the contact code in place of handleHit while the player is pushing; does nothing by
    * default.
    */
   public void onPushed(final Player2 player, final int direction) {
   }

   /**
    * Moves the object downward toward a target in 512-unit steps until its bottom edge reaches
    * ground, then sets posX and posY so the bottom rests on it. A move with no downward part
    * returns at once, and if no ground is found posX and posY stay unchanged. From y 0 to 1500
    * with dx 0 there are (1500 + 511) / 512 = 3 steps, checked at 0, 512, 1024 and 1500.
    */
   public final void sweepMove(final int fromX, final int fromY, final int toX, final int toY) {
      final int dx = toX - fromX;
      final int dy = toY - fromY;
      boolean horizontal = false;
      final int stepsX = (Math.abs(dx) + 512 - 1) / 512;
      final int stepsY = (Math.abs(dy) + 512 - 1) / 512;
      if (stepsX > stepsY) {
         horizontal = true;
      }
      int nextX = 0;
      int nextY = 0;
      // Past this test dy is positive, so stepsY is at least 1, and the horizontal branch needs
      // stepsX > stepsY, so no division below divides by zero.
      if (dy <= 0) {
         return;
      }
      int step;
      for (step = 0; step <= (horizontal ? stepsX : stepsY); ++step) {
         if (horizontal) {
            nextX = fromX + ((dx >= 0) ? 1 : -1) * 512 * step;
            // y is interpolated by step count, so it reaches fromY + dy on the final step.
            nextY = (fromY * stepsX + dy * step) / stepsX;
            if (dx > 0) {
               if (nextX > fromX + dx) {
                  nextX = fromX + dx;
                  nextY = fromY + dy;
               }
            }
            else if (dx < 0) {
               if (nextX < fromX + dx) {
                  nextX = fromX + dx;
                  nextY = fromY + dy;
               }
            }
            else {
               nextX = fromX;
            }
         }
         else {
            nextY = fromY + ((dy >= 0) ? 1 : -1) * 512 * step;
            nextX = (fromX * stepsY + dx * step) / stepsY;
            if (nextY > fromY + dy) {
               nextX = fromX + dx;
               nextY = fromY + dy;
            }
         }
         this.relocate(nextX, nextY);
         final int bottom = this.bounds.bottom;
         // footOffset keeps the distance from posY to the bottom edge, so the ground found can be
         // turned back into a posY.
         final int footOffset = bottom - nextY;
         final int freeY;
         // Stop at the first step where ground is found under the bottom edge
         if ((freeY = this.findFreeY(nextX, bottom)) >= 0) {
            this.posY = freeY - footOffset;
            this.posX = nextX;
            return;
         }
      }
   }

   /**
    * Returns the ground y, in 1/64 pixel, for a foot at (x, y), or -1. It looks in the tile
    * holding the point on layer 1, else layer 0, and reports ground only if the surface lies at or
    * above y and isBlockedVertical does not reject it; a foot still above the surface gives -1, so
    * sweepMove keeps stepping. When the tiles above also hold a surface in this column it climbs
    * to the topmost of them.
    */
   public int findFreeY(final int x, final int y) {
      int layer = 1;
      MapLoader.readTileShape(this.tileIndex(x, 512), this.tileIndex(y, 512), 1, MapObject.tileProbe);
      int surface;
      if ((surface = MapObject.tileProbe.probeHigh(x >> 6)) < 0) {
         layer = 0;
         MapLoader.readTileShape(this.tileIndex(x, 512), this.tileIndex(y, 512), 0, MapObject.tileProbe);
         surface = MapObject.tileProbe.probeHigh(x >> 6);
      }
      if (surface >= 0 && !MapObject.tileProbe.isBlockedVertical(x >> 6, MapObject.tileProbe.rotateAngle(0))) {
         // With y = 5000, row 9 and a surface 4 pixels down, groundY = 4608 + 256 = 4864; as 5000
         // >= 4864 the climb starts.
         int groundY = tileStart(this.tileIndex(y, 512)) + (surface << 6);
         int row = this.tileIndex(y, 512);
         if (y >= groundY) {
            // Climb tile by tile while there is still ground in this column
            for (; surface >= 0; surface = MapObject.tileProbe.probeHigh(x >> 6)) {
               groundY = tileStart(row) + (surface << 6);
               --row;
               MapLoader.readTileShape(this.tileIndex(x, 512), row, layer, MapObject.tileProbe);
            }
            // Reloads the tile under the returned ground so tileProbe is left describing it.
            MapLoader.readTileShape(this.tileIndex(x, 512), this.tileIndex(groundY, 512), layer, MapObject.tileProbe);
            return groundY;
         }
      }
      return -1;
   }

   /**
    * Divides by 512 rounding toward negative infinity, where Java's division rounds toward zero:
    * -1 gives (-512) / 512 = -1, while 0 and 511 give 0.
    */
   public int tileIndex(final int value, final int tileSize) {
      if (value > 0) {
         return value / 512;
      }
      return (value - 511) / 512;
   }

   /**
    * When DebugFlags.showBounds is set, outlines bounds on screen two pixels thick by drawing a
    * second rectangle one pixel inside the first.
    */
   public final void drawDebugBounds(final Painter painter) {
      if (DebugFlags.showBounds) {
         painter.setColor(16711680);
         painter.drawRect((this.bounds.left >> 6) - MapObject.cameraOrigin.x, (this.bounds.top >> 6) - MapObject.cameraOrigin.y, this.bounds.getWidth() >> 6, this.bounds.getHeight() >> 6);
         painter.drawRect((this.bounds.left >> 6) - MapObject.cameraOrigin.x + 1, (this.bounds.top >> 6) - MapObject.cameraOrigin.y + 1, (this.bounds.getWidth() >> 6) - 2, (this.bounds.getHeight() >> 6) - 2);
      }
   }
}
