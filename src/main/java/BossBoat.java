/**
 * The second zone's boss (Actor type 23): a boat that cruises back and forth
 * on the water with a spring ({@link SpringBoss}) on its bow.
 *
 * <p>When the player enters the arena the camera is locked around the boat,
 * the boss music starts and the fight begins. The boat turns at the ends of
 * its course and now and then shoots the spring out (animation 1), which
 * knocks back a player who runs into it. Jumping or spinning into the
 * cockpit costs the boss a hit; any other contact hurts the player. After
 * the last hit it explodes ({@link ExplosionGimmick} type 23), the stage
 * music returns and the pilot escapes in the pod boat, leaving the animal
 * cage behind, as the other bosses do.</p>
 */
final class BossBoat extends BossBase {

    /**
     * The four animations are static, so every boat shares them; the constructor loads each one
     * only while it is still null.
     */
    public static Animation boatAnim;
    public static Animation faceAnim;
    public static Animation podAnim;
    public static Animation podFaceAnim;

    private AnimationPlayer boatSprite;
    private AnimationPlayer faceSprite;
    private AnimationPlayer podSprite;
    private AnimationPlayer podFaceSprite;
    private SpringBoss spring;
    private ExplosionGimmick explosion;

    /**
     * The phase of the fight: 0 waiting for the player, 1 cruising, 2 spring out, 3 exploding, 4
     * the pilot escaping in the pod.
     */
    private int state;
    private int startX;
    /**
     * The cruise course runs 8192 units (128 pixels) to each side of the start point.
     */
    private int minX;
    private int maxX;
    /**
     * The sign of velocity chooses the boat's facing and which end carries the spring. The start
     * value is negative, so the boat first heads left.
     */
    private int velocity = -192;
    private int hitsLeft = 8;
    /**
     * Counts down from 32 after a hit. While it runs, contact neither scores a hit nor hurts the
     * player.
     */
    private int hurtTimer;
    private int cruiseTimer;
    /**
     * The number of cruising frames between two spring shots.
     */
    private int cruiseTime = 96;
    private int exitStep;
    private int exitX;
    private int exitY;
    /**
     * The pod climbs, and later drives right, by 512 units a frame. Each leg ends after 4096
     * units, so it takes 8 frames.
     */
    private int climbSpeed = 512;
    private int climbDistance = 4096;
    /**
     * In pixels: the camera's left edge that puts the boat's start point in the middle of the
     * view.
     */
    private int arenaLeft;

    protected BossBoat(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);
        // The position is moved by the tile offset before it becomes the centre of the course.
        posX -= tileOffsetX << 3;
        posY -= tileOffsetY << 3;
        startX = posX;
        minX = startX - 8192;
        maxX = startX + 8192;
        arenaLeft = (startX >> 6) - (MapView.VIEW_WIDTH >> 1);
        relocate(posX, posY);
        if (boatAnim == null) {
            boatAnim = new Animation("/animation/boss2_boat");
        }
        boatSprite = boatAnim.createPlayer(0, true, 0);
        if (faceAnim == null) {
            faceAnim = new Animation("/animation/boss2_face");
        }
        faceSprite = faceAnim.createPlayer(0, true, 0);
        if (podAnim == null) {
            podAnim = new Animation("/animation/pod_boat");
        }
        podSprite = podAnim.createPlayer(0, true, 0);
        if (podFaceAnim == null) {
            podFaceAnim = new Animation("/animation/pod_face");
        }
        podFaceSprite = podFaceAnim.createPlayer(4, true, 0);
        // The spring is built from the boat's own record values, then placed on the bow 1024 units
        // (16 pixels) above the boat.
        spring = new SpringBoss(32, col, row, left, top, width, height);
        spring.setAnimation(0, true);
        spring.moveTo(springX(), posY - 1024, 0);
    }

    private int springX() {
        // Puts the spring 1792 units (28 pixels) ahead in the direction of travel. A velocity of 0
        // counts as facing left.
        return velocity > 0 ? posX + 1792 : posX - 1792;
    }

    public final void handleHit(Player2 player, int side) {
        if (finished || player != MapObject.player) {
            return;
        }
        // Contact counts only in states 1 and 2. Before the fight and after defeat the boat is
        // harmless.
        if (state != 1 && state != 2) {
            return;
        }
        // An attacking player scores one hit per hurtTimer window; otherwise the player takes
        // damage. Once a hit lands, both outcomes are blocked for the next 32 frames.
        if (MapObject.player.isAttacking()) {
            if (hurtTimer == 0 && hitsLeft > 0) {
                --hitsLeft;
                hurtTimer = 32;
                MapObject.player.bounce(side);
                faceSprite.setAnim(1);
                SoundManager.getInstance().playSe(2);
                // The eighth hit, counting down from 8, ends the fight.
                if (hitsLeft == 0) {
                    defeat();
                }
            }
        } else if (hurtTimer == 0) {
            MapObject.player.takeDamage();
        }
    }

    private void defeat() {
        state = 3;
        // The spring is disabled and unarmed so it cannot launch the player during the explosion.
        spring.disabled = true;
        spring.armed = false;
        faceSprite.setAnim(2);
        explosion = new ExplosionGimmick(23, posX >> 6, posY >> 6, 0, 0, 0, 0);
        // Locks the camera to the view it shows now, so the screen stays still while the boss
        // explodes.
        int left = MapView.getCamera().x;
        MapView.setLeftBound(left);
        MapView.setRightBound(left + MapView.VIEW_WIDTH);
    }

    public final void update() {
        if (finished) {
            return;
        }
        // The position before this frame's movement; moveSteps at the end needs both the old and
        // the new point.
        int prevX = posX;
        int prevY = posY;
        if (hurtTimer > 0) {
            --hurtTimer;
            // Restores the normal face only before defeat, so the defeat face (animation 2) stays.
            if (hurtTimer == 0 && state < 3) {
                faceSprite.setAnim(0);
            }
        }
        switch (state) {
            case 0: // waiting for the player to enter the arena
                // The player's x is in 1/64 pixel. The fight starts once the player is 32 pixels
                // past the arena's left edge.
                if (MapObject.player.getX() >= (arenaLeft + 32) << 6) {
                    state = 1;
                    cruiseTimer = 0;
                    MapView.setLeftBound(arenaLeft);
                    MapView.setRightBound(arenaLeft + MapView.VIEW_WIDTH);
                    // The boss music starts only the first time, with track 15 while speedUpTime
                    // runs and track 9 otherwise.
                    if (!introPlayed) {
                        MapObject.bossFight = true;
                        if (Player2.speedUpTime > 0) {
                            SoundManager.getInstance().playBgmTrack(15, true);
                        } else {
                            SoundManager.getInstance().playBgmTrack(9, true);
                        }
                        introPlayed = true;
                    }
                }
                break;
            case 1: // cruising
                cruise();
                // After cruiseTime frames the spring is armed and animation 1 plays once. Clearing
                // bounced lets each shot knock the player back anew.
                if (++cruiseTimer >= cruiseTime) {
                    state = 2;
                    spring.bounced = false;
                    spring.armed = true;
                    spring.setAnimation(1, false);
                }
                break;
            case 2: // spring out
                // When the shot animation ends, the spring is disarmed and the cruise timer starts
                // again from 0.
                if (spring.animationEnded) {
                    state = 1;
                    cruiseTimer = 0;
                    spring.armed = false;
                    spring.setAnimation(0, true);
                }
                break;
            case 3: // exploding
                // scatter runs every frame until the explosion reports done. The escape then
                // starts from the boat's last position.
                explosion.scatter(posX, posY);
                if (explosion.done) {
                    state = 4;
                    exitStep = 0;
                    exitX = posX;
                    exitY = posY;
                    MapObject.bossFight = false;
                    Player2.onBossDefeated();
                    SoundManager.getInstance().playBgmTrack(StageProgress.getStageBgm(), true);
                }
                break;
            case 4: // the pilot escapes in the pod
                // The escape runs in steps. Climb 4096 units, clamped so it cannot overshoot. Play
                // pod animation 1 once, then mirrored once more. Loop the mirrored animation 0 and
                // drive right.
                if (exitStep == 0) {
                    posY -= climbSpeed;
                    if (posY <= exitY - climbDistance) {
                        posY = exitY - climbDistance;
                        podFaceSprite.setAnim(0);
                        podSprite.setAnim(1);
                        podSprite.setLoop(false);
                        exitStep = 1;
                    }
                } else if (exitStep == 1 && podSprite.isEnded()) {
                    podFaceSprite.setAnim(0);
                    podFaceSprite.setTransform(2);
                    podFaceSprite.setLoop(true);
                    podSprite.setAnim(1);
                    podSprite.setTransform(2);
                    podSprite.setLoop(false);
                    exitStep = 2;
                } else if (exitStep == 2 && podSprite.isEnded()) {
                    podSprite.setAnim(0);
                    podSprite.setTransform(2);
                    podSprite.setLoop(true);
                    exitStep = 3;
                } else if (exitStep >= 3) {
                    posX += climbSpeed;
                    // Only step 3 spawns the cage. Step 4 keeps driving right, so the cage is
                    // added just once: at the view's horizontal centre and its top edge, both
                    // shifted into 1/64 pixel.
                    if (exitStep == 3 && posX - exitX > climbDistance) {
                        MapObject.addObject(new Cage(MapView.getCamera().x + (MapView.VIEW_WIDTH >> 1) << 6,
                                MapView.getCamera().y << 6));
                        MapView.setFrozen(true);
                        exitStep = 4;
                    }
                }
                break;
        }
        // The spring follows the bow only until defeat, which is also when it stops being drawn.
        if (state < 3) {
            spring.moveTo(springX(), posY - 1024, state);
        }
        moveSteps(prevX, prevY, posX, posY);
    }

    private void cruise() {
        // patrol returns the new velocity. Moving right shows transform 2 and otherwise 0, on both
        // the boat and the face so they flip together.
        velocity = patrol(velocity, minX, maxX);
        int facing = velocity > 0 ? 2 : 0;
        boatSprite.setTransform(facing);
        faceSprite.setTransform(facing);
    }

    public final void render(Painter g) {
        if (finished) {
            return;
        }
        // States 0 to 3 draw the boat with its face 1920 units (30 pixels) above it; state 4 draws
        // only the pod. The explosion stays drawn once it exists.
        if (state < 4) {
            draw(g, boatSprite);
            MapObject.drawSprite(g, faceSprite, posX, posY - 1920);
            if (state < 3) {
                spring.render(g);
            }
        } else {
            MapObject.drawSprite(g, podSprite, posX, posY + 640);
            MapObject.drawSprite(g, podFaceSprite, posX, posY - 1024);
        }
        if (explosion != null) {
            explosion.render(g);
        }
        drawDebugBounds(g);
    }

    public final void relocate(int x, int y) {
        // A box 40 pixels wide centred on x and 48 pixels high, with its bottom edge at y.
        bounds.setPosAndSize(x - 1280, y - 3072, 2560, 3072);
    }

    public final void release() {
        boatSprite = null;
        faceSprite = null;
        podSprite = null;
        podFaceSprite = null;
        // The spring is released before it is dropped. The static animations stay loaded.
        if (spring != null) {
            spring.release();
        }
        spring = null;
        explosion = null;
        super.release();
    }
}
