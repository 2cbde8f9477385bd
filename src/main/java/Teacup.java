/**
 * A spinning teacup ride. A hit from the player in state 0 records their horizontal offset, turns
 * it into a starting angle, and moves to state 1. In state 1 the cup sinks 192 units per frame
 * over 7168 units, swinging the frozen player along a sine whose size shrinks from 2240 to 320.
 * State 2 spins twice as fast at size 320 for 16 frames, then centers and launches the player and
 * enters state 3, where the frame flipping slows and stops. The cup stays in state 3.
 */
final class Teacup extends GameObject {
   private byte state;
   public static Bitmap teacupImage = null;
   private byte frame;
   private int frameDelay;
   private int timer;
   private int offset;
   private int angle;
   private int spin;
   private int baseY;
   private int cooldown;

   protected Teacup(int type, int x, int y, int param1, int param2, int tilesWide, int tilesHigh) {
      super(type, x, y, param1, param2, tilesWide, tilesHigh);
      if(teacupImage == null) {
         try {
            teacupImage = Bitmap.loadImage(GameEngine.openResource("/gimmick/teacup_" + StageProgress.getStageNumber() + ".png"));
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.frameDelay = 0;
      this.state = 0;
      this.spin = 30;
   }

   public final void update() {
      if(this.frameDelay > 0) {
         ++this.timer;
         if(this.timer >= this.frameDelay) {
            // The frame flips between 0 and 1 every frameDelay updates; a delay of 0 stops it.
            this.frame = (byte)((this.frame + 1) % 2);
            this.timer = 0;
         }
      }

      if(this.cooldown > 0) {
         --this.cooldown;
      }

      switch(this.state) {
      case 0:
         return;
      case 1:
         MapObject.player.freeze();
         MapObject.player.setState(4);
         this.angle += this.spin;
         this.angle %= 360;
         // The swing size is 2240 - 1920 * depth / 7168: 2240 at the top, 1280 halfway down at
         // 3584, and 320 at the bottom.
         MapObject.player.setX(this.posX + TrigTable.sin(this.angle) * (2240 - 1920 * (this.posY - this.baseY) / 7168) / 100);
         // moveSteps is given the 192-unit drop before posY itself changes.
         this.moveSteps(this.posX, this.posY, this.posX, this.posY + 192);
         this.posY += 192;
         if(this.posY >= this.baseY + 7168) {
            this.posY = this.baseY + 7168;
            MapObject.player.setX(this.posX);
            this.state = 2;
            this.cooldown = 16;
            this.frameDelay = 1;
            return;
         }
         break;
      case 2:
         MapObject.player.freeze();
         MapObject.player.setState(4);
         this.angle += this.spin << 1;
         this.angle %= 360;
         MapObject.player.setX(this.posX + TrigTable.sin(this.angle) * 320 / 100);
         this.moveSteps(this.posX, this.posY, this.posX, this.posY);
         if(this.cooldown == 0) {
            MapObject.player.setX(this.posX);
            this.state = 3;
            this.frameDelay = 2;
            MapObject.player.launch(600, 0);
            MapObject.player.mode = 1;
            MapObject.player.setState(4);
            return;
         }
         break;
      case 3:
         // timer is 0 just after a flip, so each flip makes the delay one longer; once it passes 6
         // it is set to 0 and flipping stops.
         if(this.frameDelay > 0 && this.timer == 0) {
            ++this.frameDelay;
            if(this.frameDelay > 6) {
               this.frameDelay = 0;
            }
         }
      }

   }

   public final void handleHit(Player2 player, int side) {
      if(player == MapObject.player) {
         switch(this.state) {
         case 0:
            this.offset = MapObject.player.getX() - this.posX;
            // The clamp keeps the square root's argument non-negative, since 2240 * 2240 =
            // 5017600.
            if(this.offset > 2240) {
               this.offset = 2240;
            } else if(this.offset < -2240) {
               this.offset = -2240;
            }

            int depth = Angles.sqrt(5017600 - this.offset * this.offset) >> 3;
            // The result becomes the starting phase of the swing in state 1; an offset of 0 gives
            // depth 280 and a phase of atan2(0, 280).
            this.angle = Angles.atan2(this.offset, depth);
            player.collideWith(1, this);
            player.freeze();
            this.baseY = this.posY;
            this.state = 1;
            this.frameDelay = 2;
         default:
         }
      }
   }

   public final void render(Painter g) {
      // One 96 by 40 row of the image is drawn, chosen by frame at y = frame * 40, 1536 units
      // above posY.
      MapObject.drawImageQuad(g, teacupImage, 0, this.frame * 40, 96, 40, 0, this.posX, this.posY - 1536, 17);
      this.drawDebugBounds(g);
   }

   public final void relocate(int x, int y) {
      // 6144 wide centered on x, from 768 above y to 256 below.
      this.bounds.setPosAndSize(x - 3072, y - 768, 6144, 1024);
   }

   public final void release() {}
}
