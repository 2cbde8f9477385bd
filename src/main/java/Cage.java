/**
 * A cage that moves along a path driven by a WallFollower and carries a CageButton 3904 units
 * above it. When the follower calls onStep, the cage stops and the camera shakes. From then on the
 * player can walk into it, and the cage waits for the button to be pressed. Pressing it counts as
 * reaching the goal: the two doors fly apart while rising and then falling, and pairs of animals
 * spawn. The state field drives both update and render: 0 while moving, 1 while waiting for the
 * button, and 2 once the cage is open.
 */
final class Cage extends GameObject implements StepListener {
   /**
    * Both images are shared by every cage and loaded only while null. A failed load is printed and
    * leaves the image null, and clearImages makes the next cage load them again.
    */
   private static Bitmap cageImage = null;
   private static Bitmap cageDoorImage = null;
   private CageButton button;
   private WallFollower mover;
   private int leftDoorX;
   private int rightDoorX;
   private int doorY;
   private int doorSpeed;
   private int state;
   private int animalsLeft;
   private int spawnCooldown;
   private boolean blocking;

   protected Cage(int x, int y) {
      super(0, x, y, 0, 0, 0, 0);
      if(cageImage == null) {
         try {
            cageImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/cage.png"));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      if(cageDoorImage == null) {
         try {
            cageDoorImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/cage_door.png"));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.button = new CageButton(this.posX, this.posY - 3904);
      MapObject.addAt(this.button, this.posX, this.posY);
      this.mover = new WallFollower(this.posX, this.posY, 0, 0, this, 1);
      this.mover.setListener(this);
      this.state = 0;
      this.blocking = true;
      // Locks map scrolling to the view that is on screen when the cage is built.
      MapView.setLeftBound(MapView.getCamera().x);
      MapView.setRightBound(MapView.getCamera().x + MapView.VIEW_WIDTH);
   }

   public final void update() {
      switch(this.state) {
      case 0:
         this.mover.update();
         // The old position is passed before posX and posY are overwritten, so moveSteps sees the
         // whole move from the old host position to the new one.
         this.moveSteps(this.posX, this.posY, this.mover.getHostX(), this.mover.getHostY());
         this.posX = this.mover.getHostX();
         this.posY = this.mover.getHostY();
         // The button follows the cage only until it is pressed; after that it stays where it was.
         if(!this.button.triggered) {
            this.button.posX = this.posX;
            this.button.posY = this.posY - 3904;
         }
         break;
      case 1:
         this.blocking = false;
         // Once the button is pressed, the doors fall away and the animals start coming out
         if(this.button.triggered) {
            this.state = 2;
            MapObject.player.reachGoal();
            this.leftDoorX = this.posX;
            this.rightDoorX = this.posX;
            this.doorY = this.posY;
            // The doors start moving up at 600 per tick, and gravity is added to that each tick,
            // so they rise, slow down and then fall.
            this.doorSpeed = -600;
            this.animalsLeft = 7;
            this.spawnCooldown = 0;
         }
         break;
      default:
         break;
      case 2:
         this.leftDoorX -= 300;
         this.rightDoorX += 300;
         this.doorSpeed += MapObject.gravity;
         this.doorY += this.doorSpeed;
         if(this.spawnCooldown > 0) {
            --this.spawnCooldown;
         }

         // Cooldown is 0 on the first open tick, so a pair spawns at once, then counts 4, 3, 2, 1,
         // 0. Pairs therefore spawn every fourth tick (ticks 0, 4, ... 24), seven pairs in all.
         // Each pair spawns 640 above the cage and roams within 3200 to either side.
         if(this.spawnCooldown == 0 && this.animalsLeft > 0) {
            Animal.spawnSpecial(2, this.posX, this.posY - 640, 1, this.posX - 3200, this.posX + 3200);
            Animal.spawnSpecial(1, this.posX, this.posY - 640, 1, this.posX - 3200, this.posX + 3200);
            this.spawnCooldown = 4;
            --this.animalsLeft;
         }
      }

   }

   public final void render(Painter painter) {
      switch(this.state) {
      case 2:
         // Once open, the cage uses the second 72-wide frame of its image.
         MapObject.drawImageQuad(painter, cageImage, 72, 0, 72, 72, 0, this.posX, this.posY, 33);
         this.button.drawButton(painter);
         MapObject.drawBitmap(painter, cageDoorImage, this.leftDoorX, this.doorY, 40);
         MapObject.drawImageQuad(painter, cageDoorImage, 0, 0, TrigTable.scale(cageDoorImage.getWidth()), TrigTable.scale(cageDoorImage.getHeight()), 2, this.rightDoorX, this.doorY, 36);
         break;
      default:
         MapObject.drawImageQuad(painter, cageImage, 0, 0, 72, 72, 0, this.posX, this.posY, 33);
         this.button.drawButton(painter);
      }

   }

   public final int getLayer() {
      return 0;
   }

   public final void relocate(int x, int y) {
      // The box is 3712 wide, centred on x, and 3392 tall, reaching upward from y.
      bounds.setPosAndSize(x - 1856, y - 3392, 3712, 3392);
   }

   public final void handleHit(Player2 player, int side) {
      // While the cage is blocking, touching it resets the player's motion. Once it is unblocked,
      // it collides like a normal solid.
      if(this.blocking) {
         player.resetMotion();
      } else {
         player.collideWith(side, this);
      }

   }

   public final void onStep(int step) {
      this.state = 1;
      MapView.shake(8);
   }

   public final void release() {
      this.mover = null;
      this.button = null;
   }

   public static void clearImages() {
      cageImage = null;
      cageDoorImage = null;
   }
}
