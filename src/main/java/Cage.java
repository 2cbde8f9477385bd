final class Cage extends GameObject implements StepListener {
   private static Bitmap cageImage = null;
   private static Bitmap cageDoorImage = null;
   private CageButton bars;
   private WallFollower door;
   private int leftDoorX;
   private int rightDoorX;
   private int doorY;
   private int doorSpeed;
   private int state;
   private int shotsLeft;
   private int shotCooldown;
   private boolean blocking;

   protected Cage(int x, int y) {
      super(0, x, y, 0, 0, 0, 0);
      if(cageImage == null) {
         try {
            String s = "/gimmick/cage.png";
            cageImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/cage.png"));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      if(cageDoorImage == null) {
         try {
            String s = "/gimmick/cage_door.png";
            cageDoorImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/cage_door.png"));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.bars = new CageButton(this.posX, this.posY - 3904);
      MapObject.addAt(this.bars, this.posX, this.posY);
      this.door = new WallFollower(this.posX, this.posY, 0, 0, this, 1);
      this.door.setListener(this);
      this.state = 0;
      this.blocking = true;
      MapView.setLeftBound(MapView.getCamera().x);
      MapView.setRightBound(MapView.getCamera().x + MapView.VIEW_WIDTH);
   }

   public final void update() {
      switch(this.state) {
      case 0:
         this.door.update();
         this.moveSteps(this.posX, this.posY, this.door.getX2(), this.door.getY2());
         this.posX = this.door.getX2();
         this.posY = this.door.getY2();
         if(!this.bars.triggered) {
            this.bars.posX = this.posX;
            this.bars.posY = this.posY - 3904;
         }
         break;
      case 1:
         this.blocking = false;
         // Once the bars are open, the doors fall away and the animals start coming out
         if(this.bars.triggered) {
            this.state = 2;
            MapObject.currentLevel.reachGoal();
            this.leftDoorX = this.posX;
            this.rightDoorX = this.posX;
            this.doorY = this.posY;
            this.doorSpeed = -600;
            this.shotsLeft = 7;
            this.shotCooldown = 0;
         }
         break;
      default:
         break;
      case 2:
         this.leftDoorX -= 300;
         this.rightDoorX += 300;
         this.doorSpeed += MapObject.spawnDelay;
         this.doorY += this.doorSpeed;
         if(this.shotCooldown > 0) {
            --this.shotCooldown;
         }

         if(this.shotCooldown == 0 && this.shotsLeft > 0) {
            Animal.spawnSpecial(2, this.posX, this.posY - 640, 1, this.posX - 3200, this.posX + 3200);
            Animal.spawnSpecial(1, this.posX, this.posY - 640, 1, this.posX - 3200, this.posX + 3200);
            this.shotCooldown = 4;
            --this.shotsLeft;
         }
      }

   }

   public final void render(Painter painter) {
      switch(this.state) {
      case 2:
         MapObject.drawImageQuad(painter, cageImage, 72, 0, 72, 72, 0, this.posX, this.posY, 33);
         this.bars.drawCage(painter);
         MapObject.drawEffect(painter, cageDoorImage, this.leftDoorX, this.doorY, 40);
         MapObject.drawImageQuad(painter, cageDoorImage, 0, 0, TrigTable.scale(cageDoorImage.getWidth()), TrigTable.scale(cageDoorImage.getHeight()), 2, this.rightDoorX, this.doorY, 36);
         break;
      default:
         MapObject.drawImageQuad(painter, cageImage, 0, 0, 72, 72, 0, this.posX, this.posY, 33);
         this.bars.drawCage(painter);
      }

   }

   public final int getLayer() {
      return 0;
   }

   public final void relocate(int s, int t) {
      bounds.setPosAndSize(s - 1856, t - 3392, 3712, 3392);
   }

   public final void handleHit(Player2 player, int interaction) {
      if(this.blocking) {
         player.resetMotion();
      } else {
         player.collideWith(interaction, this);
      }

   }

   public final void onStep(int step) {
      this.state = 1;
      MapView.shake(8);
   }

   public final void release() {
      this.door = null;
      this.bars = null;
   }

   public static void clearImages() {
      cageImage = null;
      cageDoorImage = null;
   }
}
