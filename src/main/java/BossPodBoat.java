/**
 * A boss enemy that patrols left and right between two fixed x limits while driving an arm object
 * (Boss1) that it creates and places on the map itself. An integer state runs update: 0 waits for
 * the player to come near, 1 and 2 patrol, 3 lets the arm carry the body, 4 patrols again, 5
 * breaks the boss apart after the last hit, and 6 flies the escape pod away. handleHit counts
 * stomps and sets the egg and car flash flags, which update counts down over eight frames. Every
 * frame the arm gets the body position through updateArm, and it is drawn after the body in
 * render.
 */
final class BossPodBoat extends BossBase {
private int maxX;
private int minX;
/**
 * The sign sets the patrol direction and, through setSpriteMode, which way the sprites face:
 * mirrored when positive.
 */
private int velocity =-240;
public static Animation carAnimation;
public static Animation eggAnimation;
public static Animation bodyAnimation;
public static Animation podBoatAnimation;
public static Animation podFaceAnimation;

private AnimationPlayer carSprite;
private AnimationPlayer eggSprite;
private AnimationPlayer bodySprite;
private AnimationPlayer boatSprite;
private AnimationPlayer faceSprite;

/**
 * Starts at 8 and drops by one per stomp; 1 switches to the arm phases and 0 starts the breakup.
 */
private int hitsLeft;
/**
 * Gap between the body position and the point passed to the arm; state 3 adds it back to the
 * position the arm returns.
 */
private int yOffset;

private int state;
/**
 * 0 idle, 1 after side contact, 2 after a stomp; any nonzero value runs a countdown on eggFrame
 * before returning to 0.
 */
private int eggAnimState;	
private int carAnimState;
private int eggFrame;
private int carFrame;

private Boss1 arm;
private int []nextPosition;
private int armSpeed;
private int dropDistance;


private ExplosionGimmick deathEffect;
private boolean exploded;
private int driftX;
private int verticalVelocity;
/**
 * Counts ground bounces in state 5; the two body halves are drawn only while it is below 2.
 */
private int dropStage;
private int sideX1;
private int sideX2;
private int sideY;

private int sideStep;
private int sideVelocity;
private int riseTimer;
private int riseDelay;
private int riseStep;
private int startY;
private int startX;
private int riseHeight;
private int escapeStep;
private boolean awake;
private int wakeTimer;

protected BossPodBoat(int type,int col,int row,int left,int top,int width,int height){
super(type,col,row,left,top,width,height);

this.driftX = 0;
this.verticalVelocity = 0;
this.riseDelay = 10;
this.riseStep = 512;
this.riseHeight = 5120;
this.hitsLeft = 8;
this.yOffset = 2112;
this.nextPosition = new int[2];
this.armSpeed = 320;
this.dropDistance = 1152;
this.awake = false;
this.wakeTimer = 0;


this.posX -= this.tileOffsetX << 3;
this.posY -= this.tileOffsetY << 3;

// The two limits are 32000 apart, so at speed 240 one pass takes about 133 frames.
this.maxX = 702336;
this.minX = 670336;

// Must come after the tile-offset shift so the bounds use the adjusted position.
this.relocate(posX, this.posY);

// The animations are static, so the first instance loads them and later instances reuse them.
if (carAnimation == null) {
carAnimation = new Animation("/animation/boss1_car");
}
this.carSprite = carAnimation.createPlayer(0, true, 0);

if (eggAnimation == null) {
eggAnimation = new Animation("/animation/boss1_egg");
}
this.eggSprite = eggAnimation.createPlayer(0, true, 0);

if (bodyAnimation == null) {
bodyAnimation = new Animation("/animation/boss1_body");
}
this.bodySprite = bodyAnimation.createPlayer(2, true, 0);

if (podBoatAnimation == null) {
podBoatAnimation = new Animation("/animation/pod_boat");
}
this.boatSprite = podBoatAnimation.createPlayer(0, true, 0);

if (podFaceAnimation == null) {
podFaceAnimation = new Animation("/animation/pod_face");
}
this.faceSprite = podFaceAnimation.createPlayer(4, true, 0);

this.arm = new Boss1(31, col, row, left, top, width, height);
MapObject.addAt(this.arm, col << 6, row << 6);

this.exploded = false;
this.escapeStep = 0;
    

}

/**
 * Only the main player counts. A falling player stomps: one hit is lost and eggAnimState becomes
 * 2, which blocks further stomps until its nine-frame countdown ends. Other contact outside states
 * 5 and 6 just bounces the player, unless the car flash is still running.
 */
public void handleHit(Player2 player, int side) {
if (this.finished) {
return;
}
if (player != MapObject.player) {
return;
}
if (MapObject.player.isFalling()) {
if (this.hitsLeft > 0&&this.eggAnimState != 2) {
this.hitsLeft--;
MapObject.player.bounce();
this.eggAnimState= 2;
this.carAnimState= 1;
SoundManager.getInstance().playSe(2);
}
} else if (this.state != 5 && this.state != 6 && this.carAnimState != 1) {
MapObject.player.bounce();
this.eggAnimState= 1;
}
}

public void update() {
if (this.finished) {
return;
}

// Start-of-frame position, which moveSteps needs as the origin and which state 4 restores.
int  prevX= this.posX;
int  prevY= this.posY;

if (this.hitsLeft == 1) {
if (this.state == 1) {
this.state = 4;
} else {
// While one hit is left, the arm phase is polled every frame: phase 3 with an idle arm starts the
// carry state at speed 914, and phase 4 with an idle arm returns to patrol.
if (this.arm.phase == 3) {
if (!this.arm.armActive) {
this.state = 3;
this.armSpeed = 914;
this.arm.armActive = true;
this.arm.swingSpeed = this.armSpeed;
}
}
if (this.arm.phase == 4) {
if (!this.arm.armActive) {
this.state = 4;
}
}
}
} else if (this.hitsLeft == 0 && !this.exploded) {
// Last hit: break apart and start the death sequence
this.state = 5;
setSpriteMode(this.eggSprite, 2);
setSpriteMode(this.bodySprite, 2);
// Setting exploded at the end makes this block run only once. The egg drifts the way the player is
// moving, and the body halves start 147456 to either side.
this.posY -= this.dropDistance;
this.verticalVelocity = -600;
if (MapObject.player.getVelocityX() < 0) {
this.driftX = -150;
} else {
this.driftX = 150;
}
if (this.velocity > 0) {
this.sideX1 = this.posX - 147456;
this.sideX2 = this.posX + 147456;
} else {
this.sideX1 = this.posX + 147456;
this.sideX2 = this.posX - 147456;
}
this.sideY = this.posY - this.dropDistance;
this.sideStep = 300;
this.sideVelocity = -300;
this.deathEffect = new ExplosionGimmick(22, this.posX >> 6, this.posY >> 6, 0, 0, 0, 0);
MapObject.addAt(this.deathEffect, this.posX >> 6, this.posY >> 6);
this.exploded = true;
SoundManager.getInstance().playSe(2);
// Locks the camera to the current view while the boss breaks apart.
int left = MapView.getCamera().x ;
int right = left + MapView.VIEW_WIDTH;
MapView.setLeftBound(left);
MapView.setRightBound(right);
}

switch (this.state) {
case 0: {
if (MapObject.player.getX() >= 678912) {
MapView.setLeftBound(10544);
MapView.setRightBound(10904);
}
int playerX = MapObject.player.getX();
// After the player passes this x, wakeTimer counts to 32 and the fight starts on the following
// frame.
if (playerX >= 686080) {
this.awake = true;
}			
if (this.awake) {
if (this.wakeTimer < 32) {
this.wakeTimer++;
} else {
this.state= 1;
}
}	
break;
}
case 1:
case 2: {
if (this.eggAnimState!= 0) {
if (this.eggFrame< 8) {
this.eggFrame++;
} else {
this.eggAnimState= 0;
this.eggFrame = 0;
}
}
if (this.carAnimState== 1) {
if (this.carFrame< 8) {
this.carFrame++;
} else {
this.carAnimState= 0;
this.carFrame = 0;
}
}
setSpriteMode(this.carSprite, this.carAnimState);
setSpriteMode(this.eggSprite, this.eggAnimState);
if (this.state != 4) {
if (this.velocity > 0) {
this.posX += this.velocity;
if (this.posX >= this.maxX) {
this.posX = this.maxX;
this.velocity = -this.velocity;
}
} else {
this.posX += this.velocity;
if (this.posX <= this.minX) {
this.posX = this.minX;
this.velocity = -this.velocity;
}
}
} else if (this.velocity > 0) {
if (this.posX >= this.maxX) {
this.posX = this.maxX;
this.velocity = -this.velocity;
}
} else if (this.posX <= this.minX) {
this.posX = this.minX;
this.velocity = -this.velocity;
}

this.arm.updateArm(this.posX, this.posY - this.yOffset, this.state, this.velocity);
break;
}
case 3: {
if (this.eggAnimState!= 0) {
if (this.eggFrame< 8) {
this.eggFrame++;
} else {
this.eggAnimState= 0;
this.eggFrame = 0;
}
}
if (this.carAnimState== 1) {
if (this.carFrame< 8) {
this.carFrame++;
} else {
this.carAnimState= 0;
this.carFrame = 0;
}
}
setSpriteMode(this.carSprite, this.carAnimState);
setSpriteMode(this.eggSprite, this.eggAnimState);
// The arm carries the boss: take its position from it
this.nextPosition = this.arm.updateArm(this.posX, this.posY - this.yOffset, this.state, this.velocity);
this.posX = this.nextPosition[0];
this.posY = this.nextPosition[1];
// The arm returns its anchor point, so adding yOffset undoes the subtraction made when calling it.
this.posY += this.yOffset;
break;
}
case 4: {
if (this.eggAnimState!= 0) {
if (this.eggFrame< 8) {
this.eggFrame++;
} else {
this.eggAnimState= 0;
this.eggFrame = 0;
}
}
if (this.carAnimState== 1) {
if (this.carFrame< 8) {
this.carFrame++;
} else {
this.carAnimState= 0;
this.carFrame = 0;
}
}
setSpriteMode(this.carSprite, this.carAnimState);
setSpriteMode(this.eggSprite, this.eggAnimState);
this.posX = prevX;
this.posY = prevY;
if (this.velocity > 0) {
this.posX += this.velocity;
if (this.posX >= this.maxX) {
this.posX = this.maxX;
this.velocity = -this.velocity;
}
} else {
this.posX += this.velocity;
if (this.posX <= this.minX) {
this.posX = this.minX;
this.velocity = -this.velocity;
}
}

this.arm.updateArm(this.posX, this.posY - this.yOffset, this.state, this.velocity);
break;
}
case 5: {
if (this.eggAnimState!= 0) {
if (this.eggFrame< 8) {
this.eggFrame++;
} else {
this.eggAnimState= 0;
this.eggFrame = 0;
}
}

setSpriteMode(this.eggSprite, this.eggAnimState);
// Egg bounces a few times on the ground before settling
if (this.posY + this.verticalVelocity>= findGround(this.posX, this.posY)) {
this.posY = findGround(this.posX, this.posY);
// The first landing bounces with -450 and the second with -300. After that there is no case, so
// the egg stays pinned to the ground.
switch (this.dropStage) {
case 0: {
this.verticalVelocity = -450;
this.dropStage = 1;
break;
}
case 1: {
this.verticalVelocity = -300;
this.dropStage = 2;
break;
}
}
} else {
this.posX += this.driftX;
this.verticalVelocity += MapObject.gravity;
this.posY += this.verticalVelocity;
}
// Body halves fly apart to both sides
if (this.sideY - this.dropDistance >= findGround(this.sideX1, this.sideY)) {
this.sideY = findGround(this.sideX1, this.sideY) + this.dropDistance;
} else {
if (this.velocity > 0) {
this.sideX1 -= this.sideStep;
this.sideX2 += this.sideStep;
} else {
this.sideX1 += this.sideStep;
this.sideX2 -= this.sideStep;
}
// The halves fall at half gravity, so they stay in the air longer than the egg.
this.sideVelocity += MapObject.gravity >> 1;
this.sideY += this.sideVelocity;
}

// Here the arm gets the unshifted position, unlike in the patrol states.
this.arm.updateArm(this.posX, this.posY, this.state, this.velocity);

this.deathEffect.scatter(this.posX, this.posY);
// Saves the resting point as the start of the escape, ends the boss fight and brings back the
// stage music.
if (this.deathEffect.done) {
this.state= 6;
this.startY = this.posY;
this.startX = this.posX;
MapObject.bossFight = false;
Player2.onBossDefeated();
SoundManager.getInstance().playBgmTrack(StageProgress.getStageBgm(), true);
}
break;
}
case 6: {
// Escape in the pod: rise, then fly off to the right
this.riseTimer++;
// After riseDelay frames the pod climbs 512 per frame, so reaching 5120 takes 10 frames.
if (this.riseTimer>= this.riseDelay) {
if (this.posY >= this.startY - this.riseHeight) {
this.posY -= this.riseStep;
}
}
// At full height the boat plays animation 1 once, then plays it again mirrored, and then loops
// animation 0 mirrored while it moves right.
if (this.posY <= this.startY - this.riseHeight&&this.escapeStep == 0) {
this.posY = this.startY - this.riseHeight;
this.faceSprite.setAnim(0);
this.boatSprite.setAnim(1);
this.boatSprite.setLoop(false);
this.escapeStep = 1;
}
if (this.escapeStep == 1&&this.boatSprite.isEnded()) {
this.faceSprite.setAnim(0);
this.faceSprite.setTransform(2);
this.faceSprite.setLoop(true);
this.boatSprite.setAnim(1);
this.boatSprite.setTransform(2);
this.boatSprite.setLoop(false);
this.escapeStep = 2;
}

if (this.escapeStep == 2&&this.boatSprite.isEnded()) {
this.boatSprite.setAnim(0);
this.boatSprite.setTransform(2);this.boatSprite.setLoop(true);
this.escapeStep= 3;
}
if (this.escapeStep== 3 || this.escapeStep== 4) {
this.posX += this.riseStep;
}
// After moving more than 5120 to the right, a Cage is placed at the camera's horizontal center
// (shifted left by 6 into map units) and the view is frozen. Step 4 keeps the pod moving.
if (this.posX- this.startX> this.riseHeight && this.escapeStep== 3) {
MapObject.addObject(new Cage(MapView.getCamera().x + (MapView.VIEW_WIDTH >> 1) << 6, MapView.getCamera().y << 6));
MapView.setFrozen(true);
this.escapeStep= 4;
}
break;
}
}

// Moves the object from the old position to the new one.
this.moveSteps(prevX, prevY,this.posX,this.posY);
}

public void render(Painter g) {
if (this.finished) {
return;
}

// Sprite offsets such as 47 * 64 use the same scaled units as posY.
if (this.state< 5) {
draw(g, this.carSprite);
MapObject.drawSprite(g, this.eggSprite, this.posX, this.posY - 47 * 64);
} else if (this.state== 5) {
setSpriteMode(this.bodySprite, 2);
draw(g, this.bodySprite);
// The body halves are drawn until the egg has landed twice.
if (this.dropStage< 2) {
setSpriteMode(this.bodySprite, 0);
MapObject.drawSprite(g, this.bodySprite, this.sideX1, this.sideY);
setSpriteMode(this.bodySprite, 1);
MapObject.drawSprite(g, this.bodySprite, this.sideX2, this.sideY);
}
MapObject.drawSprite(g, this.eggSprite, this.posX, this.posY - 39 * 64);
} else if (this.state== 6) {
MapObject.drawSprite(g, this.boatSprite, this.posX, this.posY - 15 * 64);
MapObject.drawSprite(g, this.faceSprite, this.posX, this.posY - 41 * 64);
}
this.arm.renderArm(g);

if (this.deathEffect != null) {
this.deathEffect.render(g);
}
drawDebugBounds(g);
}

public void relocate(int x, int y) {
// A box 72 * 64 wide, centered on x, whose bottom edge is at y.
this.bounds.setPosAndSize(x - 36 * 64, y - 48 * 64, 72 * 64, 48 * 64);
}

private void setSpriteMode(AnimationPlayer player, int animIdx) {
// The mirror transform is 2 when moving right and 0 otherwise, and the animation always loops.
if (this.velocity > 0) {
player.setAnim(animIdx);
player.setTransform(2);
player.setLoop(true);
} else {
player.setAnim(animIdx);
player.setTransform(0);
player.setLoop(true);
}
}

public void release() {
// Only this instance's players are cleared; the static animations stay loaded for reuse.
this.carSprite = null;
this.eggSprite = null;
this.bodySprite = null;
this.boatSprite = null;
this.faceSprite = null;
super.release();
}
}
