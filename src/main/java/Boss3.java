/**
 * Runs a boss fight as a per-frame state machine held in state: 0 waits for the player to reach
 * the arena, 1 slides eight pipes inward and raises the body, 2 repeats dashes in which the body
 * and a second piece cross the arena from random pipe waypoints, 3 plays the defeat explosion and
 * bounces, and 4 drives the exit. handleHit, called on contact, is the only place lives drop and
 * state 3 begins. update moves every pipe onto the shared waypoints array at the end of each
 * frame, and render reads the same state fields to choose which sprites and pipes are shown.
 */
final class Boss3 extends BossBase {
    /**
     * Offset from the body position at which the face sprite is drawn; update switches its x
     * between 576 and -448 together with the sprite transform.
     */
    private int faceOffsetX;
    private int faceOffsetY;
    /**
     * Player x at or beyond which state 0 starts the fight; it is compared with player.getX(), so
     * it is in the same units as posX.
     */
    private int arenaEntryX;
    /**
     * Eight [x, y] points, one per pipe, each also a dash start point: 0–1 share the larger x, 2–3
     * the smaller x, 4–5 the smaller y and 6–7 the larger y. The intro and the defeat slide them
     * by the step sizes below.
     */
    private int[][] waypoints;
    /**
     * Dash limits as {max x, min x, min y, max y}; a dash ends as soon as the body or the second
     * piece would step outside them.
     */
    private int[] arenaBounds;
    /**
     * The Animation fields are static, loaded on first use and shared by every instance; release
     * clears only the per-instance players.
     */
    public static Animation bossAnim;
    public static Animation shadowAnim;
    public static Animation faceAnim;
    public static Animation pipeAnim;
    public static Animation partAnim;
    public static Animation boatAnim;
    public static Animation podFaceAnim;
    private AnimationPlayer bodySprite;
    private AnimationPlayer shadowSprite;
    private AnimationPlayer faceSprite;
    private AnimationPlayer pipeSprite;
    private AnimationPlayer partSprite;
    private AnimationPlayer boatSprite;
    private AnimationPlayer podFaceSprite;
    /**
     * Per-frame pipe slide distances; over 16 frames the x pipes move 4096 and the y pipes 8192.
     */
    private int waypointStepY;
    private int waypointStepX;
    /**
     * Counts the 16 slide frames of the intro and, reset in handleHit, those of the defeat.
     */
    private int stepCounter;
    /**
     * Per-frame upward step while the body rises to floorY and then to the upper waypoint row.
     */
    private int riseSpeed;
    private int floorY;
    private int animCounter;
    /**
     * Hits left; each landed hit removes one, and the dash speed is chosen from it at the start of
     * every dash.
     */
    private int lives;
    /**
     * Intro phase within state 1: 0 pipes slide, 1 rise to floorY, 2 face animation pause, 3 rise
     * to the upper row. It stays 3 afterwards, which render needs to keep drawing the body.
     */
    private int subState;
    /**
     * In state 2, 0 waits and then picks a new dash, 1 moves along it until a bound would be
     * crossed.
     */
    private int moveState;
    private int idleTimer;
    /**
     * Position of the second moving piece, drawn with shadowSprite and followed by the tether
     * trigger.
     */
    private int partX;
    private int partY;
    private int velX;
    private int velY;
    private int partVelX;
    private int partVelY;
    private int speedX;
    private int speedY;
    private int state;
    /**
     * Face animation index that doubles as a hit flag: 2 after the boss is hit, 1 after it hurts
     * the player, otherwise taken from the tether's hitCount.
     */
    private int faceAnimId;
    private int bodyAnimId;
    private int faceAnimTimer;
    private int bodyAnimTimer;
    private int arenaCenterX;
    /**
     * Bounce counters for the body and the part in state 3: values 0 and 1 bounce again, 2 rests
     * on the ground.
     */
    private int landedCount;
    private int partLanded;
    /**
     * Position and velocity of the piece thrown from the wreck at the end of state 3 and drawn
     * with partSprite until it lands.
     */
    private int podX;
    private int podY;
    private int podVelX;
    private int podVelY;
    /**
     * Set when the thrown piece reaches the ground in state 4; it hides the body and switches
     * render to the boat and pod face.
     */
    private boolean landed;
    private int waitTimer;
    private int waitLimit;
    private int climbSpeed;
    /**
     * Set in state 3 to 3072 above the body's resting y; the exit climb ends climbDistance above
     * it.
     */
    private int riseTargetY;
    private int startX;
    private int climbDistance;
    private int exitStep;
    private int introTimer;
    private boolean attacking;
    private boolean descended;
    /**
     * True while the body is within 1280 of a side bound, which makes handleHit ignore contact.
     */
    private boolean outOfRange;
    private Trigger tether;
    private ExplosionGimmick explosion;
    private BossPipe[] pipes;
    private Platform wall;

    protected Boss3(final int type, final int col, final int row, final int left, final int top, final int width, final int height) {
        super(type, col, row, left, top, width, height);
        this.faceOffsetX = 576;
        this.faceOffsetY = -768;
        this.waypointStepY = 512;
        this.waypointStepX = 256;
        this.riseSpeed = 320;
        this.lives = 8;
        this.idleTimer = 0;
        this.waitLimit = 10;
        this.climbSpeed = 512;
        this.climbDistance = 4096;
        this.introTimer = 0;
        this.attacking = false;
        this.descended = false;
        this.outOfRange = false;
        // The position is shifted back by the tile offsets times 8 before the first bounds update.
        this.posX -= this.tileOffsetX << 3;
        this.posY -= this.tileOffsetY << 3;
        this.arenaEntryX = 475136;
        this.arenaCenterX = 481536;
        (this.waypoints = new int[8][2])[0][0] = 494592;
        this.waypoints[0][1] = 136384;
        this.waypoints[1][0] = 494592;
        this.waypoints[1][1] = 141632;
        this.waypoints[2][0] = 468480;
        this.waypoints[2][1] = 136384;
        this.waypoints[3][0] = 468480;
        this.waypoints[3][1] = 141632;
        this.waypoints[4][0] = 478016;
        this.waypoints[4][1] = 124544;
        this.waypoints[5][0] = 485056;
        this.waypoints[5][1] = 124544;
        this.waypoints[6][0] = 478016;
        this.waypoints[6][1] = 153600;
        this.waypoints[7][0] = 485056;
        this.waypoints[7][1] = 153600;
        this.floorY = 139264;
        this.arenaBounds = new int[4];
        this.arenaBounds[0] = 491264;
        this.arenaBounds[1] = 471808;
        this.arenaBounds[2] = 131200;
        this.arenaBounds[3] = 148224;
        // Bounds must be set before the first frame so collision uses the adjusted position.
        this.relocate(this.posX, this.posY);
        if (Boss3.bossAnim == null) {
            Boss3.bossAnim = new Animation("/animation/boss3_real");
        }
        this.bodySprite = Boss3.bossAnim.createPlayer(0, true, 0);
        if (Boss3.shadowAnim == null) {
            Boss3.shadowAnim = new Animation("/animation/boss3_shadow");
        }
        this.shadowSprite = Boss3.shadowAnim.createPlayer(0, true, 0);
        if (Boss3.pipeAnim == null) {
            Boss3.pipeAnim = new Animation("/animation/boss3_pipe");
        }
        (this.pipeSprite = Boss3.pipeAnim.createPlayer()).stopAutoAdvance(true);
        if (Boss3.faceAnim == null) {
            Boss3.faceAnim = new Animation("/animation/boss3_face");
        }
        this.faceSprite = Boss3.faceAnim.createPlayer(0, true, 0);
        this.subState = 0;
        (this.pipes = new BossPipe[8])[0] = new BossPipe(24, this.waypoints[0][0] >> 6, this.waypoints[0][1] >> 6, false, 3, 0);
        this.pipes[1] = new BossPipe(24, this.waypoints[1][0] >> 6, this.waypoints[1][1] >> 6, false, 3, 0);
        this.pipes[2] = new BossPipe(24, this.waypoints[2][0] >> 6, this.waypoints[2][1] >> 6, false, 2, 0);
        this.pipes[3] = new BossPipe(24, this.waypoints[3][0] >> 6, this.waypoints[3][1] >> 6, false, 2, 0);
        this.pipes[4] = new BossPipe(24, this.waypoints[4][0] >> 6, this.waypoints[4][1] >> 6, false, 0, 1);
        this.pipes[5] = new BossPipe(24, this.waypoints[5][0] >> 6, this.waypoints[5][1] >> 6, false, 0, 1);
        this.pipes[6] = new BossPipe(24, this.waypoints[6][0] >> 6, this.waypoints[6][1] >> 6, true, 1, 0);
        this.pipes[7] = new BossPipe(24, this.waypoints[7][0] >> 6, this.waypoints[7][1] >> 6, true, 1, 0);
        // Pipes are registered as separate map objects and stay hidden until render shows them
        // once introTimer reaches 19.
        for (int i = 0; i < this.pipes.length; ++i) {
            MapObject.addObject(this.pipes[i]);
            this.pipes[i].visible = false;
        }
        // Wall that stays solid during the fight; state 3 turns solid off.
        this.wall = new Platform(21, 481792, 138752, 5312, -960, 0, 0);
        MapObject.addObject(this.wall);
    }

    @Override
    public void handleHit(final Player2 player, final int side) {
        if (this.finished) {
            return;
        }
        // Ignored after finishing, before the fight starts, while outOfRange, and for any player
        // other than MapObject.player; only state 2 has effects below.
        if (this.state > 1 && !this.outOfRange && player == MapObject.player) {
            if (MapObject.player.isGrounded()) {
                // Landing a hit while the boss is moving costs it a life
                if (this.attacking && this.lives > 0 && this.state == 2 && this.moveState == 1 && this.faceAnimId != 2) {
                    --this.lives;
                    MapObject.player.bounce();
                    // faceAnimId 2 blocks further life loss until update's timer clears it, and
                    // bodyAnimId 1 keeps this contact from hurting the player for the same span.
                    this.faceAnimId = 2;
                    this.bodyAnimId = 1;
                    // Reached on the eighth hit, since lives starts at 8.
                    if (this.lives == 0) {
                        this.state = 3;
                        // Pins the horizontal camera limits to the span now on screen so the
                        // defeat plays without scrolling.
                        final int left = MapView.getCamera().x;
                        final int right = left + MapView.VIEW_WIDTH;
                        MapView.setLeftBound(left);
                        MapView.setRightBound(right);
                        MapObject.addAt(this.explosion = new ExplosionGimmick(24, this.posX >> 6, this.posY >> 6, 0, 0, 0, 0), this.posX >> 6, this.posY >> 6);
                        this.stepCounter = 0;
                        // Sends the body toward arenaCenterX at 256 per frame; a body at 490000,
                        // right of 481536, gets velX -256.
                        if (this.arenaCenterX < this.posX) {
                            this.velX = -256;
                        } else {
                            this.velX = 256;
                        }
                        this.velY = 0;
                        // The part is thrown toward the center four times as fast and upward with
                        // -512 before gravity takes over in state 3.
                        if (this.arenaCenterX < this.partX) {
                            this.partVelX = -1024;
                        } else {
                            this.partVelX = 1024;
                        }
                        this.partVelY = -512;
                        this.landedCount = 0;
                        this.partLanded = 0;
                        this.faceSprite.setAnim(0);
                        SoundManager.getInstance().playSe(2);
                        return;
                    }
                    SoundManager.getInstance().playSe(2);
                    return;
                }
            } else if (this.state == 2 && this.moveState == 1 && this.bodyAnimId != 1 && this.attacking) {
                MapObject.player.takeDamage();
                this.faceAnimId = 1;
            }
        }
    }

    @Override
    public void update() {
        if (this.finished) {
            return;
        }
        // Start position kept for moveSteps after this frame's movement.
        final int prevX = this.posX;
        final int prevY = this.posY;
        // Labeled block so the nested switches in state 1 can leave the whole state switch at once
        // with break states.
        states: {
            switch (this.state) {
                case 0: {
                    if (MapObject.player.getX() >= this.arenaEntryX) {
                        this.state = 1;
                        this.subState = 0;
                        this.stepCounter = 0;
                        MapView.setLeftBound(7384);
                        MapView.setRightBound(7664);
                        // Camera limits around the arena; with a view height of 240 the top bound
                        // is min(2068, 2062) = 2062 and the bottom 2308.
                        MapView.setTopBound(Math.min(2248 - MapView.VIEW_HEIGHT * 3 / 4, 2062));
                        MapView.setBottomBound(2248 + MapView.VIEW_HEIGHT / 4);
                        // Only the first trigger sets bossFight and starts music: track 15 while
                        // Player2.speedUpTime is positive, 9 otherwise.
                        if (!super.introPlayed) {
                            MapObject.bossFight = true;
                            if (Player2.speedUpTime > 0) {
                                SoundManager.getInstance().playBgmTrack(15, true);
                            } else {
                                SoundManager.getInstance().playBgmTrack(9, true);
                            }
                            super.introPlayed = true;
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 1: {
                    switch (this.subState) {
                        case 0: {
                            // Waits 19 frames; introTimer then stays at 19, which render uses to
                            // start showing the pipes.
                            if (this.introTimer < 19) {
                                ++this.introTimer;
                                break states;
                            }
                            // Slides the pipes inward over 16 frames: 0–1 and 2–3 move their x
                            // toward each other, 4–5 and 6–7 their y.
                            if (this.stepCounter < 16) {
                                ++this.stepCounter;
                                this.waypoints[0][0] -= this.waypointStepX;
                                this.waypoints[1][0] -= this.waypointStepX;
                                this.waypoints[2][0] += this.waypointStepX;
                                this.waypoints[3][0] += this.waypointStepX;
                                this.waypoints[4][1] += this.waypointStepY;
                                this.waypoints[5][1] += this.waypointStepY;
                                this.waypoints[6][1] -= this.waypointStepY;
                                this.waypoints[7][1] -= this.waypointStepY;
                                break states;
                            }
                            // Sets every waypoint to the value the 16 steps reach, e.g. 494592 -
                            // 16 * 256 = 490496 and 124544 + 16 * 512 = 132736, then places the
                            // body at pipe 7.
                            this.subState = 1;
                            this.waypoints[0][0] = 490496;
                            this.waypoints[0][1] = 136384;
                            this.waypoints[1][0] = 490496;
                            this.waypoints[1][1] = 141632;
                            this.waypoints[2][0] = 472576;
                            this.waypoints[2][1] = 136384;
                            this.waypoints[3][0] = 472576;
                            this.waypoints[3][1] = 141632;
                            this.waypoints[4][0] = 478016;
                            this.waypoints[4][1] = 132736;
                            this.waypoints[5][0] = 485056;
                            this.waypoints[5][1] = 132736;
                            this.waypoints[6][0] = 478016;
                            this.waypoints[6][1] = 145408;
                            this.waypoints[7][0] = 485056;
                            this.waypoints[7][1] = 145408;
                            this.posX = this.waypoints[7][0];
                            this.posY = this.waypoints[7][1];
                            break states;
                        }
                        case 1: {
                            // From pipe 7's 145408 this takes 20 steps of 320, reaching 139008,
                            // before the next frame snaps it to floorY 139264.
                            if (this.posY > this.floorY) {
                                this.posY -= this.riseSpeed;
                            } else {
                                this.posY = this.floorY;
                                this.subState = 2;
                            }
                            break states;
                        }
                        case 2: {
                            // animCounter runs 0–16 waiting, shows face animation 1 until 26,
                            // returns to 0, then moves on at 42; it is never reset, so the pause
                            // plays once.
                            if (this.animCounter < 16) {
                                ++this.animCounter;
                                break states;
                            }
                            if (this.animCounter == 16) {
                                ++this.animCounter;
                                this.faceSprite.setAnim(1);
                                this.faceSprite.setLoop(true);
                                break states;
                            }
                            if (this.animCounter > 16 && this.animCounter < 26) {
                                ++this.animCounter;
                                break states;
                            }
                            if (this.animCounter == 26) {
                                ++this.animCounter;
                                this.faceSprite.setAnim(0);
                                this.faceSprite.setLoop(true);
                                break states;
                            }
                            if (this.animCounter > 26 && this.animCounter < 42) {
                                ++this.animCounter;
                                break states;
                            }
                            if (this.animCounter == 42) {
                                this.subState = 3;
                                break states;
                            }
                            break states;
                        }
                        case 3: {
                            // Rises to the upper row at waypoints[5][1], 132736, then starts the
                            // fight and creates the tether trigger at the position shifted right
                            // by 6.
                            if (this.posY > this.waypoints[5][1]) {
                                this.posY -= this.riseSpeed;
                            } else {
                                this.posY = this.waypoints[5][1];
                                this.state = 2;
                                this.moveState = 0;
                                this.tether = new Trigger(34, this.posX >> 6, this.posY >> 6, 0, 0, 0, 0);
                                this.landedCount = 0;
                            }
                            break states;
                        }
                        default: {
                            break states;
                        }
                    }
                }
                // Every branch of state 1 leaves with break states, so state 1 never falls through
                // into this case.
                case 2: {
                    // A zero face id is refreshed from the tether's hitCount; any nonzero id is
                    // held until faceAnimTimer has counted to 8, then it and the tether count are
                    // cleared.
                    if (this.faceAnimId == 0) {
                        this.faceAnimId = this.tether.hitCount;
                    }
                    if (this.faceAnimId != 0) {
                        if (this.faceAnimTimer < 8) {
                            ++this.faceAnimTimer;
                        } else {
                            this.faceAnimId = 0;
                            this.tether.hitCount = 0;
                            this.faceAnimTimer = 0;
                        }
                    }
                    // The hit pose is held for the same timer length as the face.
                    if (this.bodyAnimId == 1) {
                        if (this.bodyAnimTimer < 8) {
                            ++this.bodyAnimTimer;
                        } else {
                            this.bodyAnimId = 0;
                            this.bodyAnimTimer = 0;
                        }
                    }
                    switch (this.moveState) {
                        case 0: {
                            this.attacking = false;
                            // Waits 25 frames between dashes with attacking false, so contacts
                            // neither hurt the player nor cost a life.
                            if (this.idleTimer < 25) {
                                ++this.idleTimer;
                                break;
                            }
                            // Movement speed grows as the boss loses lives
                            if (this.lives >= 6) {
                                this.speedX = 458;
                                this.speedY = 330;
                            } else if (this.lives == 5) {
                                this.speedX = 549;
                                this.speedY = 396;
                            } else if (this.lives == 4) {
                                this.speedX = 549;
                                this.speedY = 400;
                            } else if (this.lives == 3 || this.lives == 2) {
                                this.speedX = 640;
                                this.speedY = 462;
                            } else if (this.lives == 1) {
                                this.speedX = 733;
                                this.speedY = 528;
                            }
                            // Example of the reroll below: body 1 and part 3 fall in the same {1,
                            // 3} pair, so the part is redrawn from the 4–7 range.
                            int bodyPoint = Rand.randomRange(0, 7);
                            int partPoint = Rand.randomRange(0, 7);
                            // Keep the shadow from starting on the same side as the body
                            switch (bodyPoint) {
                                case 0:
                                case 2: {
                                    if (partPoint == 0 || partPoint == 2) {
                                        partPoint = Rand.randomRange(3, 7);
                                        break;
                                    }
                                    break;
                                }
                                case 1:
                                case 3: {
                                    if (partPoint == 1 || partPoint == 3) {
                                        partPoint = Rand.randomRange(4, 7);
                                        break;
                                    }
                                    break;
                                }
                                case 4:
                                case 6: {
                                    if (partPoint == 4 || partPoint == 6) {
                                        partPoint = Rand.randomRange(0, 3);
                                        break;
                                    }
                                    break;
                                }
                                case 5:
                                case 7: {
                                    if (partPoint == 5 || partPoint == 7) {
                                        partPoint = Rand.randomRange(0, 4);
                                        break;
                                    }
                                    break;
                                }
                            }
                            // Both pieces jump straight to their start pipes.
                            this.posX = this.waypoints[bodyPoint][0];
                            this.posY = this.waypoints[bodyPoint][1];
                            this.partX = this.waypoints[partPoint][0];
                            this.partY = this.waypoints[partPoint][1];
                            // Direction from the start pipe: 0–1 move left, 2–3 right, 4–5 down,
                            // 6–7 up; transform 2 always goes with face offset -448 and transform
                            // 0 with 576.
                            switch (bodyPoint) {
                                case 0:
                                case 1: {
                                    this.velX = -Math.abs(this.speedX);
                                    this.velY = 0;
                                    this.bodySprite.setTransform(0);
                                    this.faceSprite.setTransform(0);
                                    this.faceOffsetX = 576;
                                    break;
                                }
                                case 2:
                                case 3: {
                                    this.velX = Math.abs(this.speedX);
                                    this.velY = 0;
                                    this.bodySprite.setTransform(2);
                                    this.faceSprite.setTransform(2);
                                    this.faceOffsetX = -448;
                                    break;
                                }
                                case 4:
                                case 5: {
                                    this.velX = 0;
                                    this.velY = Math.abs(this.speedY);
                                    if (bodyPoint == 4) {
                                        this.bodySprite.setTransform(2);
                                        this.faceSprite.setTransform(2);
                                        this.faceOffsetX = -448;
                                        break;
                                    }
                                    this.bodySprite.setTransform(0);
                                    this.faceSprite.setTransform(0);
                                    this.faceOffsetX = 576;
                                    break;
                                }
                                case 6:
                                case 7: {
                                    this.velX = 0;
                                    this.velY = -Math.abs(this.speedY);
                                    if (bodyPoint == 6) {
                                        this.bodySprite.setTransform(2);
                                        this.faceSprite.setTransform(2);
                                        this.faceOffsetX = -448;
                                        break;
                                    }
                                    this.bodySprite.setTransform(0);
                                    this.faceSprite.setTransform(0);
                                    this.faceOffsetX = 576;
                                    break;
                                }
                            }
                            // The second piece uses the same direction mapping, with only its
                            // shadow sprite turned.
                            switch (partPoint) {
                                case 0:
                                case 1: {
                                    this.partVelX = -Math.abs(this.speedX);
                                    this.partVelY = 0;
                                    this.shadowSprite.setTransform(0);
                                    break;
                                }
                                case 2:
                                case 3: {
                                    this.partVelX = Math.abs(this.speedX);
                                    this.partVelY = 0;
                                    this.shadowSprite.setTransform(2);
                                    break;
                                }
                                case 4:
                                case 5: {
                                    this.partVelX = 0;
                                    this.partVelY = Math.abs(this.speedY);
                                    if (partPoint == 4) {
                                        this.shadowSprite.setTransform(2);
                                        break;
                                    }
                                    this.shadowSprite.setTransform(0);
                                    break;
                                }
                                case 6:
                                case 7: {
                                    this.partVelX = 0;
                                    this.partVelY = -Math.abs(this.speedY);
                                    if (partPoint == 6) {
                                        this.shadowSprite.setTransform(2);
                                        break;
                                    }
                                    this.shadowSprite.setTransform(0);
                                    break;
                                }
                            }
                            this.moveState = 1;
                            this.idleTimer = 0;
                            break;
                        }
                        case 1: {
                            this.attacking = true;
                            // Body's next x within 1280 of either side bound sets outOfRange,
                            // which handleHit checks before anything else.
                            if (this.posX + this.velX < this.arenaBounds[1] + 1280 || this.posX + this.velX > this.arenaBounds[0] - 1280) {
                                this.outOfRange = true;
                            } else {
                                this.outOfRange = false;
                            }
                            // The same margin for the second piece sets the tether's hit flag.
                            if (this.partX + this.partVelX < this.arenaBounds[1] + 1280 || this.partX + this.partVelX > this.arenaBounds[0] - 1280) {
                                this.tether.hit = true;
                            } else {
                                this.tether.hit = false;
                            }
                            // Both pieces advance only if both next positions lie inside all four
                            // bounds; otherwise nothing moves and moveState 0 starts the next
                            // wait. A body from pipe 0 at 490496 moving -458 stops once its next x
                            // would drop below 471808.
                            if (this.posX + this.velX >= this.arenaBounds[1] && this.posX + this.velX <= this.arenaBounds[0] && this.partX + this.partVelX >= this.arenaBounds[1] && this.partX + this.partVelX <= this.arenaBounds[0] && this.posY + this.velY >= this.arenaBounds[2] && this.posY + this.velY <= this.arenaBounds[3] && this.partY + this.partVelY >= this.arenaBounds[2] && this.partY + this.partVelY <= this.arenaBounds[3]) {
                                this.posX += this.velX;
                                this.posY += this.velY;
                                this.partX += this.partVelX;
                                this.partY += this.partVelY;
                                break;
                            }
                            this.moveState = 0;
                            break;
                        }
                    }
                    // The tether follows the second piece every frame and the sprites take the
                    // current ids.
                    this.tether.moveTo(this.partX, this.partY);
                    this.faceSprite.setAnim(this.faceAnimId);
                    this.bodySprite.setAnim(this.bodyAnimId);
                    break;
                }
                case 3: {
                    // Each defeat frame keeps the wall passable, the tether off and the explosion
                    // at the body.
                    this.wall.solid = false;
                    this.tether.disabled = true;
                    this.explosion.scatter(this.posX, this.posY);
                    // Pipes slide back the way they came over 16 frames, after which descended
                    // hides them in render.
                    if (this.stepCounter < 16) {
                        ++this.stepCounter;
                        this.waypoints[0][0] += this.waypointStepX;
                        this.waypoints[1][0] += this.waypointStepX;
                        this.waypoints[2][0] -= this.waypointStepX;
                        this.waypoints[3][0] -= this.waypointStepX;
                        this.waypoints[4][1] -= this.waypointStepY;
                        this.waypoints[5][1] -= this.waypointStepY;
                        this.waypoints[6][1] += this.waypointStepY;
                        this.waypoints[7][1] += this.waypointStepY;
                    }
                    else {
                        this.descended = true;
                    }
                    // The body bounces twice on the ground before settling
                    if (this.posY + this.velY + 1600 > this.findGround(this.posX, this.posY) && this.landedCount == 0) {
                        // 1600 is half the 3200 height set in relocate, so the bottom of the box
                        // rests on the ground returned by findGround.
                        this.posY = this.findGround(this.posX, this.posY) - 1600;
                        this.velY = -1280;
                        this.landedCount = 1;
                    }
                    else if (this.posY + this.velY + 1600 > this.findGround(this.posX, this.posY) && this.landedCount == 1) {
                        this.posY = this.findGround(this.posX, this.posY) - 1600;
                        this.velY = -640;
                        this.landedCount = 2;
                    }
                    else if (this.posY + this.velY + 1600 > this.findGround(this.posX, this.posY) && this.landedCount == 2) {
                        // The third contact leaves the body resting and sets up the exit players
                        // and a thrown piece starting at the body with velocity (-1600, -320).
                        this.posY = this.findGround(this.posX, this.posY) - 1600;
                        if (Boss3.partAnim == null) {
                            Boss3.partAnim = new Animation("/animation/boss3_part");
                        }
                        this.partSprite = Boss3.partAnim.createPlayer(0, true, 0);
                        if (Boss3.boatAnim == null) {
                            Boss3.boatAnim = new Animation("/animation/pod_boat");
                        }
                        this.boatSprite = Boss3.boatAnim.createPlayer(0, true, 0);
                        if (Boss3.podFaceAnim == null) {
                            Boss3.podFaceAnim = new Animation("/animation/pod_face");
                        }
                        this.podFaceSprite = Boss3.podFaceAnim.createPlayer(4, true, 0);
                        this.podX = this.posX;
                        this.podY = this.posY;
                        this.podVelX = -1600;
                        this.podVelY = -320;
                    }
                    else {
                        // Airborne: horizontal speed is constant and gravity adds to the vertical
                        // speed.
                        this.posX += this.velX;
                        this.velY += MapObject.gravity;
                        this.posY += this.velY;
                    }
                    // The part bounces the same way, twice, and then rests on the ground.
                    if (this.partY + this.partVelY + 1600 > this.findGround(this.partX, this.partY) && this.partLanded == 0) {
                        this.partY = this.findGround(this.partX, this.partY) - 1600;
                        this.partVelY = -1280;
                        this.partLanded = 1;
                    }
                    else if (this.partY + this.partVelY + 1600 > this.findGround(this.partX, this.partY) && this.partLanded == 1) {
                        this.partY = this.findGround(this.partX, this.partY) - 1600;
                        this.partVelY = -640;
                        this.partLanded = 2;
                    }
                    else if (this.partY + this.partVelY + 1600 > this.findGround(this.partX, this.partY) && this.partLanded == 2) {
                        this.partY = this.findGround(this.partX, this.partY) - 1600;
                    }
                    else {
                        this.partX += this.partVelX;
                        this.partVelY += MapObject.gravity;
                        this.partY += this.partVelY;
                    }
                    // When the explosion finishes: record the climb start 3072 above the resting
                    // spot and startX, end bossFight, report the defeat and return to the stage
                    // music.
                    if (this.explosion.done) {
                        this.state = 4;
                        this.landed = false;
                        this.exitStep = 0;
                        this.waitTimer = 0;
                        this.riseTargetY = this.posY - 3072;
                        this.startX = this.posX;
                        MapObject.bossFight = false;
                        Player2.onBossDefeated();
                        SoundManager.getInstance().playBgmTrack(StageProgress.getStageBgm(), true);
                        break;
                    }
                    break;
                }
                case 4: {
                    // The thrown piece lands with its own position on the ground, without the 1600
                    // offset the body uses.
                    if (this.podY + this.podVelY > this.findGround(this.podX, this.podY)) {
                        this.podY = this.findGround(this.podX, this.podY);
                        this.landed = true;
                    }
                    else {
                        this.podX += this.podVelX;
                        this.podVelY += MapObject.gravity;
                        this.podY += this.podVelY;
                    }
                    // After the piece lands the body is hidden and render draws the boat and pod
                    // face at posX/posY.
                    if (this.landed) {
                        ++this.waitTimer;
                        // After waitLimit (10) frames the body climbs 512 per frame toward
                        // riseTargetY - climbDistance, 3072 + 4096 = 7168 above its resting y.
                        if (this.waitTimer >= this.waitLimit && this.posY >= this.riseTargetY - this.climbDistance) {
                            this.posY -= this.climbSpeed;
                        }
                        // Reaching the top plays boat animation 1 once.
                        if (this.posY <= this.riseTargetY - this.climbDistance && this.exitStep == 0) {
                            this.posY = this.riseTargetY - this.climbDistance;
                            this.podFaceSprite.setAnim(0);
                            this.boatSprite.setAnim(1);
                            this.boatSprite.setLoop(false);
                            this.exitStep = 1;
                        }
                        // Each later step waits for isEnded on the non-looping boat animation:
                        // step 2 replays it with transform 2, step 3 loops animation 0.
                        if (this.exitStep == 1 && this.boatSprite.isEnded()) {
                            this.podFaceSprite.setAnim(0);
                            this.podFaceSprite.setTransform(2);
                            this.podFaceSprite.setLoop(true);
                            this.boatSprite.setAnim(1);
                            this.boatSprite.setTransform(2);
                            this.boatSprite.setLoop(false);
                            this.exitStep = 2;
                        }
                        if (this.exitStep == 2 && this.boatSprite.isEnded()) {
                            this.boatSprite.setAnim(0);
                            this.boatSprite.setTransform(2);
                            this.boatSprite.setLoop(true);
                            this.exitStep = 3;
                        }
                        // Steps 3 and 4 move the body right by climbSpeed every frame.
                        if (this.exitStep == 3 || this.exitStep == 4) {
                            this.posX += this.climbSpeed;
                        }
                        // Once travel exceeds 4096 (the 9th frame at 512) a Cage is added at the
                        // camera's horizontal center and top edge, converted with << 6, and the
                        // view is frozen.
                        if (this.posX - this.startX > this.climbDistance && this.exitStep == 3) {
                            final int cageX = MapView.getCamera().x + (MapView.VIEW_WIDTH >> 1) << 6;
                            final int cageY = MapView.getCamera().y << 6;
                            MapObject.addObject(new Cage(cageX, cageY));
                            MapView.setFrozen(true);
                            this.exitStep = 4;
                            break;
                        }
                        break;
                    }
                    break;
                }
            }
        }
        // Pipes follow the waypoints every frame, whether or not they are visible.
        for (int i = 0; i < this.pipes.length; ++i) {
            this.pipes[i].moveTo(this.waypoints[i][0], this.waypoints[i][1]);
        }
        // Bounds follow the new position before moveSteps gets this frame's start and end points.
        this.relocate(this.posX, this.posY);
        this.moveSteps(prevX, prevY, this.posX, this.posY);
    }

    @Override
    public void render(final Painter g) {
        // The second piece is drawn from the fight onward, through the defeat and the exit.
        if (this.state >= 2) {
            MapObject.drawSprite(g, this.shadowSprite, this.partX, this.partY);
        }
        // Body and face are drawn from the first rise until the thrown piece lands.
        if (this.state >= 1 && this.subState > 0 && !this.landed) {
            this.draw(g, this.bodySprite);
            MapObject.drawSprite(g, this.faceSprite, this.posX + this.faceOffsetX, this.posY + this.faceOffsetY);
        }
        if (this.landed) {
            MapObject.drawSprite(g, this.boatSprite, this.posX, this.posY + 640);
            MapObject.drawSprite(g, this.podFaceSprite, this.posX, this.posY - 1024);
        }
        if (this.explosion != null) {
            this.explosion.render(g);
        }
        // The thrown piece is drawn at its own position only while it is still falling in state 4.
        if (this.partSprite != null && this.state == 4 && !this.landed) {
            MapObject.drawSprite(g, this.partSprite, this.podX, this.podY);
        }
        this.drawDebugBounds(g);
        // Pipe visibility is reset on every draw: shown once the intro wait is over, hidden after
        // the defeat slide ends and in state 4.
        if (this.state != 4 && this.introTimer == 19 && !this.descended) {
            for (int i = 0; i < this.pipes.length; ++i) {
                this.pipes[i].visible = true;
            }
        }
        else {
            for (int i = 0; i < this.pipes.length; ++i) {
                this.pipes[i].visible = false;
            }
        }
    }

    @Override
    public void relocate(final int centerX, final int centerY) {
        // Square 3200 box centered on the point; the 1600 ground offsets in update use its half
        // size.
        super.bounds.setPosAndSize(centerX - 1600, centerY - 1600, 3200, 3200);
    }

    @Override
    public void release() {
        // Drops per-instance players and helper objects; the static Animations stay loaded for
        // later instances.
        this.bodySprite = null;
        this.shadowSprite = null;
        this.faceSprite = null;
        this.pipeSprite = null;
        this.partSprite = null;
        this.boatSprite = null;
        this.podFaceSprite = null;
        this.tether = null;
        this.explosion = null;
    }

    @Override
    public int getLayer() {
        return 3;
    }
}
