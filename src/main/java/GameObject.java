/**
 * Base of the map gimmicks (the .gi object list).
 *
 * <p>Positions are in 1/64 pixel. The constructor takes the record values in the
 * order of {@link #create}: type, x, y, p3, p4 (signed bytes: direction or flag),
 * p1, p2 (0..255: size in 8-pixel tiles).</p>
 */
public abstract class GameObject extends MapObject {
   public static Bitmap platformImage;
   protected int typeId;
   protected int param1;
   protected int param2;
   protected boolean triggered;

   protected GameObject(final int type, final int x, final int y, final int p3, final int p4, final int p1, final int p2) {
      this.typeId = type;
      this.posX = x;
      this.posY = y;
      // param1 holds p3 and param2 holds p4; the names do not follow the record order.
      this.param1 = p3;
      this.param2 = p4;
      // Tiles to 1/64 pixel: p1 = 4 gives 4 * 8 * 64 = 2048, which is 32 px.
      this.sizeX = p1 << 3 << 6;
      this.sizeY = p2 << 3 << 6;
   }

   /*
    * Gimmick type ids of the .gi records (s16 x, s16 y, s8 type, u8 p1, u8 p2, s8 p3, s8 p4; x/y in pixels).
    * p1/p2 give the size in 8-pixel tiles (sizeX/sizeY, also the travel range of moving gimmicks);
    * p3/p4 are param1/param2 (signed).
    *
    *  id  class             p3 (param1)                       p4 (param2)
    *   0  BaneGimmick       (spring) launch direction: 0 down, 1 up, 2 right, 3 left, 4 up-right, 5 up-left, 6 down-right, 7 down-left
    *   1  SpringBoard
    *   2  SpringIsland      != 0: moves forwards (horizontal)  != 0: moves forwards (vertical)
    *   3  SpringPlatform
    *   4  Bumper
    *   5  BallHobin         p1/p2: orbit radius in tiles (the larger one)
    *   6  Orbiter           phase in 1/8 turns; p1/p2: orbit radius in tiles (the larger one)
    *   7  Checkpoint        checkpoint number
    *   8  Terminal          1: visible terminal (even stages); p1 x p2: its size
    *   9  BreakWall
    *  10  BreakPlatform     facing
    *  11  FallingPlatform   0 (non-zero p3/p4 make an invisible sized block)  0
    *  12  SwingingGimmick   start phase in 1/16 turns
    *  13  DekaPlatform      != 0: reversed (horizontal)        != 0: reversed (vertical)
    *  14  IslandGimmick     != 0: spikes down / reversed       != 0: reversed (vertical)
    *  15  DownIsland
    *  16  CaperBlock
    *  17  ConveyorGimmick   0: moves left, else right; p1 x p2 (p2 >= 1): the area that carries the player
    *  18  GimmickPlatform                                      collision layer (0/1)
    *  19  GimmickBar        variant
    *  20  ArmGimmick        facing
    *  21  Swing             != 0: mirrored
    *  22  SlidingGimmick
    *  23  RotatingGimmick   exits allowed (0..3)
    *  24  Teacup
    *  25  PipeEntrance      pipe direction
    *  26  PipeGimmick       signed speed (> 0: right)
    *  27  CaveGimmick       warp x, high part (256 px)         warp y, high part; p1/p2: low parts (px)
    *  28  FlipTrigger       (turns the player when entered from the left)
    *  29  FlipTrigger       (turns the player when entered from the right)
    *  30  GateObject
    *  31  Flipper           0: faces left
    *  32  RailFlipper
    *  33  SwitchTrigger     transition x offset                transition y offset; p2 == 127: only while the player is in a pipe
    *  34  LightFont         font index (0..7); p1: phase of its 138-frame light cycle
    *  35  BalloonGimmick
    *  36  Dasher            x offset in tiles; p1/p2: area size
    *  37  Spring2           x offset in tiles; p1: width
    *  38  Launcher
    *  39  OrbitRing         (creates ShipGimmick and ShipBase)
    *  40  StoneBall                                            collision layer (0/1)
    *  41  StoneObject
    *  42  PoalPlatform      (vertical pole) >= 0: right
    *  43  SteamVent         (creates SteamPlatform and SteamHazard)
    *  44  PoalPlatform      (bar to the right)
    *  45  PoalPlatform      (bar to the left)
    *  46  AnimatedTerrain   (waterfall/sand; p1 = width 4 or 12)  y offset in tiles
    *  47  SandWaterDecor    sand pattern (0/1)                 != 0: no front sand on the first row
    *  48  FallFlushEffect
    *  49  WindParticle      variant (0..2)
    *  50  TutorialIcon      icon index
    */
   public static MapObject create(final int type, int x, int y, final int p3, final int p4, final int p1, final int p2) {
      // Record coordinates are in pixels; all object positions are in 1/64 pixel.
      x <<= 6;
      y <<= 6;
      final MapObject object;
      switch (type) {
      case 0:
         object = new BaneGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 1:
         object = new SpringBoard(type, x, y, p3, p4, p1, p2);
         break;
      case 2:
         object = new SpringIsland(type, x, y, p3, p4, p1, p2);
         break;
      case 3:
         object = new SpringPlatform(type, x, y, p3, p4, p1, p2);
         break;
      case 4:
         object = new Bumper(type, x, y, p3, p4, p1, p2);
         break;
      case 5:
         object = new BallHobin(type, x, y, p3, p4, p1, p2);
         break;
      case 6:
         object = new Orbiter(type, x, y, p3, p4, p1, p2);
         break;
      case 7:
         object = new Checkpoint(type, x, y, p3, p4, p1, p2);
         break;
      case 8:
         object = new Terminal(type, x, y, p3, p4, p1, p2);
         break;
      case 9:
         object = new BreakWall(type, x, y, p3, p4, p1, p2);
         break;
      case 10:
         object = new BreakPlatform(type, x, y, p3, p4, p1, p2);
         break;
      case 11:
         object = new FallingPlatform(type, x, y, p3, p4, p1, p2);
         break;
      case 12:
         object = new SwingingGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 13:
         object = new DekaPlatform(type, x, y, p3, p4, p1, p2);
         break;
      case 14:
         object = new IslandGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 15:
         object = new DownIsland(type, x, y, p3, p4, p1, p2);
         break;
      case 16:
         object = new CaperBlock(type, x, y, p3, p4, p1, p2);
         break;
      case 17:
         object = new ConveyorGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 18:
         object = new GimmickPlatform(type, x, y, p3, p4, p1, p2);
         break;
      case 19:
         object = new GimmickBar(type, x, y, p3, p4, p1, p2);
         break;
      case 20:
         object = new ArmGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 21:
         object = new Swing(type, x, y, p3, p4, p1, p2);
         break;
      case 22:
         object = new SlidingGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 23:
         object = new RotatingGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 24:
         object = new Teacup(type, x, y, p3, p4, p1, p2);
         break;
      case 25:
         object = new PipeEntrance(type, x, y, p3, p4, p1, p2);
         break;
      case 26:
         object = new PipeGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 27:
         object = new CaveGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 28:
      // Both ids build one class; it receives type, which is the only value that tells them apart.
      case 29:
         object = new FlipTrigger(type, x, y, p3, p4, p1, p2);
         break;
      case 30:
         object = new GateObject(type, x, y, p3, p4, p1, p2);
         break;
      case 31:
         object = new Flipper(type, x, y, p3, p4, p1, p2);
         break;
      case 32:
         object = new RailFlipper(type, x, y, p3, p4, p1, p2);
         break;
      case 33:
         object = new SwitchTrigger(type, x, y, p3, p4, p1, p2);
         break;
      case 34:
         object = new LightFont(type, x, y, p3, p4, p1, p2);
         break;
      case 35:
         object = new BalloonGimmick(type, x, y, p3, p4, p1, p2);
         break;
      case 36:
         object = new Dasher(type, x, y, p3, p4, p1, p2);
         break;
      case 37:
         object = new Spring2(type, x, y, p3, p4, p1, p2);
         break;
      case 38:
         object = new Launcher(type, x, y, p3, p4, p1, p2);
         break;
      case 39:
         object = new OrbitRing(type, x, y, p3, p4, p1, p2);
         break;
      case 40:
         object = new StoneBall(type, x, y, p3, p4, p1, p2);
         break;
      case 41:
         object = new StoneObject(type, x, y, p3, p4, p1, p2);
         break;
      case 42:
      // Three ids share PoalPlatform; the type passed in selects the pole or bar form.
      case 44:
      case 45:
         object = new PoalPlatform(type, x, y, p3, p4, p1, p2);
         break;
      case 43:
         object = new SteamVent(type, x, y, p3, p4, p1, p2);
         break;
      case 46:
         object = new AnimatedTerrain(type, x, y, p3, p4, p1, p2);
         break;
      case 47:
         object = new SandWaterDecor(type, x, y, p3, p4, p1, p2);
         break;
      case 48:
         object = new FallFlushEffect(type, x, y, p3, p4, p1, p2);
         break;
      case 49:
         object = new WindParticle(type, x, y, p3, p4, p1, p2);
         break;
      case 50:
         object = new TutorialIcon(type, x, y, p3, p4, p1, p2);
         break;
      default:
         // Unknown ids give null without relocate; callers must skip a null object.
         return null;
      }
      // Bounds are set only after the constructor, so an overriding relocate sees the subclass
      // fields already set, such as BaneGimmick's direction.
      object.relocate(object.posX, object.posY);
      return object;
   }

   /** Advances the state the gimmicks of one kind share; once per frame before the objects. */
   public static void updateAll() {
      // 0..17..0 oscillator of SpringMotion, one step every second frame
      if (++SpringMotion.step >= 2) {
         SpringMotion.step = 0;
         if (SpringMotion.reversed) {
            // scale runs 0 up to 17 and back down, one step every second frame: a full cycle is 34
            // steps, or 68 frames.
            if (--SpringMotion.scale <= 0) {
               SpringMotion.reversed = false;
            }
         }
         else if (++SpringMotion.scale >= 17) {
            SpringMotion.reversed = true;
         }
      }
      // 192 a frame over a 23040 period gives one full swing cycle every 120 frames.
      SwingingGimmick.swingAngle = (SwingingGimmick.swingAngle + 192) % 23040;
      Orbiter.advanceAngle();
      Swing.updateSwing();
      // The steam vents blow every 40 frames; the platforms bounce three times
      SteamPlatform.updateBounce();
      // The timer counts only while no bounce is running, so the 40 frames run from the end of one
      // bounce to the next blow.
      if (!SteamPlatform.bouncing && ++SteamVent.blowTimer >= 40) {
         SteamVent.blowTimer = 0;
         SteamPlatform.bouncing = true;
         SteamPlatform.bounces = 3;
         // Negative velocity starts the bounce upwards on screen; bounces gives three of them.
         SteamPlatform.velocity = -1200;
      }
   }

   /** Puts the shared gimmick state back to the start of a level. */
   public static void reset() {
      // Must cover every shared value that updateAll advances, or the previous level's phase
      // carries over.
      SpringMotion.scale = 0;
      SpringMotion.step = 0;
      SpringMotion.reversed = false;
      SwingingGimmick.swingAngle = 0;
      Orbiter.angle = 0;
      Swing.reset();
      SteamPlatform.velocity = 0;
      SteamPlatform.bounceOffset = 0;
      SteamPlatform.bouncing = false;
      SteamPlatform.bounces = 0;
      SteamVent.blowTimer = 0;
   }

   /** Frees the images and animations the gimmicks cache in statics. */
   public static void unloadResources() {
      // Classes that load their caches only when the cache is null, as BaneGimmick does, load them
      // again when next constructed.
      Cage.clearImages();
      CageButton.releaseImage();
      FreefallPlatform.clearImage();
      PoalPlatform.clearCache();
      SpringIsland.clearSprites();
      AnimatedTerrain.waterFallAnimA = null;
      AnimatedTerrain.waterFallAnimB = null;
      AnimatedTerrain.sandAnimA = null;
      AnimatedTerrain.sandAnimB = null;
      SandWaterDecor.waterFrames = null;
      SandWaterDecor.sandFrontFrames = null;
      SandWaterDecor.sandBackFrames = null;
      SandWaterDecor.sandBackAltFrames = null;
      CaperBlock.image = null;
      DekaPlatform.image = null;
      DownIsland.image = null;
      IslandGimmick.sprite = null;
      IslandGimmick.altSprite = null;
      SpringPlatform.image = null;
      SteamPlatform.platformImage = null;
      SteamVent.steamAnimation = null;
      StoneBall.stoneAnim = null;
      StoneObject.stoneImage = null;
      Teacup.teacupImage = null;
      TutorialIcon.iconSprites = null;
      WindParticle.anim = null;
      CaveGimmick.caveSprites = null;
      FallFlushEffect.fallFlushAnimation = null;
      ShipGimmick.shipImage = null;
      OrbitRing.ringImage = null;
      Swing.hookImage = null;
      // the caches of the Gimmick/Prop/HexHobin/... classes
      Gimmick.unloadResources();
      GameObject.platformImage = null;
   }

   public void update() {
   }

   /** Objects without a picture draw only their debug bounds. */
   public void render(final Painter painter) {
      this.drawDebugBounds(painter);
   }

   public void handleHit(final Player2 player, final int side) {
   }

   /** The map area of the object: p1 x p2 tiles from its position. */
   public void relocate(final int x, final int y) {
      // The box starts at the position itself, not centred; gimmicks that are centred override
      // this.
      this.bounds.setPosAndSize(x, y, this.sizeX, this.sizeY);
   }

   public void release() {
   }
}
