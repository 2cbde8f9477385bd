/**
 * Moves a boss's arm of six points, from a root to a hand, and handles contact with it; the boss's
 * own update and render only return. Each frame the caller passes the root position, a state and a
 * velocity to updateArm, which advances a stored angle and places the points along it. State 1
 * swings the arm back and forth. States 4 and 3 each end a sweep by setting phase to the other: in
 * 4 the arm swings from the root, and in 3 it pivots around a hand held at the anchor. State 5
 * scatters the pieces to fall and bounce. Phase 5 also stops handleHit from doing damage and stops
 * relocate from moving the hit box, and renderArm draws the points from the last updateArm call.
 */
final class Boss1 extends Enemy {
    /**
     * Hand size used in state 5; half of it, 1056, is how far the hand's centre stays above the
     * ground.
     */
    private int handSize;
    /**
     * Spacing between neighbouring points, so points 0 to 4 sit 0, 1152, 2304, 3456 and 4608 from
     * the root.
     */
    private int segmentLength;
    /**
     * Extra reach of the hand past the last segment, which puts the hand 4 * 1152 + 1536 = 6144
     * from the root.
     */
    private int handLength;
    /**
     * Angle added on each updateArm call. At 320 in state 1, a sweep from 10880 to 23680 takes 40
     * calls; states 3 and 4 overwrite it with 1137 and 914.
     */
    public int swingSpeed;
    /**
     * Set by updateArm: 4 or 3 when a state 3 or 4 sweep ends, 5 once the arm breaks apart.
     */
    public int phase;
    /**
     * updateArm only ever clears this, at the end of each state 3 or 4 sweep.
     */
    public boolean armActive;
    /**
     * Swing angle times 64: it is shifted right by 6 before each TrigTable lookup, so the limits
     * 10880 and 23680 become indexes 170 and 370.
     */
    private int angle;
    /**
     * Swing sign, +1 or -1, flipped at each end of a sweep.
     */
    private int direction;
    private AnimationPlayer armSprite;
    private AnimationPlayer boomSprite;
    /**
     * Six x,y points: indexes 0 to 4 run from the root outwards, and index 5 is the hand.
     */
    private int[][] armPoints;
    /**
     * Each point's position before its last airborne step in state 5; burst sprites are drawn
     * there.
     */
    private int[][] prevPoints;
    /**
     * Hand position captured when a state 4 sweep ends in phase 3; state 3 holds the hand at this
     * point.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Set on the first state 5 call so that the sideways fall speeds are mirrored at most once.
     */
    private boolean reversed;
    /**
     * Sideways speed of each point in state 5, from -450 for point 0 to 450 for the hand, so the
     * pieces fan out.
     */
    private int[] fallSpeedsX;
    /**
     * One vertical speed shared by all six points in state 5, starting upward at -1200.
     */
    private int fallVelocity;
    /**
     * Counts landings in state 5: landings at 0 and 1 bounce at -900 and -600, and at 2 the arm is
     * no longer drawn.
     */
    private int bounceStage;
    /**
     * Loaded by the first instance and shared by every later one.
     */
    public static Animation armSprites;
    public static Animation boomSprites;

    protected Boss1(int type, int col, int row, int left, int top, int width, int height) {
        // The type argument is ignored and 31 is always passed up.
        super(31, col, row, left, top, width, height);
        this.handSize = 2112;
        this.segmentLength = 1152;
        this.handLength = 1536;
        this.swingSpeed = 320;
        this.direction = 1;
        this.posX -= super.tileOffsetX << 3;
        this.posY -= this.tileOffsetY << 3;
        // Starts 320 below the low limit, so the first state 1 call lands exactly on 10880.
        this.angle = 10560;
        if (armSprites == null) {
            armSprites = new Animation("/animation/boss1_arm");
        }

        this.armSprite = armSprites.createPlayer(0, true, 0);
        if (boomSprites == null) {
            boomSprites = new Animation("/animation/boom");
        }

        this.boomSprite = boomSprites.createPlayer(0, true, 0);
        this.armPoints = new int[6][2];
        this.prevPoints = new int[6][2];
        this.reversed = false;
        this.fallSpeedsX = new int[6];
        this.fallSpeedsX[0] = -450;
        this.fallSpeedsX[1] = -300;
        this.fallSpeedsX[2] = -150;
        this.fallSpeedsX[3] = 150;
        this.fallSpeedsX[4] = 300;
        this.fallSpeedsX[5] = 450;
        this.fallVelocity = -1200;
    }

    public final void handleHit(Player2 player, int touchSide) {
        if (this.finished) {
            return;
        }
        // Any contact by the current player hurts them until the arm breaks apart in phase 5.
        if (player == MapObject.player && this.phase != 5) {
            MapObject.player.takeDamage();
        }
    }

    public final void update() {
        if (this.finished) {
            return;
        }
    }

    /**
     * Returns the point the caller should attach to: point 0 in state 3, where the hand is the
     * fixed end, and the hand otherwise. Other state values change nothing and return the hand.
     */
    public final int[] updateArm(int rootX, int rootY, int bossState, int bossVelocity) {
        if (this.finished) {
            return this.armPoints[0];
        }
        // The hand's position before this step; each case passes it to moveSteps together with the
        // hand's new position.
        int endX = this.armPoints[5][0];
        int endY = this.armPoints[5][1];

        switch (bossState) {
            case 1:
                if (this.direction > 0) {
                    this.angle += this.direction * this.swingSpeed;
                    // Reaching either limit clamps the angle, reverses the swing and shakes the
                    // view by 8.
                    if (this.angle >= 23680) {
                        this.angle = 23680;
                        this.direction = -this.direction;
                        MapView.shake(8);
                    }
                } else {
                    this.angle += this.direction * this.swingSpeed;
                    if (this.angle <= 10880) {
                        this.angle = 10880;
                        this.direction = -this.direction;
                        MapView.shake(8);
                    }
                }

                // Points lie on a straight line from the root; for example, point 2 is 2304 * cos
                // / 100 left of rootX, where cos is the table value at angle >> 6.
                for (int i = 0; i < this.armPoints.length - 1; i++) {
                    this.armPoints[i][0] =
                            rootX - (this.segmentLength * i * (TrigTable.cos(this.angle >> 6)) / 100);
                    this.armPoints[i][1] =
                            rootY + (this.segmentLength * i * (TrigTable.sin(this.angle >> 6)) / 100);
                }

                // The hand lies on the same line at (1152 << 2) + 1536 = 6144.
                this.armPoints[5][0] =
                        rootX - (((this.segmentLength << 2) + this.handLength) * (TrigTable.cos(this.angle >> 6)) / 100);
                this.armPoints[5][1] =
                        rootY + (((this.segmentLength << 2) + this.handLength) * (TrigTable.sin(this.angle >> 6)) / 100);

                moveSteps(endX, endY, this.armPoints[5][0], this.armPoints[5][1]);
                break;

            case 3:
                this.swingSpeed = 1137;
                // The sign of the boss velocity decides which end finishes the sweep. Reaching
                // that end pins the angle, sets phase 4 and clears armActive; the other end only
                // reverses the swing.
                if (bossVelocity > 0) {
                    if (this.direction > 0) {
                        if (this.angle <= 10880) {
                            this.angle = 10880;
                            this.direction = -this.direction;
                        } else {
                            this.angle += this.direction * this.swingSpeed;
                        }
                    } else if (this.angle + (this.direction * this.swingSpeed) <= 23680) {
                        this.angle = 23680;
                        this.phase = 4;
                        this.armActive = false;
                    } else {
                        this.angle += this.direction * this.swingSpeed;
                    }
                } else if (this.direction > 0) {
                    if (this.angle + (this.direction * this.swingSpeed) >= 10880) {
                        this.angle = 10880;
                        this.phase = 4;
                        this.armActive = false;
                    } else {
                        this.angle += this.direction * this.swingSpeed;
                    }
                } else if (this.angle >= 23680) {
                    this.angle = 23680;
                    this.direction = -this.direction;
                } else {
                    this.angle += this.direction * this.swingSpeed;
                }

                this.armPoints[5][0] = this.anchorX;
                this.armPoints[5][1] = this.anchorY;

                // the hand stays anchored and the segments swing back from it
                for (int i = 1; i < this.armPoints.length; i++) {
                    // Point 5 - i lies handLength + (i - 1) * segmentLength from the anchor, with
                    // signs opposite to states 1 and 4, so point 4 is 1536 away and point 0 is
                    // 6144 away.
                    this.armPoints[5 - i][0] = this.anchorX
                            + (((this.segmentLength * (i - 1)) + this.handLength)
                            * (TrigTable.cos(this.angle >> 6)) / 100);
                    this.armPoints[5 - i][1] = this.anchorY
                            - (((this.segmentLength * (i - 1)) + this.handLength)
                            * (TrigTable.sin(this.angle >> 6)) / 100);
                }

                moveSteps(endX, endY, this.armPoints[5][0], this.armPoints[5][1]);
                break;

            case 4:
                this.swingSpeed = 914;
                if (bossVelocity > 0) {
                    if (this.direction > 0) {
                        if (this.angle >= 23680) {
                            this.angle = 23680;
                            this.direction = -this.direction;
                        } else {
                            this.angle += this.direction * this.swingSpeed;
                        }
                    } else if (this.angle + (this.direction * this.swingSpeed) <= 10880) {
                        this.angle = 10880;
                        this.phase = 3;
                        this.armActive = false;
                    } else {
                        this.angle += this.direction * this.swingSpeed;
                    }
                } else if (this.direction > 0) {
                    if (this.angle + (this.direction * this.swingSpeed) >= 23680) {
                        this.angle = 23680;
                        this.phase = 3;
                        this.armActive = false;
                    } else {
                        this.angle += this.direction * this.swingSpeed;
                    }
                } else if (this.angle <= 10880) {
                    this.angle = 10880;
                    this.direction = -this.direction;
                } else {
                    this.angle += this.direction * this.swingSpeed;
                }

                for (int i = 0; i < this.armPoints.length - 1; i++) {
                    this.armPoints[i][0] =
                            rootX - (this.segmentLength * i * (TrigTable.cos(this.angle >> 6)) / 100);
                    this.armPoints[i][1] =
                            rootY + (this.segmentLength * i * (TrigTable.sin(this.angle >> 6)) / 100);
                }

                this.armPoints[5][0] =
                        rootX - (((this.segmentLength << 2) + this.handLength) * (TrigTable.cos(this.angle >> 6)) / 100);
                this.armPoints[5][1] =
                        rootY + (((this.segmentLength << 2) + this.handLength) * (TrigTable.sin(this.angle >> 6)) / 100);

                // After a sweep ends in phase 3, the hand becomes the anchor and the angle moves
                // by 23040, which is 360 << 6: 23680 becomes 640 and 10880 becomes 33920.
                if (this.phase == 3) {
                    this.anchorX = this.armPoints[5][0];
                    this.anchorY = this.armPoints[5][1];
                    if (this.angle == 23680) {
                        this.angle -= 23040;
                    }
                    if (this.angle == 10880) {
                        this.angle += 23040;
                    }
                    MapView.shake(8);
                }

                moveSteps(endX, endY, this.armPoints[5][0], this.armPoints[5][1]);
                break;

            case 5:
                this.phase = 5;
                // If the hand is left of point 0, all sideways speeds are negated once, so the
                // hand still moves away from point 0.
                if (!this.reversed) {
                    if (this.armPoints[5][0] < this.armPoints[0][0]) {
                        for (int i = 0; i < this.fallSpeedsX.length; i++) {
                            this.fallSpeedsX[i] = -this.fallSpeedsX[i];
                        }
                    }
                    this.reversed = true;
                }

                for (int i = 0; i < this.fallSpeedsX.length; i++) {
                    int half;
                    // Clearance above the ground: 1056 for the hand and 576 for a segment.
                    if (i == 5) {
                        half = this.handSize >> 1;
                    } else {
                        half = this.segmentLength >> 1;
                    }

                    // A point that reaches the ground is snapped onto it. Any point's landing
                    // advances bounceStage: stage 0 sets -900, stage 1 sets -600, and from stage 2
                    // on a landing only snaps the point.
                    if (this.armPoints[i][1] + half
                            >= findGround(this.armPoints[i][0], this.armPoints[i][1])) {
                        this.armPoints[i][1] = findGround(this.armPoints[i][0], this.armPoints[i][1]) - half;
                        switch (this.bounceStage) {
                            case 0:
                                this.fallVelocity = -900;
                                this.bounceStage = 1;
                                break;
                            case 1:
                                this.fallVelocity = -600;
                                this.bounceStage = 2;
                                break;
                        }
                    } else {
                        // Only airborne points record prevPoints, so each burst stays where its
                        // point last moved.
                        this.prevPoints[i][0] = this.armPoints[i][0];
                        this.prevPoints[i][1] = this.armPoints[i][1];
                        this.armPoints[i][0] += this.fallSpeedsX[i];
                        // Gravity >> 3 is added once per airborne point, so with six points in the
                        // air the shared speed grows by 6 * (gravity >> 3) in one call.
                        this.fallVelocity += MapObject.gravity >> 3;
                        this.armPoints[i][1] += this.fallVelocity;
                    }
                }

                moveSteps(endX, endY, this.armPoints[5][0], this.armPoints[5][1]);
                break;
        }

        return (bossState == 3) ? this.armPoints[0] : this.armPoints[5];
    }

    public final void render(Painter g) {
        if (this.finished) {
            return;
        }
    }

    public final void renderArm(Painter g) {
        if (this.finished) {
            return;
        }
        // A single shared player draws every point, so its animation is switched before each draw:
        // 1 for the hand and 0 for segments.
        for (int i = 0; i < this.armPoints.length; i++) {
            if (i == this.armPoints.length - 1) {
                this.armSprite.setAnim(1);
                this.armSprite.setLoop(true);
            } else {
                this.armSprite.setAnim(0);
                this.armSprite.setLoop(true);
            }

            // While phase 5 bounces continue, a burst is drawn at each previous point; once
            // bounceStage reaches 2, nothing is drawn.
            if (this.phase == 5 && this.bounceStage < 2) {
                MapObject.drawSprite(g, this.boomSprite, this.prevPoints[i][0],
                        this.prevPoints[i][1]);
            }
            if (this.bounceStage < 2) {
                MapObject.drawSprite(g, this.armSprite, this.armPoints[i][0],
                        this.armPoints[i][1]);
            }

        }

        drawDebugBounds(g);
    }

    /**
     * Ignores x and y: the hit box is a 2176 square centred on the hand, 1088 each side, and it
     * stops following the arm in phase 5.
     */
    public final void relocate(int x, int y) {
        // Recreated as zeros if release cleared it.
        if (this.armPoints == null) {
            this.armPoints = new int[6][2];
        }
        if (this.phase != 5) {
            bounds.setPosAndSize(this.armPoints[5][0] - 1088,
                    this.armPoints[5][1] - 1088, 2176, 2176);
        }
    }

    public final void release() {
        this.armSprite = null;
        this.boomSprite = null;
        this.armPoints = null;
        this.prevPoints = null;
        this.fallSpeedsX = null;
    }
}
