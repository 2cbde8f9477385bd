/**
 * Final boss AI driven by a state machine.
 * The boss appears when the player reaches the arena, then alternates between ground dashes,
 * air dives, guard stances and lance throws, choosing its next move at random.
 * Each hit reduces its health; at half health it switches to a second set of moves.
 * When its health runs out it explodes into debris and escapes in a pod boat.
 */
final class BossEnemy extends BossBase {
    /**
     * Subtracted from arenaX in the static block, so the boss wakes once the player is 232 units
     * left of the arena's left edge.
     */
    private static final int START_TRIGGER = 232;       //活動開始ラインまでの距離
    private static final int CAMERA_END = 9360;         //画面終了座標
    /**
     * Left edge of the arena in camera units: one screen width left of 9496, which state 1 sets as
     * the right camera bound.
     */
    private static int arenaX;
    /**
     * startTrigger, introTrigger and anchorX are stored scaled by 64 (<<6), so they compare
     * directly with posX and the player's X.
     */
    private static int startTrigger;
    private static int introTrigger;
    /**
     * Horizontal midpoint of the arena, scaled by 64; with a screen width of 400, arenaX is 9096,
     * the midpoint is (9096+9496)>>1 = 9296, and anchorX is 9296*64 = 594944.
     */
    private static int anchorX;
    /**
     * Right camera bound once the escape starts; with CAMERA_END as the left bound, the view after
     * defeat spans exactly one screen width.
     */
    private static int cameraEnd = CAMERA_END + Screen2.screenWidth;
    /**
     * Set by handleHit once the guard has taken MAX_HIT counted blows; states 17 and 34 then drop
     * the guard even while the player keeps attacking.
     */
    private boolean guardBroken = false;
    private int hitCount = 0; //攻撃ヒット数 15回で理不尽連撃を堪えきれなくなる
    /**
     * hitCount is reset to 0 whenever a guard starts and counts up to 15; the next guarded contact
     * after that sets guardBroken instead.
     */
    private static final int MAX_HIT = 15;
    /**
     * Fixed spawn point of the escape pod, already scaled by 64 like posX and posY.
     */
    private static final int PODBOAT_POSX = 609792; // ポッドボート出現X
    private static final int PODBOAT_POSY = 69120;    // ポッドボート出現Y
    //ラスボス画像
    private static Animation bossAnimSource;
    /**
     * The four Animation sources are static and created only when null, so every boss instance
     * shares one load until releaseSharedAnimations clears them.
     */
    private static Animation boomAnimSource;
    private static Animation podBoatSheet;
    private static Animation podFaceSheet;
    /**
     * Per-instance players made from the shared sources; each keeps its own frame, loop and flip.
     */
    private AnimationPlayer bossAnim;
    private AnimationPlayer boomAnim;
    private AnimationPlayer podBoatAnim;
    private AnimationPlayer podFaceAnim;
    /**
     * Values 0 to 2 run the intro, 3 to 18 the first move set, 19 to 35 the second, and 36 to 40
     * the death, debris and escape.
     */
    private int state;                    // 動作管理変数
    /**
     * Set just before control passes to state 3 or 20, and read by chooseNextState to pick the
     * table for the next move.
     */
    private int lastState;                //直前の動作管理変数
    /**
     * Draw position of the boom effect, copied from the position at the start of each update and
     * then kept above the ground.
     */
    private int boomX, boomY;
    //動作遷移のためのタイマ用変数
    private int waitTimer = 0;          // 待ち時間
    /**
     * Counts the pause frames of states 5 and 21 up to stateDuration, and is reset when the run
     * ends.
     */
    private int stateTimer;
    private int stateDuration = 16;    // 状態用
    /**
     * Zone result from Actor.getDistanceZone; only zone 0 together with an attacking, grounded
     * player makes the boss guard.
     */
    private int sightZone;
    /**
     * Shared by the watch states 4 and 19; it counts to 24 and is reset when the watch times out.
     */
    private int searchTimer = 0;        // プレイヤー検出用
    /**
     * Its sign is turned toward the player by the setAnim helpers; its magnitude (768) also sets
     * the knockback, the hurt bounce and the rise speed of state 23.
     */
    private int moveSpeed = -768;       // 移動速度
    /**
     * Its sign is set only in chooseNextState for states 5 and 21, so the run heads toward anchorX
     * and on to the far arena edge.
     */
    private int runSpeed = 1080;     // 横移動速度
    /**
     * Horizontal limits for runs and dive targets, scaled by 64; minX follows the arena edge and
     * maxX is fixed.
     */
    private int maxX, minX;             // 移動範囲
    private int fallOffset = 5632; // 静止位置に行くまでの高さ
    /**
     * Apex of the rise, computed from the landed start height: 5632 above the ground, which takes
     * 5632/704 = 8 frames at riseSpeed in state 7.
     */
    private int jumpLimit; //Y座標移動範囲
    /**
     * Holds posX minus anchorX while choosing a run, posX minus the player's X at the dive apex,
     * and is passed to shieldEffect each frame.
     */
    private int sideOffset;                     // ボスとプレイヤーとの位置関係
    private int riseSpeed = 704; // 上昇速度
    /**
     * 1536 is 24 units once scaled down; moveHorizontally applies knockback only if the boss stays
     * this far from both camera edges.
     */
    private int edgeMargin = 1536; //左右画面外防止

    /**
     * Hit box size, scaled by 64; relocate hangs it from posY upward and normally centres it on
     * posX.
     */
    private int boxWidth = 1024;
    private int boxHeight = 1664;

    //前方突進攻撃で使う
    private int dashSpeedX = -772;      //x移動速度
    private int dashSpeedY = 140;      //y移動速度
    /**
     * The dive stops this far short of the player, on the boss's side: 2304 is 36 units.
     */
    private int dashTargetOffset = 2304; // プレイヤーとの距離

    /**
     * Half the moveSpeed magnitude: a hit while the player moves right gives +384, otherwise -384.
     */
    private int knockback; // 殴られた時の後退速度
    /**
     * Vertical speed: set to -768 on a hit so the boss bounces up, zeroed before a dive's fall,
     * then increased by MapObject.gravity each falling frame.
     */
    private int velocityY; // 重力による加速移動
    /**
     * Set on the frame a run is clamped at minX or maxX; states 6 and 22 clear it again when they
     * hand over to move selection.
     */
    private boolean reachedTarget = false;
    /**
     * Recomputed every dive frame from the player's current X, so the dive keeps tracking a moving
     * player.
     */
    private int targetX; // 空中突進の目標X
    /**
     * Zone from a wider search (probeRange 5120) used by the second-phase tables; zone 0 selects
     * the rows without the lance throw.
     */
    private int probeZone;
    private int probeRange = 5120; // 通常攻撃攻撃のための位置関係ゆるみ
    /**
     * Counts the first three calls of chooseNextState; it is never reset, so later calls use the
     * random tables.
     */
    private int forceCheckCount = 0;
    /**
     * Horizontal distance, scaled by 64 (32 units), within which a grounded player draws a slash;
     * doubled for the watch-state zone check.
     */
    private int sightRange = 2048; // 通常攻撃攻撃のための位置関係
    /**
     * Blocks further damage until the boss runs (6, 22), dives (8, 24) or finishes a throw (29),
     * since those states clear it; while set, alternate animations are chosen.
     */
    private boolean recentlyHit = false;
    /**
     * Eight hits in total: hits 1 to 4 use the first hurt sequence, hits 5 to 7 the second, and
     * hit 8 starts the death.
     */
    private int health = 8;
    /**
     * Side reported by handleHit for the blow that hurt the boss; enterHurtState bounces the
     * player with it.
     */
    private int hitSide; // 脱力状態時に更新する変数
    private static final int DESTROY_MISSILES = 6; // ダメージにる破壊時のミサイル数
    private static final int BURST_DELAY = 9; // ミサイル投射間隔
    /**
     * Created in state 37 and kept until release; render draws it whenever it exists.
     */
    private ExplosionGimmick explosion;
    private static final int EXPLODE_DELAY = 10;   //爆発までの待ち時間
    /**
     * Counts 10 frames after the death landing; the next update creates the explosion.
     */
    private int explodeTimer;
    // 瓦礫の初速
    private int[] upwardSpeeds = {-1200, -1050, -900, -750, -600};
    private int[] horizontalSpeeds = {750, -300, -150, 150, 450, -750, 600, 300, -450};
    /**
     * One row per piece: [0] x, [1] y, [2] x speed, [3] y speed, all scaled by 64.
     */
    private int[][] debris;
    /**
     * Recounted from zero each frame of state 39, so it counts pieces currently at or below posY.
     */
    private int debrisLanded;
    private static final int DEBRIS_HEIGHT = 640; // 瓦礫の発生高さ
    private static final int ESCAPE_SPEED = 512; // 移動速度
    /**
     * X where the pod started moving; the escape measures distance from it.
     */
    private int startX;
    /**
     * Sub-step of state 40: 0 waits to come on screen, 1 to 3 play the pod animations, 4 moves, 5
     * moves while counting down, 6 spawns the Cage, and 7 is finished.
     */
    private int escapePhase;
    private int escapeDistance = 4096; // 移動距離
    private int exitTimer = 0;
    private int exitDuration = 60; // ステージ退場タイマ
    /**
     * Created in the constructor and positioned every update; hits it registers during dives count
     * as hits on the boss.
     */
    private ScrollingBackdrop shieldEffect;

    static {
        // The arena is one screen wide and ends at 9496; introTrigger lies 24 units inside it and
        // startTrigger START_TRIGGER units before it.
        arenaX = 9496 - Screen2.screenWidth;
        introTrigger = (arenaX + 24) << 6;
        startTrigger = (arenaX - START_TRIGGER) << 6;
        anchorX = ((arenaX + 9496) >> 1) << 6;
    }

    /**
     * Clears the shared animation sources; the next constructor call loads them again.
     */
    public static void releaseSharedAnimations() {
        bossAnimSource = null;
        boomAnimSource = null;
        podBoatSheet = null;
        podFaceSheet = null;
    }

    /**
     * The tile-based position is adjusted and then overwritten by a fixed start X, and the boss is
     * dropped onto the ground below before the limits are derived from that landed position.
     */
    protected BossEnemy(int type, int col, int row, int left, int top, int width, int height) {
        super(type, col, row, left, top, width, height);

        posX -= super.tileOffsetX << 3;
        posY -= super.tileOffsetY << 3;
        // Lifts the start height by 960 before findGround, so the ground search starts above the
        // floor.
        posY -=  960;
        //開始位置移動
        posX = 605696;
        // findGround returns the floor height below this point; jumpLimit on the next lines is
        // measured from it.
        posY = findGround(posX, posY); //着地
        maxX = 606720;
        // minX keeps the boss 16 units inside the arena's left edge, scaled by 64.
        minX = (arenaX + 16) << 6;
        jumpLimit = posY - fallOffset;
        // Sets the hit box to the final start position before the first update.
        relocate(posX, posY);

        // Loaded only if no other instance or earlier fight left the source cached.
        if (bossAnimSource == null) bossAnimSource = new Animation("/animation/boss5");
        bossAnim = bossAnimSource.createPlayer(0, true, 0);

        if (boomAnimSource == null) boomAnimSource = new Animation("/animation/boom");
        boomAnim = boomAnimSource.createPlayer(0, true, 0);

        if (podBoatSheet == null) podBoatSheet = new Animation("/animation/pod_boat");
        podBoatAnim = podBoatSheet.createPlayer(0, true, 0);

        if (podFaceSheet == null) podFaceSheet = new Animation("/animation/pod_face");
        // The face starts on animation 2 without looping; state 39 switches it to a looping
        // animation 0 when the pod appears.
        podFaceAnim = podFaceSheet.createPlayer(2, false, 0);

        // The shield object is added to the map at the tile position, scaled by 64, and is moved
        // every update to follow the boss.
        shieldEffect = new ScrollingBackdrop(33, col, row, 0, 0, 0, 0);
        MapObject.addAt(shieldEffect, col << 6, row << 6);
    }

    // プレイヤーとの接触・攻撃判定
    public final void handleHit(Player2 player, int side) {
        // After finished is set, contacts have no effect.
        if (finished) {
            return;
        }
        // Only the main player counts; contacts from any other Player2 are ignored.
        if (player != MapObject.player) return;

        // The attacking branch decides whether the blow is ignored, punishes the player, is
        // absorbed by the guard, or hurts the boss; states not listed fall to the hurt case.
        if (MapObject.player.isAttacking()) {
            switch (state) {
                // Move selection, hurt, death and escape states ignore the blow, so one attack
                // cannot chain hits through the recovery frames.
                case 3:
                case 20:
                case 30:
                case 31:
                case 32:
                case 13:
                case 14:
                case 15:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    return;

                // During the pause before a run, the run itself, the rise and the dive, the player
                // takes damage even while attacking.
                case 21:
                case 22:
                case 23:
                case 24:
                case 5:
                case 6:
                case 7:
                case 8:
                    MapObject.player.takeDamage();
                    break;

                // 構え中
                case 16:
                case 17:
                case 18:
                case 33:
                case 34:
                case 35: {
                    // Read before collideWith so the player's state can be put back afterwards and
                    // the speed can be rebuilt from its magnitude.
                    int speedX = MapObject.player.getVelocityX();
                    int playerState = MapObject.player.getState();
                    switch (side) {
                        case 0:
                        case 1:
                        case 4:
                            player.collideWith(side, this);
                            break;
                        // For side 2 the player's X speed is made positive and for side 3
                        // negative, with the same magnitude, e.g. -300 becomes 300 and -300.
                        case 2:
                            player.collideWith(side, this);
                            speedX = (Math.abs(speedX));
                            MapObject.player.setVelocityX((speedX));
                            break;
                        case 3:
                            player.collideWith(side, this);
                            speedX = (Math.abs(speedX));
                            MapObject.player.setVelocityX(-(speedX));
                            break;

                    }
                    // Restores the state read before collideWith, so hitting the guard does not
                    // change the player's state.
                    MapObject.player.setState(playerState);
                    // Example: after the 15th counted contact hitCount is 15, and the 16th sets
                    // guardBroken, which ends the guard on state 17 or 34's next frame.
                    if (hitCount < MAX_HIT) {
                        hitCount++;
                    } else {
                        guardBroken = true;
                    }
                    break;
                }

                default:
                    // Stored first because enterHurtState reads hitSide to bounce the player.
                    hitSide = side;
                    enterHurtState(); // 脱力状態
            }
        } else {
            // When the player is not attacking, touching the boss hurts the player except in the
            // watch, dive-landing, hurt, death and escape states listed here.
            switch (state) {
                case 4:
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                case 15:
                case 19:
                case 20:
                case 25:
                case 26:
                case 27:
                case 30:
                case 31:
                case 32:
                case 36:
                case 37:
                case 38:
                case 39:
                case 40:
                    return;

                default:
                    MapObject.player.takeDamage();
            }
        }
    }

    /**
     * Runs only while recentlyHit is clear, so one hit counts once; it bounces the player, lowers
     * health, sets the knockback and picks the hurt sequence from the new health.
     */
    private void enterHurtState() {

        if (!recentlyHit) {
            MapObject.player.bounce(hitSide);
            health--;
            // The upward speed is the magnitude of moveSpeed, so the boss always bounces up by 768
            // whatever way it faces.
            velocityY = -Math.abs(moveSpeed); // ノックバック
            // プレイヤーの向きで吹き飛びの左右方向を変える
            if (MapObject.player.getVelocityX() > 0) {
                knockback = Math.abs(moveSpeed) >> 1;
            } else {
                knockback = -Math.abs(moveSpeed) >> 1;
            }
            // Applies the first knockback step now; fall() repeats it every frame of the hurt
            // fall.
            moveHorizontally();
            recentlyHit = true;
            // Traced from 8: the 1st to 4th hits leave 7, 6, 5, 4 and use state 13; the 5th to 7th
            // leave 3, 2, 1 and use state 30; the 8th leaves 0 and starts the death.
            if (health >= 4) {
                setAnim(bossAnim, 5, false);
                state = 13; // 脱力状態
                if (health == 4) {
                    SoundManager.getInstance().playSe(2);
                } else {
                    SoundManager.getInstance().playSe(2);
                }

            } else if (health == 0) {
                setAnim(bossAnim, 39, true);
                state = 36;
                SoundManager.getInstance().playSe(2);
            } else {
                setAnim(bossAnim, 23, false);
                state = 30; // 脱力状態
                SoundManager.getInstance().playSe(2);
            }

            // Shrinks the hit box to 64 by 64 while the boss is hurt; the next animation choice
            // sets the real size again.
            boxWidth = 64;
            boxHeight = 64;
        }
    }

    /**
     * True only for zone 0 with the player both attacking and on the ground; the watch states use
     * it to start a guard.
     */
    private static boolean isPlayerStriking(int zone) {
        return (zone == 0
                && MapObject.player.isAttacking()
                && MapObject.player.isGrounded());
    }

    /**
     * Advances the current state by one frame, then moves the shield, checks the dive shield hit
     * and moves the hit box to the new position.
     */
    public final void update() {
        if (finished) {
            return;
        }

        // The start-of-frame position goes to moveSteps at the end, so the base class can move
        // along the path from the old position to the new one.
        int prevPosX = posX;
        int prevPosY = posY;
        boomX = prevPosX;
        boomY = prevPosY;

        // 爆発エフェクトの描画位置が地面にめり込まないよう調整
        if((boomY + 1024 + velocityY) >= findGround(boomX, boomY)) {
            boomY = findGround(boomX, boomY) - 1024;
        }

        switch (state) {
            case 0:
                // Once the player crosses startTrigger, the vertical camera range is fixed around
                // height 1143, with three quarters of the view above it and one quarter below.
                if (MapObject.player.getX() >= startTrigger) {
                    state = 1; //舞台演出

                    int top = (1143) - MapView.VIEW_HEIGHT * 3 / 4;
                    MapView.setTopBound(top);

                    int bottom = (1143) + MapView.VIEW_HEIGHT / 4;
                    MapView.setBottomBound(bottom);

                    // introPlayed belongs to BossBase, so the fight flag and music start once and
                    // are not restarted on later passes through state 0.
                    if (!super.introPlayed) {
                        MapObject.bossFight = true;
                        if (Player2.speedUpTime > 0) {
                            SoundManager.getInstance().playBgmTrack(15, true);
                        } else {
                            SoundManager.getInstance().playBgmTrack(9, true);
                        }
                        super.introPlayed = true;
                    }
                }
                break;

            case 1:
                // Past introTrigger the player loses control and the camera is locked to the
                // arena; before that, the left bound follows the camera so the view cannot scroll
                // back.
                if (MapObject.player.getX() >= introTrigger) {
                    MapObject.player.setControl(false);
                    MapView.setLeftBound(arenaX);
                    MapView.setRightBound(9496);
                } else {
                    int leftBound = MapView.getCamera().x;
                    MapView.setLeftBound(leftBound);
                }

                // The boss enters state 2 once its X is left of the camera's right edge minus 30
                // units, i.e. once it is in view.
                if(posX < (MapView.getCamera().x + MapView.VIEW_WIDTH - 30) << 6) {
                    setAnim(bossAnim, 0, false);
                    boxWidth = 1024;
                    boxHeight = 1664;
                    state = 2;
                }
                break;

            case 2:
                // Starts the looping animation 1 when the intro animation 0 ends.
                if (bossAnim.isEnded()) {
                    setAnim(bossAnim, 1, true);
                    boxWidth = 1024;
                    boxHeight = 1664;
                }

                // Counts 30 frames, and on the 31st update control returns and the first watch
                // begins.
                if (waitTimer < 30) {
                    waitTimer++; // プレイヤーが見える位置に行くまでの猶予時間を設ける
                } else {
                    waitTimer = 0;
                    state = 4;
                    MapObject.player.setControl(true);
                }
                break;

            case 3:
                // First-phase move selection finishes within this frame; the state it returns runs
                // from the next update.
                state = chooseNextState();
                break;

            // プレイヤー認識（地上突進or回避）
            case 4:
                // Passes its position scaled down and a range of 4096 (sightRange doubled); zone 0
                // with an attacking, grounded player starts a guard right away.
                sightZone = Actor.getDistanceZone(posX >> 6, posY >> 6, sightRange << 1);
                if (isPlayerStriking(sightZone)) {
                    setAnim(bossAnim, 13, false);
                    boxWidth = 1024;
                    boxHeight = 1024;
                    state = 16; // 構え
                    guardBroken = false;
                    hitCount = 0;
                } else if (searchTimer < 24) { // この値を変えると待ち時間を調整できる
                    searchTimer++;
                } else {
                    searchTimer = 0;
                    state = 3; // 次のフラグを選択するステートへ
                    lastState = 4;
                }
                break;

            // 待機ステート（少し待つ）
            case 5:
                // Pauses for stateDuration (16) frames before the run begins on the 17th update.
                if (stateTimer < stateDuration) {
                    stateTimer++;
                } else {
                    setAnim(bossAnim, recentlyHit ? 8 : 3, true);
                    boxWidth = 1536;
                    boxHeight = 1536;
                    stateTimer = 0;
                    state = 6;
                }
                break;

            // 地上突進攻撃
            case 6:
                recentlyHit = false;
                // sideOffset was posX minus anchorX: a boss right of the middle runs left to minX,
                // otherwise right to maxX, so each run crosses the arena.
                if (sideOffset > 0) {
                    // The clamp is checked before moving, so the step that crosses the limit is
                    // kept for one frame and the next frame snaps posX onto minX or maxX.
                    if (posX <= minX) {
                        posX = minX;
                        reachedTarget = true;
                    } else {
                        posX += runSpeed;
                    }
                } else {
                    if (posX >= maxX) {
                        posX = maxX;
                        reachedTarget = true;
                    } else {
                        posX += runSpeed;
                    }
                }
                if (reachedTarget) {
                    stateTimer = 0;
                    reachedTarget = false;
                    state = 3; // 次の行動を選択
                    lastState = 6;
                }
                break;

            // 上昇
            case 7:
                // Rises riseSpeed per frame until jumpLimit; the apex also records which side of
                // the player the boss is on and re-faces it, turning dashSpeedX toward the player.
                if (posY <= jumpLimit) {
                    posY = jumpLimit;
                    setAnim(bossAnim, 16, true);
                    sideOffset = posX - MapObject.player.getX();
                    boxWidth = 960;
                    boxHeight = 1472;
                    state = 8; // 次のステートへ
                } else {
                    posY -= riseSpeed;
                }
                break;

            // 空中突進攻撃
            case 8:
                recentlyHit = false;
                // Boss right of the player: the target is 2304 left of the player, but no further
                // left than minX; example: player at 600000 gives a target of 597696.
                if (sideOffset > 0) {
                    // チェック: プレイヤー位置−オフセットがminXより大きいかどうか
                    if (MapObject.player.getX() - dashTargetOffset > minX) {
                        targetX = MapObject.player.getX() - dashTargetOffset;
                    } else {
                        targetX = minX;
                    }
                    // Checks the next step against the target, so the boss lands exactly on
                    // targetX instead of overshooting; the boss keeps sinking by dashSpeedY until
                    // then.
                    if (posX + dashSpeedX <= targetX) {
                        posX = targetX;
                        setAnimFaceToPlayer(bossAnim, 10, false);
                        // The box is widened on the side the boss faces; relocate offsets it by
                        // -1408 or +448 while in states 8 and 24.
                        boxWidth = 1920;
                        boxHeight = 2432;
                        state = 9;
                    } else {
                        posX += dashSpeedX;
                        posY += dashSpeedY;
                    }
                } else {
                    // チェック: プレイヤー位置＋オフセットがmaxX未満かどうか
                    if (MapObject.player.getX() + dashTargetOffset < maxX) {
                        targetX = MapObject.player.getX() + dashTargetOffset;
                    } else {
                        targetX = maxX;
                    }
                    if (posX + dashSpeedX >= targetX) {
                        posX = targetX;
                        setAnimFaceToPlayer(bossAnim, 10, false);
                        boxWidth = 1408;
                        boxHeight = 2432;
                        state = 9;
                    } else {
                        posX += dashSpeedX;
                        posY += dashSpeedY;
                    }
                }
                break;

            case 9:
                // When the dive's stop animation ends, velocityY is zeroed so the fall starts from
                // rest under gravity.
                if (bossAnim.isEnded()) {
                    setAnimFaceToPlayer(bossAnim, 11, true);
                    boxWidth = 1536;
                    boxHeight = 2432;
                    state = 10; // 落下へ
                    velocityY = 0;
                }
                break;

            case 10:
                // Lands when the next step would reach the floor; posY is snapped to the ground so
                // it never sinks below it.
                if (posY + velocityY >= findGround(posX, posY)) {
                    posY = findGround(posX, posY);
                    setAnimFaceToPlayer(bossAnim, 12, false);
                    boxWidth = 1408;
                    boxHeight = 1920;
                    state = 11; // 着地アニメーション終了待ちへ
                } else {
                    velocityY += MapObject.gravity;
                    posY += velocityY;
                }
                break;

            case 11:
                // Returns to selection only after the landing animation ends; lastState 11 picks
                // the same table as a finished slash.
                if (bossAnim.isEnded()) {
                    state = 3; // 次のフラグを選択するステートへ
                    lastState = 11;
                }
                break;

            // 剣撃攻撃
            case 12:
                // 突進しながら斬る
                if (bossAnim.isEnded()) {
                    state = 3;
                    lastState = 12;
                } else if(bossAnim.getFrameIndex() == 3 || bossAnim.getFrameIndex() == 4 ||
                        bossAnim.getFrameIndex() == 5 || bossAnim.getFrameIndex() == 6 ||
                        bossAnim.getFrameIndex() == 11 ||bossAnim.getFrameIndex() == 12)  {
                    boxWidth = 3584;
                    boxHeight = 2176;
                } else {
                    boxWidth = 1536;
                    boxHeight = 1920;
                }
                break;

            // ダメージに伴う脱力状態
            case 13:
                // Clears the shield's hit flag each hurt frame so a hit landed during the hurt
                // sequence is not counted once a dive starts.
                ScrollingBackdrop.clearHit(false);
                if (bossAnim.isEnded()) {
                    setAnimFaceToPlayer(bossAnim, 6, true);
                    state = 14; // 落下中のアニメーション中へ移行する
                } else {
                    // fall applies the knockback step, then gravity, starting from the -768 bounce
                    // set by enterHurtState.
                    fall();
                }
                break;

            case 14:
                ScrollingBackdrop.clearHit(false);
                if (posY + velocityY >= findGround(posX, posY)) {
                    posY = findGround(posX, posY);
                    setAnimFaceToPlayer(bossAnim, 7, false);
                    state = 15; // 着地時のアニメーション終了待ちステートへ移行する
                } else {
                    fall();
                }
                break;

            case 15:
                ScrollingBackdrop.clearHit(false);
                if (bossAnim.isEnded()) {
                    // Health 4 means the fourth hit has just landed: control moves to the
                    // second-phase selector, using the after-hurt table of lastState 32.
                    if (health == 4) {
                        state = 20;
                        lastState = 32;
                    } else {
                        state = 3;
                        lastState = 15;
                    }
                }
                break;

            // 攻撃 構え
            case 16:
                // Holds animation 13 until it ends, then loops animation 14 for as long as the
                // guard holds.
                if (bossAnim.isEnded()) {
                    setAnim(bossAnim, 14, true);
                    boxWidth = 1024;
                    boxHeight = 1024;
                    state = 17;
                }
                break;

            case 17:
                // The guard drops when it is broken, when the player stops attacking, or when the
                // player leaves the ground.
                if (guardBroken || !MapObject.player.isAttacking() || !MapObject.player.isGrounded()) {
                    setAnim(bossAnim, 15, false);
                    boxWidth = 1024;
                    boxHeight = 1024;
                    state = 18;
                }
                break;

            case 18:
                // guardBroken is cleared here so the next guard starts whole; hitCount is reset
                // when a guard starts.
                if (bossAnim.isEnded()) {
                    state = 3;
                    lastState = 18;
                    guardBroken = false;
                }
                break;

            //　プレイヤー認知（空中攻撃or遠距離攻撃）
            case 19:
                // Same check as state 4, but a strike leads to the second-phase guard (33) and a
                // timeout hands over to state 20.
                sightZone = Actor.getDistanceZone(posX >> 6, posY >> 6, sightRange << 1);
                if (isPlayerStriking(sightZone)) {
                    setAnim(bossAnim, 31, false);
                    boxWidth = 1024;
                    boxHeight = 1024;
                    state = 33; // 構え
                    guardBroken = false;
                    hitCount = 0;
                } else if (searchTimer < 24) { // この値を変えると待ち時間を調整できる
                    searchTimer++;
                } else {
                    searchTimer = 0;
                    state = 20; // 次のフラグを選択するステートへ
                    lastState = 19;
                }
                break;

            case 20:
                // Second-phase move selection; it uses the same chooseNextState, keyed by
                // lastState.
                state = chooseNextState();
                break;

            case 21:
                // Same pause and run as states 5 and 6, with the second-phase animations 26 and
                // 21.
                if (stateTimer < stateDuration) {
                    stateTimer++;
                } else {
                    setAnim(bossAnim, recentlyHit ? 26 : 21, true);
                    boxWidth = 1536;
                    boxHeight = 1536;
                    stateTimer = 0;
                    state = 22;
                }
                break;

            case 22:
                // Ending a run always leads to watch state 19, because chooseNextState maps
                // lastState 22 straight to 19.
                recentlyHit = false;
                if (sideOffset > 0) {
                    if (posX <= minX) {
                        posX = minX;
                        reachedTarget = true;
                    } else {
                        posX += runSpeed;
                    }
                } else {
                    if (posX >= maxX) {
                        posX = maxX;
                        reachedTarget = true;
                    } else {
                        posX += runSpeed;
                    }
                }

                if (reachedTarget) {
                    stateTimer = 0;
                    reachedTarget = false;
                    state = 20; // 次の行動を選択
                    lastState = 22;
                }
                break;

            // Same as state 7, but rises by the magnitude of moveSpeed (768) per frame: 5632/768
            // gives 8 frames, the last one clamped.
            case 23:
                if (posY <= jumpLimit) {
                    posY = jumpLimit;
                    setAnim(bossAnim, 34, true);
                    sideOffset = posX - MapObject.player.getX();
                    boxWidth = 960;
                    boxHeight = 1472;
                    state = 24; // 次のステートへ
                } else {
                    posY -= Math.abs(moveSpeed);
                }
                break;

            // Same dive as state 8, with second-phase animation 28 on arrival.
            case 24:
                recentlyHit = false;
                if (sideOffset > 0) {
                    // チェック: プレイヤー位置−オフセットがminXより大きいかどうか
                    if (MapObject.player.getX() - dashTargetOffset > minX) {
                        targetX = MapObject.player.getX() - dashTargetOffset;
                    } else {
                        targetX = minX;
                    }

                    if (posX + dashSpeedX <= targetX) {
                        posX = targetX;
                        setAnimFaceToPlayer(bossAnim, 28, false);
                        boxWidth = 1920;
                        boxHeight = 2432;
                        state = 25;
                    } else {
                        posX += dashSpeedX;
                        posY += dashSpeedY;
                    }
                } else {
                    // チェック: プレイヤー位置＋オフセットがmaxX未満かどうか
                    if (MapObject.player.getX() + dashTargetOffset < maxX) {
                        targetX = MapObject.player.getX() + dashTargetOffset;
                    } else {
                        targetX = maxX;
                    }

                    if (posX + dashSpeedX >= targetX) {
                        posX = targetX;
                        setAnimFaceToPlayer(bossAnim, 28, false);
                        boxWidth = 1408;
                        boxHeight = 2432;
                        state = 25;
                    } else {
                        posX += dashSpeedX;
                        posY += dashSpeedY;
                    }
                }
                break;

            case 25:
                if (bossAnim.isEnded()) {
                    setAnimFaceToPlayer(bossAnim, 29, true);
                    boxWidth = 1536;
                    boxHeight = 2432;
                    state = 26; // 落下へ
                    velocityY = 0;
                }
                break;

            case 26:
                // Same fall as state 10, ending in landing animation 30.
                if (posY + velocityY >= findGround(posX, posY)) {
                    posY = findGround(posX, posY);
                    setAnimFaceToPlayer(bossAnim, 30, false);
                    boxWidth = 1408;
                    boxHeight = 1920;
                    state = 27; // 着地アニメーション終了待ちへ
                } else {
                    velocityY += MapObject.gravity;
                    posY += velocityY;
                }
                break;

            case 27:
                if (bossAnim.isEnded()) {
                    state = 20;
                    lastState = 27;
                }
                break;

            // 槍を投げる
            case 28:
                // The lance leaves when the wind-up animation ends.
                if (bossAnim.isEnded()) {
                    setAnim(bossAnim, 37, false);
                    boxWidth = 1408;
                    boxHeight = 2176;
                    state = 29;

                    // 方向を決めて射出
                    if ((posX - MapObject.player.getX()) > 0) {
                        Projectile.spawn(16, (posX - 20 * 64), (posY - 20 * 64), -5 * 64, 0);
                    } else {
                        Projectile.spawn(16, posX + 20 * 64, posY - 20 * 64, 5 * 64, 0);
                    }
                }
                break;

            case 29:
                // Clears recentlyHit, so the boss can be hurt again once a throw has started.
                recentlyHit = false;
                if (bossAnim.isEnded()) {
                    state = 20;
                    lastState = 29;
                }
                break;

            case 30:
                // Second-phase hurt sequence, same as 13 to 15; it always returns to the
                // second-phase selector.
                ScrollingBackdrop.clearHit(false);
                if (bossAnim.isEnded()) {
                    setAnimFaceToPlayer(bossAnim, 24, true);
                    state = 31; // 落下中のアニメーション中へ移行する
                } else {
                    fall();
                }
                break;

            case 31:
                ScrollingBackdrop.clearHit(false);
                if (posY + velocityY >= findGround(posX, posY)) {
                    posY = findGround(posX, posY);
                    setAnimFaceToPlayer(bossAnim, 25, false);
                    state = 32; // 着地時のアニメーション終了待ちステートへ移行する
                } else {
                    fall();
                }
                break;

            case 32:
                ScrollingBackdrop.clearHit(false);
                if (bossAnim.isEnded()) {
                    state = 20;
                    lastState = 32;
                }
                break;

            case 33:
                // Second-phase guard, same as states 16 to 18 but with animations 31 to 33.
                if (bossAnim.isEnded()) {
                    setAnim(bossAnim, 32, true);
                    boxWidth = 1024;
                    boxHeight = 1024;
                    state = 34;
                }
                break;

            case 34:
                if (guardBroken || !MapObject.player.isAttacking() || !MapObject.player.isGrounded()) {
                    setAnim(bossAnim, 33, false);
                    boxWidth = 1024;
                    boxHeight = 1024;
                    state = 35;
                }
                break;

            case 35:
                if (bossAnim.isEnded()) {
                    // Sets the standing animation 19 before selection so the boss does not stay on
                    // the guard animation.
                    setAnim(bossAnim, 19, false);
                    boxWidth = 1024;
                    boxHeight = 1664;
                    state = 20;
                    lastState = 35;
                    guardBroken = false;
                }
                break;

            case 36:
                // Death fall after the last hit, using the bounce and knockback set by
                // enterHurtState.
                if (posY + velocityY >= findGround(posX, posY)) {
                    posY = findGround(posX, posY);

                    setAnim(bossAnim, 40, true);
                    state = 37; // 着地時のアニメーション終了待ちステートへ移行する
                } else {
                    fall();
                }
                break;

            case 37:
                // Example: explodeTimer rises from 0 to 10 over ten updates, and the eleventh
                // creates the explosion.
                if (explodeTimer < EXPLODE_DELAY) {
                    explodeTimer++;
                } else {
                    state = 38;
                    // 最終爆発を発生させる
                    explosion = new ExplosionGimmick(26, posX >> 6, posY >> 6, 0, 0, 0, 0);
                    MapObject.addAt(explosion, posX >> 6, posY >> 6);
                    explosion.maxBursts = DESTROY_MISSILES;
                    explosion.burstInterval = BURST_DELAY;
                }
                break;

            case 38:
                // scatter runs every frame until the explosion reports done; then the six debris
                // pieces start 640 above the boss's base.
                explosion.scatter(posX, posY);
                if (explosion.done) {
                    state = 39;
                    debris = new int[6][4];   // 瓦礫の位置と速度
                    for (int i = 0; i < debris.length; ++i) {
                        debris[i][0] = posX;
                        debris[i][1] = posY - DEBRIS_HEIGHT;
                        debris[i][2] = horizontalSpeeds[Rand.randomInt(horizontalSpeeds.length)];
                        debris[i][3] = upwardSpeeds[Rand.randomInt(upwardSpeeds.length)];
                    }
                }
                break;

            case 39:
                debrisLanded = 0;
                for (int i = 0; i < debris.length; ++i) {
                    // Debris falls with half the map gravity, so it arcs more slowly than the
                    // boss.
                    debris[i][0] += debris[i][2];
                    debris[i][3] += MapObject.gravity >> 1;
                    debris[i][1] += debris[i][3];
                    if (debris[i][1] >= posY) {
                        debrisLanded++;
                    }
                }

                // Once all six pieces are at or below the ground height, the boss becomes the pod
                // at a fixed spot, the camera moves on to the next screen, the fight flag clears
                // and stage music resumes.
                if (debrisLanded >= debris.length) {
                    posX = PODBOAT_POSX;
                    posY = PODBOAT_POSY;
                    startX = posX;
                    podFaceAnim.setAnim(0);
                    podFaceAnim.setLoop(true);
                    escapePhase = 0;
                    state = 40;
                    MapView.setLeftBound(CAMERA_END);
                    MapView.setRightBound(cameraEnd);
                    MapObject.bossFight = false;
                    Player2.onBossDefeated();
                    SoundManager.getInstance().playBgmTrack(StageProgress.getStageBgm(), true);
                }
                break;

            case 40:
                // 画面内に入ったらカメラ固定
                if(posX <=  (MapView.getCamera().x + MapView.VIEW_WIDTH - 30) << 6 && escapePhase == 0) {

                    podFaceAnim.setAnim(2);
                    podFaceAnim.setLoop(false);
                    escapePhase = 1;
                    int left = MapView.getCamera().x;
                    int right = left + MapView.VIEW_WIDTH;
                    MapView.setLeftBound(left);
                    MapView.setRightBound(right);
                }

                // The phases move forward only when the current non-looping animation ends, so
                // each plays fully before the next starts.
                if (podFaceAnim.isEnded() && escapePhase == 1) {
                    podFaceAnim.setAnim(0);
                    podBoatAnim.setAnim(1);
                    podBoatAnim.setLoop(false);
                    escapePhase = 2;
                }

                if (escapePhase == 2 && podBoatAnim.isEnded()) {
                    podFaceAnim.setAnim(0);
                    // Transform 2 flips the face and boat, and boat animation 1 plays again for
                    // the flipped view.
                    podFaceAnim.setTransform(2);
                    podFaceAnim.setLoop(true);
                    podBoatAnim.setAnim(1);
                    podBoatAnim.setTransform(2);
                    podBoatAnim.setLoop(false);
                    escapePhase = 3;
                }

                if (escapePhase == 3 && podBoatAnim.isEnded()) {
                    podBoatAnim.setAnim(0);
                    podBoatAnim.setTransform(2);
                    podBoatAnim.setLoop(true);
                    escapePhase = 4;
                }

                // Moves right by 512 each frame; example: after 9 frames it is 4608 past startX,
                // over 4096, so phase 5 begins.
                if (escapePhase == 4 || escapePhase == 5) {
                    posX += ESCAPE_SPEED;
                }

                if (posX - startX > escapeDistance && escapePhase == 4) {
                    escapePhase = 5;
                }

                // 数秒後に 消去
                if (escapePhase == 5) {
                    // exitTimer counts to 60, then phase 6 is set.
                    if (exitTimer < exitDuration) {
                        exitTimer++;
                    } else {
                        escapePhase = 6;
                    }
                }

                if (escapePhase == 6) {
                    // The Cage is spawned once, at the centre top of the camera view scaled by 64;
                    // phase 7 leaves the pod idle.
                    MapObject.addObject(new Cage(
                            (MapView.getCamera().x + (MapView.VIEW_WIDTH >> 1)) << 6,
                            MapView.getCamera().y        << 6
                    ));// ボス消失
                    escapePhase = 7;
                }

                moveSteps(prevPosX, prevPosY, posX, posY);
                break;
        }

        // The shield follows the boss every frame whatever the state, but hits are only read
        // during dives.
        shieldEffect.setPosition(posX, posY, sideOffset);
        // 空中突進中のみ判定を有効にする
        if (state == 8 || state == 24) {
            ScrollingBackdrop.setEnabled(true);
            if (ScrollingBackdrop.isHit()) {
                enterHurtState();
                ScrollingBackdrop.clearHit(false);
            }
        } else {
            ScrollingBackdrop.setEnabled(false);
        }

        // Moves the hit box to the new position; boxWidth and boxHeight set in this frame take
        // effect here.
        relocate(posX, posY);
        moveSteps(prevPosX, prevPosY, posX, posY);
    }


    // プレイヤーが一定範囲内にいるかを判定するメソッド
    private boolean isPlayerInRange() {
        // プレイヤーの位置とエネミーの位置の差を計算し、その絶対値を取得
        int distance = Math.abs(posX - MapObject.player.getX());
        // 距離が接近判定範囲内かつプレイヤーが接地しているかを判定
        return (distance <= sightRange) && MapObject.player.isGrounded();
    }

    // 新しいステートを選択するメソッド
    private int chooseNextState() {
        int rand;
        int nextState = 0; // デフォルトのステートを0とします
        // 周囲のターゲットを調べる
        probeZone = Actor.getDistanceZone(posX >> 6, posY >> 6, probeRange);

        switch (lastState) {
            case 4:
                if (isPlayerInRange()) { // 接近動作
                    nextState = 12;
                } else {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 45) {
                        nextState = 7;
                    } else if (rand >= 45 && rand < 55) {
                        nextState = 4;
                    } else if (rand >= 55) {
                        nextState = 5;
                    }
                }
                break;
            case 6:
                if (isPlayerInRange()) {
                    nextState = 12;
                } else {
                    nextState = 4;
                }
                break;

            case 15:
                if (isPlayerInRange()) {
                    nextState = 12;
                } else {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 50) {
                        nextState = 7;
                    } else if (rand >= 50) {
                        nextState = 5;
                    }
                }
                break;

            case 11:
            case 12:
                if (isPlayerInRange()) {
                    nextState = 12;
                } else {
                    rand = Rand.randomRange(0, 15);
                    if (rand >= 0 && rand < 5) {
                        nextState = 7;
                    } else if (rand >= 5 && rand < 10) {
                        nextState = 4;
                    } else if (rand >= 10) {
                        nextState = 5;
                    }
                }
                break;

            case 18:
                if (isPlayerInRange()) { // 攻撃動作
                    nextState = 12;
                } else {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 25) {
                        nextState = 7;
                    } else if (rand >= 25 && rand < 30) {
                        nextState = 4;
                    } else if (rand >= 30) {
                        nextState = 5;
                    }
                }
                break;

            case 22:
                nextState = 19;
                break;

            case 19:
                if (probeZone == 0) {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 45) {
                        nextState = 23;
                    } else if (rand >= 45 && rand < 55) {
                        nextState = 19;
                    } else if (rand >= 55) {
                        nextState = 21;
                    }
                } else {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 12) {
                        nextState = 23;
                    } else if (rand >= 12 && rand < 25) {
                        nextState = 21;
                    } else if (rand >= 25) {
                        nextState = 28;
                    }
                }
                break;

            case 29:
                if (probeZone == 0) {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 45) {
                        nextState = 23;
                    } else if (rand >= 45 && rand < 55) {
                        nextState = 19;
                    } else if (rand >= 55) {
                        nextState = 21;
                    }
                } else {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 10) {
                        nextState = 23;
                    } else if (rand >= 10 && rand < 20) {
                        nextState = 21;
                    } else if (rand >= 20) {
                        nextState = 28;
                    }
                }
                break;

            case 27:
                if (probeZone == 0) {
                    rand = Rand.randomRange(0, 15);
                    if (rand >= 0 && rand < 5) {
                        nextState = 23;
                    } else if (rand >= 5 && rand < 10) {
                        nextState = 19;
                    } else if (rand >= 10) {
                        nextState = 21;
                    }
                } else {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 15) {
                        nextState = 23;
                    } else if (rand >= 15 && rand < 17) {
                        nextState = 19;
                    } else if (rand >= 17 && rand < 25) {
                        nextState = 21;
                    } else if (rand >= 25) {
                        nextState = 28;
                    }
                }
                break;

            case 32:
                if (probeZone == 0) {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 50) {
                        nextState = 23;
                    } else if (rand >= 50) {
                        nextState = 21;
                    }
                } else {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 25) {
                        nextState = 23;
                    } else if (rand >= 25 && rand < 50) {
                        nextState = 21;
                    } else if (rand >= 50) {
                        nextState = 28;
                    }
                }
                break;

            case 35:
                if (probeZone == 0) {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 25) {
                        nextState = 23;
                    } else if (rand >= 25 && rand < 30) {
                        nextState = 19;
                    } else if (rand >= 30) {
                        nextState = 21;
                    }
                } else {
                    rand = Rand.randomRange(0, 100);
                    if (rand >= 0 && rand < 12) {
                        nextState = 23;
                    } else if (rand >= 12 && rand < 25) {
                        nextState = 21;
                    } else if (rand >= 25) {
                        nextState = 28;
                    }
                }
                break;

            default:
                break;

        }

        // 最初の3回は距離だけで行動を決める
        if (forceCheckCount < 3) {
            forceCheckCount++;
            if (isPlayerInRange()) {
                nextState = 12;
            } else {
                nextState = 7;
            }
        }

        switch (nextState) {
            case 5:
                sideOffset = posX - anchorX;
                // 自分の位置で横移動方向を変える
                if (anchorX > posX) {
                    if (runSpeed < 0) {
                        runSpeed = -runSpeed;
                    }
                } else {
                    if (runSpeed > 0) {
                        runSpeed = -runSpeed;
                    }
                }
                setAnimFacing(bossAnim, recentlyHit ? 9 : 4, true, sideOffset);
                boxWidth = 1536;
                boxHeight = 1536;
                break;
            case 4:
                setAnim(bossAnim, recentlyHit ? 2 : 1, true);
                boxWidth = 1024;
                boxHeight = 1664;
                break;

            case 12:
                setAnim(bossAnim, 18, false);
                boxWidth = 1536;
                boxHeight = 1920;

                break;

            case 7:
                setAnim(bossAnim, recentlyHit ? 8 : 3, true);
                boxWidth = 1536;
                boxHeight = 1536;
                ScrollingBackdrop.clearHit(false);
                break;


            case 28:
                setAnim(bossAnim, recentlyHit ? 38 : 36, false);
                boxWidth = 1024;
                boxHeight = 1664;
                break;

            case 21:
                sideOffset = posX - anchorX;
                // 自分の位置で横移動方向を変える
                if (anchorX > posX) {
                    if (runSpeed < 0) {
                        runSpeed = -runSpeed;
                    }
                } else {
                    if (runSpeed > 0) {
                        runSpeed = -runSpeed;
                    }
                }
                setAnimFacing(bossAnim, recentlyHit ? 27 : 22, true, sideOffset);
                boxWidth = 1536;
                boxHeight = 1536;
                break;

            case 23:
                setAnim(bossAnim, recentlyHit ? 26 : 21, true);
                boxWidth = 1536;
                boxHeight = 1536;
                ScrollingBackdrop.clearHit(false);
                break;

            case 19:
                setAnim(bossAnim, recentlyHit ? 20 : 19, true);
                boxWidth = 1024;
                boxHeight = 1664;
                break;

        }
        return nextState;
    }


    /**
     * Adds the knockback only if the boss would stay more than edgeMargin inside both camera
     * edges; otherwise posX does not change, so a hurt boss cannot be knocked off screen.
     */
    private void moveHorizontally() { // 自分の位置と画面位置の調整
        if ((posX + knockback + (edgeMargin)) >= ((MapView.getCamera().x + MapView.VIEW_WIDTH) << 6)) {
            posX = (posX);
        } else {
            if ((posX + knockback - (edgeMargin)) <= ((MapView.getCamera().x) << 6)) {
                posX = (posX);
            } else {
                posX += knockback;
            }
        }
    }

    /**
     * One falling frame: the sideways knockback step first, then gravity added to velocityY and
     * applied to posY.
     */
    private void fall() {
        moveHorizontally();
        velocityY += MapObject.gravity;
        posY += velocityY;
    }


    /**
     * Draws the boss until the debris stage, the boom during the phase-change and death falls, the
     * explosion, the debris, the pod, and the shield, then calls drawDebugBounds.
     */
    public final void render(Painter painter) {
        if (finished) {
            return;
        }
        // States 39 and 40 hide the boss sprite because the debris and the pod replace it.
        if (state < 39) {
            MapObject.drawSprite(painter, bossAnim, posX, posY);
        }
        // The boom is shown only while the fourth hit's hurt sequence plays (health 4, states 13
        // to 15) and during the death fall and wait (health 0, states 36 and 37).
        if ((health == 4 && state >= 13 && state <= 15) || (health == 0 && state >= 36 && state <= 37)) {
            MapObject.drawSprite(painter, boomAnim, boomX, boomY);
        }

        // 爆発エフェクトを描画
        if (explosion != null) {
            explosion.render(painter);
        }

        if (state == 39) {
            // Reuses bossAnim to draw each piece with its own animation, 41 to 46; the boss sprite
            // is no longer drawn in this state.
            for (int i = 0; i < debris.length; ++i) {
                bossAnim.setAnim(41 + i);
                MapObject.drawSprite(painter, bossAnim, debris[i][0], debris[i][1]);
            }
        }

        // ポッドボート表示
        if (state == 40) {
            MapObject.drawSprite(painter, podBoatAnim, posX, posY);
            // The face is drawn 26 units (1664) above the boat's position.
            MapObject.drawSprite(painter, podFaceAnim, posX, posY - (26 * 64));
        }

        // シールドエフェクト
        shieldEffect.render(painter);
        drawDebugBounds(painter);
    }

    //アニメーション制御
    private void setAnim(AnimationPlayer anim, int animId, boolean loop) {
        // Faces the player: transform 2 when the player is to the right, 0 otherwise, and
        // moveSpeed and dashSpeedX are turned toward the player by sign without changing
        // magnitude.
        if (MapObject.player.getX() > posX) {
            anim.setAnim(animId);
            anim.setTransform(2);
            anim.setLoop(loop);
            if (moveSpeed < 0) {
                moveSpeed = -moveSpeed;
            } //地上移動速度
            if (dashSpeedX < 0) {
                dashSpeedX = -dashSpeedX;
            } //空中移動速度
        } else {
            anim.setAnim(animId);
            anim.setTransform(0);
            anim.setLoop(loop);
            if (moveSpeed > 0) {
                moveSpeed = -moveSpeed;
            } //地上移動速度
            if (dashSpeedX > 0) {
                dashSpeedX = -dashSpeedX; //空中移動速度
            }
        }
    }

    /**
     * Faces by the sign of offset instead of the player: a negative offset (boss left of anchorX)
     * gives transform 2 and positive speeds, any other value gives transform 0 and negative
     * speeds.
     */
    private void setAnimFacing(AnimationPlayer anim, int animId, boolean loop, int offset) {
        if (offset < 0) {
            anim.setAnim(animId);
            anim.setTransform(2);
            anim.setLoop(true);
            if (moveSpeed < 0) {
                moveSpeed = -moveSpeed;
            } //地上移動速度
            if (dashSpeedX < 0) {
                dashSpeedX = -dashSpeedX; //空中移動速度
            }
        } else {
            anim.setAnim(animId);
            anim.setTransform(0);
            anim.setLoop(true);
            if (moveSpeed > 0) {
                moveSpeed = -moveSpeed;
            } //地上移動速度
            if (dashSpeedX > 0) {
                dashSpeedX = -dashSpeedX;
            } //空中移動速度
        }
    }

    /**
     * Turns moveSpeed and dashSpeedX toward the player but leaves the transform unchanged, so the
     * sprite keeps the facing it had.
     */
    private void setAnimFaceToPlayer(AnimationPlayer anim, int animId, boolean loop) {
        anim.setAnim(animId);
        anim.setLoop(loop);
        if (MapObject.player.getX() > posX) {
            if (moveSpeed < 0) {
                moveSpeed = -moveSpeed;
            } //地上移動速度
            if (dashSpeedX < 0) {
                dashSpeedX = -dashSpeedX;
            } //空中移動速度
        } else {
            if (moveSpeed > 0) {
                moveSpeed = -moveSpeed;
            } //地上移動速度
            if (dashSpeedX > 0) {
                dashSpeedX = -dashSpeedX;
            } //空中移動速度
        }
    }

    /**
     * The box is hung from the base at y; during dives it is shifted toward the dive direction,
     * otherwise it is centred on x.
     */
    public final void relocate(int x, int y) {
        if ((state == 8 || state == 24)) {
            if (sideOffset > 0) {
                bounds.setPosAndSize(x - 1408, y - boxHeight, boxWidth, boxHeight);
            } else {
                bounds.setPosAndSize(x + 448, y - boxHeight, boxWidth, boxHeight);
            }
        } else {
            bounds.setPosAndSize(x - (boxWidth >> 1), y - boxHeight, boxWidth, boxHeight);
        }
    }

    /**
     * Drops this instance's references; the shared sources stay cached until
     * releaseSharedAnimations.
     */
    public final void release() {
        bossAnim = null;
        boomAnim = null;
        podBoatAnim = null;
        podFaceAnim = null;
        explosion = null;
        shieldEffect = null;
    }
}
