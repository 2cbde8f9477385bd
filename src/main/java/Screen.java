/**
 * Holds the one active screen in static state and drives it: setState runs the old screen's
 * onExit, builds a TitleScreen or TitleScreen2 from the state number and calls onEnter, and tick
 * and paintScene are the per-frame entry points that call update and paint. Before update, tick
 * serves a hidden cheat toolbar on certain title states; after paint, paintScene lays the cheat
 * labels and the fade overlay on top. loadResources creates the strings, status animation and
 * arrow players that tick and the drawing helpers use, so they depend on it having run. The
 * instance methods give subclasses shared menu drawing and two-choice input built on
 * selectedIndex, choiceCount and scrollOffset.
 */
public abstract class Screen implements Metrics {
    private static Screen current;
    /**
     * Starts at -1, which no case in setState builds, so the first setState with any of the states
     * 0 to 5 creates a screen.
     */
    private static int state = -1;
    public static boolean paused;
    public static boolean touchEnabled;
    public static boolean showHints;
    public static boolean showDebug;
    private static boolean cheatMode;
    public static boolean freeMove;
    public static boolean invincible;
    /**
     * Frames the cheat button has been hovered while the toolbar shows; cheat mode turns on when
     * this reaches exactly 20, and only the exit-cheat button sets it back to 0.
     */
    private static int cheatHoldCount;
    public static boolean fadeEnabled;
    public static String[] strings;
    protected static Bitmap volumeImage;
    private static Bitmap skipImage;
    // the volume bar: the width of one segment and of an end piece in volume_pane.png, and the bar's left edge
    protected static final int volumeSegmentWidth;
    protected static final int volumeEndWidth;
    public static int volumeBarX;
    /**
     * Position of drawScrolling's item row, advanced by 3 a frame; setChoices, setChoiceCount and
     * a key move in handleDialogInput put it back to 0.
     */
    public int scrollOffset = 0;
    public static Animation statusAnim;
    public static AnimationPlayer arrowUp;
    public static AnimationPlayer arrowDown;
    private static AnimationPlayer arrowLeft;
    public static AnimationPlayer arrowRight;
    public static AnimationPlayer arrowUpPressed;
    public static AnimationPlayer arrowDownPressed;
    private static AnimationPlayer arrowLeftPressed;
    public static AnimationPlayer arrowRightPressed;
    private static Animation arrowAnim;
    private static int fadeStart;
    private static int fadeTarget;
    private static int fadeLevel;
    private static int fadeLastLevel;
    private static int[] fadeTilePixels;
    private static AnimationPlayer statusSprite;
    private static int[] bottomBarTiles;
    public static final int bottomBarHeight;
    public int[] choices;
    public int selectedIndex;
    /**
     * While true, handleDialogInput acts only on touches of its two panel buttons and ignores the
     * up, down and back inputs; setChoices sets it and setChoiceCount clears it.
     */
    public boolean turning = true;
    public int choiceCount;
    public int defaultIndex;
    public int scrollX;
    public int scrollY;
    public static final int centerX;
    public static final int centerY;
    private static int frameTitleRise;
    public static final int startIndex;
    public static int textScroll;
    private static int scrollSpeed;
    private static Bitmap menuBackgroundImage;
    private static int smallCell;
    private static int bigCell;
    public static final int bannerTileWidth;
    public static final int bannerTileCount;
    private static int columns;
    private static int visibleCount;
    public static final int scrollingRowY;
    private int optionIndex;
    public static String[] wrappedLines;
    private static String currentHint;
    public static String[] options;
    public static String[] unusedLabels;
    public static String[] aboutLines;
    public static String[] creditLines;
    // in-game requests (TitleScreen): game over pending, stage restart pending, ending (staff roll) after the last stage
    public static boolean gameOverPending;
    public static boolean restartPending;
    public static boolean endingPending;
    public static boolean nameEntryActive;
    // TitleScreen2's own scrolling label and slide sprite
    public static int labelScroll;
    public static Animation slideSprite;
    public static final int listX;
    public static final int listWidth;
    public static final int listHeight;
    /**
     * Shift binds looser than minus, so boxTop below is (screenHeight - boxHeight) >> 1, which
     * centres the box vertically.
     */
    public int boxHeight = (viewOffset << 2) + 20;
    public int boxTop = screenHeight - boxHeight >> 1;
    private static AnimationPlayer touchPanelSprite;
    private static Animation touchPanelAnim;
    public static final int cellMargin;
    public static final int offscreenY;
    public static int noticePanelY;
    public static final int innerWidth;
    public static final int innerWidthNarrow;
    private static Bitmap buttonImage;
    private static int pointerCount;
    private static int pointerIndex;
    /**
     * Starts at offscreenY, 40 px below the bottom edge.
     */
    public int itemNoticeY = offscreenY;
    public static byte[] itemCounts;

    public abstract void update();

    public abstract void paint(Painter painter);

    public abstract void onExit();

    public abstract void onEnter();

    public abstract void onPause();

    public abstract void onResume();

    static {
        cheatMode = false;
        freeMove = false;
        invincible = false;
        cheatHoldCount = 0;
        volumeSegmentWidth = 8;
        volumeEndWidth = 10;
        // Centres a bar of (8 - 1) * 10 + 1 = 71 pixels: on a 240-wide screen, (240 - 71) >> 1 =
        // 84.
        volumeBarX = ((screenWidth - (((volumeSegmentWidth - 1) * volumeEndWidth) + 1)) >> 1);
        statusAnim = null;
        fadeLevel = 40;
        // One 40 x 40 tile that drawFade repeats over the screen; its colour bits are never
        // written, so they keep the zero they get here and only the alpha byte changes.
        fadeTilePixels = new int[1600];
        bottomBarTiles = new int[]{103, 102, 118};
        // The larger of minBarHeight and 18, plus 2.
        bottomBarHeight = ((minBarHeight > 18 ? minBarHeight : 18) + 2);
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        // The larger of viewOffset and 32, plus 20; drawMenuFrame subtracts it from centerY to
        // place its header.
        frameTitleRise = ((viewOffset > 32 ? viewOffset : 32) + 20);
        startIndex = 0;
        scrollSpeed = TrigTable.scale(1);
        smallCell = 80;
        // With smallCell at 80 this is 120.
        bigCell = (smallCell > 120 ? smallCell : 120);
        bannerTileWidth = 224;
        // For a 240-wide screen: (240 + 240) / 120 = 4.
        bannerTileCount = ((screenWidth + (bigCell << 1)) / bigCell);
        // Rounds screenWidth / 80 up, so drawTileRow's 80-px tiles reach the right edge: 240 gives
        // 3, 250 gives 4.
        columns = ((screenWidth + smallCell) - 1) / smallCell;
        // The 120-px items needed to span the width, plus two spare for the items cut at each edge
        // as drawScrolling shifts the row: 240 gives 2 + 2 = 4.
        visibleCount = (((screenWidth + bigCell) - 1) / bigCell) + 2;
        // 10 on compact screens or ones under 220 px high, otherwise 30.
        scrollingRowY = (isCompact ? 10 : screenHeight < 220 ? 10 : 30);
        listX = (screenWidth - menuWidth) >> 1;
        listWidth = menuWidth;
        listHeight = ((screenHeight - 30) - 30);
        touchPanelSprite = null;
        touchPanelAnim = null;
        // 100 when the screen is wider than tall, else 26; innerWidth takes it off both sides.
        cellMargin = screenWidth > screenHeight ? 100 : 26;
        offscreenY = screenHeight + 40;
        noticePanelY = offscreenY;
        innerWidth = screenWidth - (cellMargin << 1);
        innerWidthNarrow = screenWidth - ((cellMargin + 5) << 1);
        buttonImage = null;
        pointerCount = 0;
        pointerIndex = 0;
        itemCounts = new byte[4];
    }

    public static void setState(int newState) {
        // Re-requesting the current state does nothing, so a live screen is never rebuilt this
        // way. The old reference is cleared before System.gc() so that the old screen is
        // unreachable when collection is requested.
        if (state != newState) {
            if (current != null) {
                current.onExit();
                current = null;
                System.gc();
            }
            state = newState;
            switch (state) {
                case 0:
                    current = new TitleScreen2();
                    break;
                case 1:
                    current = new TitleScreen();
                    break;
                // No break: state 2 also hides the menu controls, then shares the
                // TitleScreen2(state) construction with states 3 to 5.
                case 2:
                    UiLayout.hideMenuControls();
                case 3:
                case 4:
                case 5:
                    current = new TitleScreen2(state);
                    break;
            }
            current.onEnter();
        }
    }

    public static int getState() {
        return state;
    }

    public static void tick() {
        // Music is resumed first on every call, even with no screen.
        SoundManager.getInstance().resumeBgm();
        if (current != null) {
            try {
                // The cheat toolbar is served only while TitleScreen2 is in state 3 under screen
                // state 0 or 2, or TitleScreen is in state 0 under screen state 1.
                if (((state == 0 || state == 2) && TitleScreen2.state == 3) || (state == 1 && TitleScreen.state == 0)) {
                    UiLayout.showToolbar();
                    if (UiLayout.cheatButton.isHovered()) {
                        cheatHoldCount++;
                        if (cheatHoldCount == 20) {
                            cheatMode = true;
                        }
                    }
                    if (cheatMode) {
                        if (UiLayout.exitCheatButton.isHovered()) {
                            // Leaving cheat mode clears every cheat flag and the hold count, so
                            // the button must be hovered another 20 frames to return; the early
                            // return skips this frame's update.
                            cheatMode = false;
                            freeMove = false;
                            invincible = false;
                            cheatHoldCount = 0;
                            UiLayout.hideToolbar();
                            return;
                        } else if (UiLayout.unlockButton.isHovered()) {
                            // Sets the unlock limit to the last stage index; there is no return,
                            // so update still runs this frame.
                            StageProgress.maxUnlocked = StageProgress.stageCount - 1;
                        }
                        if (state == 1 && TitleScreen.state == 0) {
                            // These toggles use consumeTouch, so one touch flips a flag once,
                            // while next level acts on isHovered; each returns before the arrows
                            // and update.
                            if (UiLayout.freeMoveButton.consumeTouch()) {
                                freeMove = !freeMove;
                                return;
                            } else if (UiLayout.invincibleButton.consumeTouch()) {
                                invincible = !invincible;
                                return;
                            } else if (UiLayout.nextLevelButton.isHovered()) {
                                // Starts the goal timer and moves TitleScreen straight to its
                                // state 4.
                                StageProgress.startGoalTimer();
                                TitleScreen.state = 4;
                                return;
                            } else if (UiLayout.collisionButton.consumeTouch()) {
                                DebugFlags.showBounds = !DebugFlags.showBounds;
                                return;
                            }
                        }
                    }
                }
                // loadResources calls stopAutoAdvance(true) on all eight of these players, and
                // this is where each one is stepped, once per tick before the screen's update.
                arrowUp.advance();
                arrowDown.advance();
                arrowLeft.advance();
                arrowRight.advance();
                arrowUpPressed.advance();
                arrowDownPressed.advance();
                arrowLeftPressed.advance();
                arrowRightPressed.advance();
                current.update();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void paintScene(Painter g) {
        if (current != null) {
            try {
                current.paint(g);
                // The cheat labels and boxes are drawn in red at each toolbar button's top-left
                // corner, over the painted screen.
                if (cheatMode) {
                    g.setColor(0);
                    g.setRed(255, 0, 0);
                    g.drawString("CHEAT", UiLayout.cheatButton.x, UiLayout.cheatButton.y, 0);
                    g.drawString("ULOCK LEV", UiLayout.unlockButton.x, UiLayout.unlockButton.y, 0);
                    g.drawString("Fre MOVE", UiLayout.freeMoveButton.x, UiLayout.freeMoveButton.y, 0);
                    g.drawString("be invincible", UiLayout.invincibleButton.x, UiLayout.invincibleButton.y, 0);
                    g.drawString("next level", UiLayout.nextLevelButton.x, UiLayout.nextLevelButton.y, 0);
                    g.drawString("show collision", UiLayout.collisionButton.x, UiLayout.collisionButton.y, 0);
                    g.drawString("exit cheat", UiLayout.exitCheatButton.x, UiLayout.exitCheatButton.y, 0);
                    g.drawRect(UiLayout.cheatButton.x, UiLayout.cheatButton.y, UiLayout.cheatButton.width, UiLayout.cheatButton.height);
                    g.drawRect(UiLayout.unlockButton.x, UiLayout.unlockButton.y, UiLayout.unlockButton.width, UiLayout.unlockButton.height);
                    g.drawRect(UiLayout.freeMoveButton.x, UiLayout.freeMoveButton.y, UiLayout.freeMoveButton.width, UiLayout.freeMoveButton.height);
                    g.drawRect(UiLayout.invincibleButton.x, UiLayout.invincibleButton.y, UiLayout.invincibleButton.width, UiLayout.invincibleButton.height);
                    g.drawRect(UiLayout.nextLevelButton.x, UiLayout.nextLevelButton.y, UiLayout.nextLevelButton.width, UiLayout.nextLevelButton.height);
                    g.drawRect(UiLayout.collisionButton.x, UiLayout.collisionButton.y, UiLayout.collisionButton.width, UiLayout.collisionButton.height);
                    g.drawRect(UiLayout.exitCheatButton.x, UiLayout.exitCheatButton.y, UiLayout.exitCheatButton.width, UiLayout.exitCheatButton.height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Outside the try, so the fade still advances and draws in a frame where painting
            // threw; it uses the same step of 3 as drawFadeSlow.
            if (fadeEnabled) {
                drawFade(g, 3);
            }
        }
    }

    public static void loadResources() {
        UiLayout.setStraightKeyMasks();
        // statusAnim, strings and arrowAnim load only the first time, but volume_pane.png and all
        // eight arrow players are made again on each call.
        if (statusAnim == null) {
            statusAnim = new Animation("/animation/all_status");
        }
        // ensureStatusSprite builds its player from SaveData.animation, so this assignment has to
        // come before any status sprite is drawn.
        SaveData.animation = statusAnim;
        if (strings == null) {
            strings = TrigTable.loadStrings("/all_strings");
        }
        volumeImage = Bitmap.loadImage(GameEngine.openResource("/title/volume_pane.png"));
        if (arrowAnim == null) {
            arrowAnim = new Animation("/animation/cursor_jia");
        }
        // the menu arrows, plain and pressed; the right arrow is the left one's sequence drawn mirrored (index 2)
        arrowUp = arrowAnim.createPlayer(0, true, 0);
        arrowDown = arrowAnim.createPlayer(1, true, 0);
        arrowLeft = arrowAnim.createPlayer(2, true, 0);
        arrowRight = arrowAnim.createPlayer(2, true, 2);
        arrowUpPressed = arrowAnim.createPlayer(4, true, 0);
        arrowDownPressed = arrowAnim.createPlayer(5, true, 0);
        arrowLeftPressed = arrowAnim.createPlayer(6, true, 0);
        arrowRightPressed = arrowAnim.createPlayer(7, true, 0);
        arrowUp.stopAutoAdvance(true);
        arrowDown.stopAutoAdvance(true);
        arrowLeft.stopAutoAdvance(true);
        arrowRight.stopAutoAdvance(true);
        arrowUpPressed.stopAutoAdvance(true);
        arrowDownPressed.stopAutoAdvance(true);
        arrowLeftPressed.stopAutoAdvance(true);
        arrowRightPressed.stopAutoAdvance(true);
        StageProgress.loadProgress();
        SaveData.load();
    }

    public static void exitGame() {
        if (current != null) {
            current.onExit();
            current = null;
        }
        // The screen's onExit runs before the engine is asked to exit, and no new screen is built.
        GameEngine.requestExit();
    }

    public static void pause() {
        if (current != null) {
            current.onPause();
        }
        // Music stops even with no screen; resume does not restart it, and the resumeBgm call at
        // the start of the next tick does.
        SoundManager.getInstance().stopBgm();
    }

    public static void resume() {
        if (current != null) {
            current.onResume();
        }
    }

    public static void setFade(int fromLevel, int toLevel) {
        fadeStart = fromLevel;
        fadeTarget = toLevel;
        fadeLevel = fadeStart;
        // Forces drawFade to rebuild the tile's alpha on its next call, even if fromLevel matches
        // the level the tile was last built for.
        fadeLastLevel = -1;
    }

    private static void drawFade(Painter g, int increment) {
        // Steps fadeLevel toward fadeTarget through TrigTable.approach, passing increment (3 from
        // drawFadeSlow, 6 from drawFadeFast); at level 0 nothing is drawn.
        fadeLevel = TrigTable.approach(fadeLevel, fadeTarget, 1, increment, 3);
        if (fadeLevel == 0) {
            return;
        }
        // rebuild the tile's alpha channel only when the fade level changed
        if (fadeLastLevel != fadeLevel) {
            int x = 0;
            while (x < 40) {
                int y = 0;
                while (y < 40) {
                    // The level goes straight into the top (alpha) byte while 16777215 keeps the
                    // low 24 colour bits: level 128 puts 0x80 in the alpha byte and leaves the
                    // colour untouched.
                    fadeTilePixels[x + (40 * y)] = (fadeLevel << 24) | (fadeTilePixels[x + (40 * y)] & 16777215);
                    y++;
                }
                x++;
            }
            fadeLastLevel = fadeLevel;
        }
        int x2 = 0;
        // Tiles the screen in 40-px steps up to TrigTable.alignUp of each dimension.
        while (x2 < TrigTable.alignUp(screenWidth)) {
            int y2 = 0;
            while (y2 < TrigTable.alignUp(screenHeight)) {
                g.drawRgbBuffer(fadeTilePixels, 0, 40, x2, y2, 40, 40, true);
                y2 += 40;
            }
            x2 += 40;
        }
    }

    public final void drawFadeSlow(Painter g) {
        drawFade(g, 3);
    }

    public final void drawFadeFast(Painter g) {
        drawFade(g, 6);
    }

    public static boolean isFadeDone() {
        return fadeLevel == fadeTarget;
    }

    public static void drawSoftkeys(Painter g) {
        // Draws the pause button's frame 8 while hovered and 7 otherwise at (screenWidth - 35,
        // 26); only without menu controls does the hovered frame move, to one pixel left and y 36.
        if (UiLayout.menuControls != null) {
            if (UiLayout.pauseButton.isHovered()) {
                drawTouchButton(g, 8, screenWidth - 35, 26);
            } else {
                drawTouchButton(g, 7, screenWidth - 35, 26);
            }
        } else if (UiLayout.pauseButton.isHovered()) {
            drawTouchButton(g, 8, (screenWidth - 35) - 1, 36);
        } else {
            drawTouchButton(g, 7, screenWidth - 35, 26);
        }
    }

    public static void drawSkipButton(Painter g) {
        if (skipImage == null) {
            skipImage = Bitmap.loadImage(GameEngine.openResource("/title/softkey_skip.png"));
        }
        g.drawImage(skipImage, 2, screenHeight - 2, 36);
    }

    public static void ensureStatusSprite() {
        // Built once from SaveData.animation, which loadResources sets; later calls keep the same
        // looping player.
        if (statusSprite == null) {
            statusSprite = SaveData.animation.createPlayer();
            statusSprite.setLoop(true);
        }
    }

    public static void drawSprite(Painter g, int animIndex, int x, int y) {
        drawSpriteFrame(g, animIndex, x, y, 0);
    }

    private static void drawSpriteFrame(Painter g, int animIndex, int x, int y, int transform) {
        // Every status-sprite draw goes through one shared player, so the transform is put back to
        // 0 afterwards; otherwise a mirrored draw (transform 2, as drawPanel uses) would carry
        // over into the next caller. Indexes 152 and 153 skip the player and go to
        // TrigTable.drawRegion.
        if (statusSprite == null) {
            ensureStatusSprite();
        }
        if (animIndex == 152) {
            TrigTable.drawRegion(g, null, 0, 0, 0, 0, 0, x, y, 3);
        } else if (animIndex == 153) {
            TrigTable.drawRegion(g, null, 0, 0, 0, 0, 0, x, y, 3);
        } else {
            statusSprite.setAnim(animIndex);
            statusSprite.setTransform(transform);
            statusSprite.draw(g, x, y);
            statusSprite.setTransform(0);
        }
    }

    private static void drawText(Painter g, String text, int x, int y, int anchor, int color, int shadow) {
        // y is raised by textHalfHeight before drawing.
        TrigTable.drawText(g, text, x, y - textHalfHeight, anchor, color, 0);
    }

    public static void drawCenteredString(Painter g, int stringId, int x, int y) {
        drawLabel(g, stringId, x, y, 17);
    }

    public static void drawLabel(Painter g, int stringId, int x, int y, int anchor) {
        drawText(g, strings[stringId], x, y, anchor, 0, 0);
    }

    public static void drawWhiteText(Painter g, String s, int x, int y, int anchor) {
        drawText(g, s, x, y, anchor, 16777215, 0);
    }

    public static void drawTileRow(Painter g, int tileId, int x, int y) {
        // Draws columns copies of bottomBarTiles[tileId], 80 px apart from x; tileId must be 0, 1
        // or 2 to index the three-entry table.
        for (int i = 0; i < columns; i++) {
            drawSprite(g, bottomBarTiles[tileId], x + i * 80, y);
        }
    }

    public static void drawTileRowAt(Painter g, int tileId, int y) {
        drawTileRow(g, tileId, 0, y);
    }

    public static void drawPanel(Painter g, int x, int y, int width, int height) {
        // Builds a framed panel from mirrored pairs: 117 at the bottom corners, 115 at the top,
        // and 116 repeated every 24 px between them, with the right copy at x + width and
        // transform 2. The side pieces are clipped to the band from y + 24 to y + height - 24, so
        // with height 100 the rows start at 0, 24 and 48 of a 52-px band and the last one is cut
        // off. The clip always returns to the full screen.
        drawSprite(g, 117, x, y + height);
        drawSpriteFrame(g, 117, x + width, y + height, 2);
        if (height - 48 > 0) {
            g.setClip(x, y + 24, width, height - 48);
            int rowY = 0;
            while (rowY < height - 48) {
                drawSprite(g, 116, x, (y + 24) + rowY);
                drawSpriteFrame(g, 116, x + width, (y + 24) + rowY, 2);
                rowY += 24;
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        drawSprite(g, 115, x, y);
        drawSpriteFrame(g, 115, x + width, y, 2);
    }

    // the Yes/No pair side by side (drawDialog): the left button is Yes (0), the right one No (1)
    public final int handleChoiceInput() {
        // Returns -1 while undecided, the selected index (0 or 1) once confirmed, or 400 for back.
        // Hovering the other button only moves the selection; a touch confirms only on the button
        // already selected, so touching the unselected one first selects it and a second touch
        // confirms.
        UiLayout.showDialog();
        if (UiLayout.leftDialogButton.isHovered() && this.selectedIndex == 1) {
            this.selectedIndex = 0;
            return -1;
        }
        if (UiLayout.rightDialogButton.isHovered() && this.selectedIndex == 0) {
            this.selectedIndex = 1;
            return -1;
        }
        if ((UiLayout.leftDialogButton.consumeTouch() && this.selectedIndex == 0) || (UiLayout.rightDialogButton.consumeTouch() && this.selectedIndex == 1)) {
            UiLayout.hideDialog();
            SoundManager.getInstance().playSeNow(0);
            return this.selectedIndex;
        }
        // Outside TitleScreen2 states 10 and 17, short-circuit evaluation means the back touch is
        // not even consumed. There the left and right keys flip the selection, since (i - 1 + 2) %
        // 2 and (i + 1 + 2) % 2 both swap 0 and 1.
        if ((TitleScreen2.state != 10 && TitleScreen2.state != 17) || !UiLayout.backButton.consumeTouch()) {
            if (UiLayout.isPressed(UiLayout.maskLeft)) {
                this.selectedIndex--;
                this.selectedIndex += 2;
                this.selectedIndex %= 2;
            } else if (UiLayout.isPressed(UiLayout.maskRight)) {
                this.selectedIndex++;
                this.selectedIndex += 2;
                this.selectedIndex %= 2;
            }
            return -1;
        }
        UiLayout.hideDialog();
        SoundManager.getInstance().playSeNow(1);
        return 400;
    }

    public static void drawDialog(Painter g, int stringId) {
        UiLayout.showDialog();
        drawSprite(g, 100, centerX, centerY);
        int textW = TrigTable.stringWidth(0, strings[stringId]);
        // Text wider than 140 px scrolls through a fixed 140 x 25 clip at (146, 90), driven by the
        // static textScroll, which all dialogs share and which is not reset when the text fits.
        if (textW > 140) {
            g.setClip(146, 90, 140, 25);
            textScroll++;
            // x = 166 + w/2 - textScroll. Past textScroll 20 a second copy trails 210 px behind.
            // Once textScroll passes 210, that copy sits where the first copy started, less one,
            // so resetting to 0 lets the next frame carry on from the same spot.
            int x = (166 + (textW >> 1)) - textScroll;
            drawCenteredString(g, stringId, x, (centerY - (viewOffset >> 1)) - 9);
            if (x < 146 + (textW >> 1)) {
                int x2 = (x + 140) + 70;
                drawCenteredString(g, stringId, x2, (centerY - (viewOffset >> 1)) - 9);
                if (x2 < (textW >> 1) + 166) {
                    textScroll = 0;
                }
            }
        } else {
            drawCenteredString(g, stringId, centerX, (centerY - (viewOffset >> 1)) - 12);
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        // The two buttons sit 35 px either side of the centre, each drawn pressed while hovered.
        if (UiLayout.leftDialogButton.isHovered()) {
            LoadingScreen.buttonPressed.draw(g, centerX - 35, centerY + (viewOffset >> 1));
        } else {
            LoadingScreen.buttonIdle.draw(g, centerX - 35, centerY + (viewOffset >> 1));
        }
        if (UiLayout.rightDialogButton.isHovered()) {
            LoadingScreen.buttonPressed.draw(g, centerX + 35, centerY + (viewOffset >> 1));
        } else {
            LoadingScreen.buttonIdle.draw(g, centerX + 35, centerY + (viewOffset >> 1));
        }
        drawCenteredString(g, 148, centerX - 35, centerY + (viewOffset >> 1));
        drawCenteredString(g, 149, centerX + 35, centerY + (viewOffset >> 1));
        drawWhiteText(g, "/", centerX, centerY + (viewOffset >> 1), 17);
    }

    public final void drawMenuFrame(Painter g, String headerText) {
        drawSprite(g, 100, centerX, centerY);
        TrigTable.drawText(g, headerText, centerX, (centerY - frameTitleRise) + 10 + textGap, 17, 16777215, 4656650);
        // The cursor sprite sits at centerX - 20 + 40 * selectedIndex, so index 0 is 20 px left of
        // centre and index 1 is 20 px right.
        drawSprite(g, 101, (this.selectedIndex * 40) + centerX - 20, centerY + (viewOffset >> 1));
        drawSprite(g, 10, centerX, centerY + (viewOffset >> 1));
    }

    public final void drawMenuBackground(Painter g) {
        if (menuBackgroundImage == null) {
            menuBackgroundImage = Bitmap.loadImage(GameEngine.openResource("/title/menu_bg.png"));
        }
        // Each call shifts the grid by scrollSpeed, right in x and up in y, wrapping at 24.
        // Drawing starts 24 px before the left and top edges so the shifted grid still covers the
        // corner, then steps 48 px.
        this.scrollX += scrollSpeed;
        this.scrollY += scrollSpeed;
        this.scrollX %= 24;
        this.scrollY %= 24;
        int x = -24 + this.scrollX;
        while (x < screenWidth) {
            int y = -24 - this.scrollY;
            while (y < screenHeight) {
                g.drawImage(menuBackgroundImage, x, y, 20);
                y += 48;
            }
            x += 48;
        }
    }

    public final void drawScrollingRow(Painter g, int animIndex) {
        drawScrolling(g, animIndex, scrollingRowY, bigCell);
    }

    public final void drawScrollingRowCentered(Painter g, int animIndex, int itemWidth) {
        // Spaces the row's items 160 px apart.
        drawScrolling(g, animIndex, scrollingRowY, 160);
    }

    private void drawScrolling(Painter g, int animIndex, int y, int itemWidth) {
        // Draws tile row 0 across the width, then visibleCount items itemWidth apart, shifted left
        // by scrollOffset, which gains 3 a frame and wraps at itemWidth: with width 120 and offset
        // 45 the items land at -45, 75, 195 and 315.
        drawTileRow(g, 0, 0, y);
        this.scrollOffset += 3;
        this.scrollOffset %= itemWidth;
        int startX = 0;
        while (startX - this.scrollOffset > 0) {
            startX -= itemWidth;
        }
        int i = 0;
        while (i < visibleCount) {
            drawSprite(g, animIndex, (startX + (i * itemWidth)) - this.scrollOffset, y);
            i++;
        }
    }

    public final void openInfo() {
        // Starts at the first option; options needs at least one entry whose wrap at menuWidth -
        // 20 gives at least one line, because the hint is that first line, trimmed.
        this.optionIndex = 0;
        TrigTable.reset();
        wrappedLines = TrigTable.wrapText(options[this.optionIndex], menuWidth - 20);
        currentHint = wrappedLines[0].trim();
    }

    public final void handleOptionInput() {
        // The top arrows and the left/right keys each move the index, and a touch and a key in the
        // same frame both count; the bottom arrows or held up/down keys only feed
        // TrigTable.setArrows.
        int prevIndex = this.optionIndex;
        UiLayout.showArrows();
        if (UiLayout.topLeftArrow.consumeTouch()) {
            this.optionIndex--;
            UiLayout.topLeftArrow.refresh();
        } else if (UiLayout.topRightArrow.consumeTouch()) {
            this.optionIndex++;
            UiLayout.topRightArrow.refresh();
        }
        boolean leftArrow = UiLayout.bottomLeftArrow.consumeTouch() || UiLayout.isHeld(UiLayout.maskUp);
        boolean rightArrow = UiLayout.bottomRightArrow.consumeTouch() || UiLayout.isHeld(UiLayout.maskDown);
        if (UiLayout.isPressed(UiLayout.maskLeft)) {
            this.optionIndex--;
        } else if (UiLayout.isPressed(UiLayout.maskRight)) {
            this.optionIndex++;
        }
        TrigTable.setArrows(rightArrow, leftArrow);
        // Adding options.length before the modulo keeps the index non-negative: with 5 options, -1
        // becomes 4 and 5 becomes 0. The text is rewrapped only when the index changed.
        this.optionIndex += options.length;
        this.optionIndex %= options.length;
        if (this.optionIndex != prevIndex) {
            TrigTable.reset();
            wrappedLines = TrigTable.wrapText(options[this.optionIndex], menuWidth - 20);
            currentHint = wrappedLines[0].trim();
        }
    }

    public final void drawOptions(Painter g) {
        // Draws the hint under the top edge between the left and right arrows and the wrapped text
        // in the panel; the up and down arrows at the bottom appear only while TrigTable reports
        // them, and each arrow swaps to its pressed sprite while its button is hovered.
        drawMenuBackground(g);
        drawScrollingRow(g, 6);
        drawPanel(g, listX, 30, listWidth, listHeight);
        TrigTable.drawText(g, currentHint, screenWidth >> 1, 38, 17, 16777215, 0);
        int arrowY = 38 + textHalfHeight;
        if (UiLayout.topLeftArrow.isHovered()) {
            arrowLeftPressed.draw(g, listX + 17, arrowY);
        } else {
            arrowLeft.draw(g, listX + 17, arrowY);
        }
        if (UiLayout.topRightArrow.isHovered()) {
            arrowRightPressed.draw(g, (screenWidth - (listX + 17)) - 9, 37 + textHalfHeight);
        } else {
            arrowRight.draw(g, screenWidth - (listX + 17), arrowY);
        }
        g.setColor(0);
        TrigTable.drawWrapped(g, wrappedLines, listX + 10, 38 + textGap, menuWidth - 20, (listHeight - 16) - textGap, 1, true, 16777215, 4656650, 0);
        if (TrigTable.showLeftArrow) {
            if (UiLayout.bottomLeftArrow.isHovered()) {
                arrowUpPressed.draw(g, (screenWidth >> 1) - 22, screenHeight - 30);
            } else {
                arrowUp.draw(g, (screenWidth >> 1) - 22, screenHeight - 30);
            }
        }
        if (TrigTable.showRightArrow) {
            if (UiLayout.bottomRightArrow.isHovered()) {
                arrowDownPressed.draw(g, (screenWidth >> 1) + 22, screenHeight - 30);
            } else {
                arrowDown.draw(g, (screenWidth >> 1) + 22, screenHeight - 30);
            }
        }
    }

    public final void setChoices(int[] optionIds) {
        // Takes the option ids, resets scrollOffset and starts the selection at defaultIndex;
        // turning is set, so handleDialogInput acts only on touches until it is cleared.
        this.choices = optionIds;
        this.selectedIndex = 0;
        this.turning = true;
        this.choiceCount = this.choices.length;
        this.scrollOffset = 0;
        this.selectedIndex = this.defaultIndex;
    }

    public final void setChoiceCount(int count) {
        // Same reset as setChoices for a bare count, but with turning cleared so keys and back are
        // handled.
        this.selectedIndex = 0;
        this.turning = false;
        this.choiceCount = count;
        this.scrollOffset = 0;
        this.selectedIndex = this.defaultIndex;
    }

    public final void resetChoices(int digitCount, int defaultVal) {
        // Sets the choice count to 0 and selects index 1.
        setChoiceCount(0);
        this.selectedIndex = 1;
    }

    public static int centerYFor(int index, int count) {
        // Centre Y of row index among count rows spaced viewOffset + 10 apart, with the set
        // centred on the screen: height 320, viewOffset 20 and 3 rows give 130, 160 and 190.
        return ((screenHeight - ((count - 1) * (viewOffset + 10))) >> 1) + (index * (viewOffset + 10));
    }

    public static int centerYForRow(int index, int count) {
        // Same layout with a fixed 30-px spacing.
        return ((screenHeight - ((count - 1) * 30)) >> 1) + (index * 30);
    }

    public final int handleDialogInput() {
        // Vertical counterpart of handleChoiceInput with the top and bottom panel buttons: -1
        // while undecided, the index on confirm, 400 for back. A confirm neither hides the panel
        // nor plays a sound; back does both.
        UiLayout.showPanel();
        if (UiLayout.topPanelButton.isHovered() && this.selectedIndex == 1) {
            this.selectedIndex = 0;
            return -1;
        } else if (UiLayout.bottomPanelButton.isHovered() && this.selectedIndex == 0) {
            this.selectedIndex = 1;
            return -1;
        } else if ((UiLayout.topPanelButton.consumeTouch() && this.selectedIndex == 0) || (UiLayout.bottomPanelButton.consumeTouch() && this.selectedIndex == 1)) {
            return this.selectedIndex;
        } else {
            if (this.turning) {
                return -1;
            }
            if (UiLayout.isPressed(UiLayout.maskUp)) {
                this.selectedIndex--;
                // Wraps within choiceCount: with 4 choices, moving up from 0 gives (-1 + 4) % 4 =
                // 3. Resetting scrollOffset restarts drawScrolling's row, and onPrev and onNext
                // let a subclass react.
                this.selectedIndex = (this.selectedIndex + this.choiceCount) % this.choiceCount;
                this.scrollOffset = 0;
                onPrev();
            } else if (UiLayout.isPressed(UiLayout.maskDown)) {
                this.selectedIndex++;
                this.selectedIndex = (this.selectedIndex + this.choiceCount) % this.choiceCount;
                this.scrollOffset = 0;
                onNext();
            } else if (UiLayout.backButton.consumeTouch()) {
                UiLayout.hidePanel();
                SoundManager.getInstance().playSeNow(1);
                return 400;
            }
            return -1;
        }
    }

    /**
     * Hooks for subclasses, called after a key move in handleDialogInput; empty here.
     */
    public void onPrev() {
    }

    public void onNext() {
    }

    private static void loadTouchPanel() {
        if (touchPanelAnim == null) {
            touchPanelAnim = new Animation("/tuch/touch_panel");
            touchPanelSprite = touchPanelAnim.createPlayer(0, true, 0);
        }
    }

    public static void drawTouchButton(Painter g, int animIndex, int x, int y) {
        // One shared player draws every touch button and switches its animation on each call; it
        // is built on first use.
        if (touchPanelSprite == null) {
            loadTouchPanel();
        }
        touchPanelSprite.setAnim(animIndex);
        touchPanelSprite.draw(g, x, y);
    }

    public final void drawTouchControls(Painter g) {
        // With menu controls, OK is drawn except in the listed states, and back except in
        // TitleScreen2 state 28; both title classes' static states are checked whatever screen is
        // current. Without menu controls, the stick and the jump button are drawn.
        if (UiLayout.menuControls != null) {
            if (!(TitleScreen2.state == 12 || TitleScreen2.state == 5 || TitleScreen2.state == 13 || TitleScreen2.state == 11 || TitleScreen2.state == 10 || TitleScreen2.state == 16 || TitleScreen2.state == 7 || TitleScreen2.state == 17 || TitleScreen.state == 7 || TitleScreen.state == 6)) {
                if (UiLayout.okButton.isHovered()) {
                    drawTouchButton(g, 4, (screenWidth - 70) + 34, 209);
                } else {
                    drawTouchButton(g, 3, (screenWidth - 70) + 34, 209);
                }
            }
            if (TitleScreen2.state != 28) {
                if (UiLayout.backButton.isHovered()) {
                    drawTouchButton(g, 6, (screenWidth - 79) + 34, 164);
                } else {
                    drawTouchButton(g, 5, (screenWidth - 79) + 34, 164);
                }
            }
        } else {
            // The stick base shows when the touch was just released and while it is down; the knob
            // shows only while it is down.
            if (TouchInput.isReleased()) {
                drawTouchButton(g, 1, 60, 160);
            } else if (TouchInput.isPressed() || TouchInput.isTriggered()) {
                drawTouchButton(g, 1, 60, 160);
                // keep the stick knob within 50 px of its base at (68, 172)
                int touchX = TouchInput.getLastX();
                int touchY = TouchInput.getLastY();
                int offX = touchX - 68;
                int offY = touchY - 172;
                // 2500 is 50 squared. A touch at (90, 182) is 22² + 10² = 584 away, so the knob is
                // drawn under the finger; one at (140, 172) gives 5184, so the knob goes from the
                // base along the stick angle, at TrigTable.cos here and sin for y, times 50 over
                // 100.
                int x = offX * offX + offY * offY > 2500 ? (TrigTable.cos(UiLayout.stick.getAngle()) * 50) / 100 + 68 : touchX;
                touchX = TouchInput.getLastX();
                touchY = TouchInput.getLastY();
                offX = touchX - 68;
                offY = touchY - 172;
                drawTouchButton(g, 2, x, offX * offX + offY * offY > 2500 ? (TrigTable.sin(UiLayout.stick.getAngle()) * 50) / 100 + 172 : touchY);
            }
            if (UiLayout.jumpButton.isHovered()) {
                drawTouchButton(g, 10, screenWidth - 52, 190);
            } else {
                drawTouchButton(g, 9, screenWidth - 52, 190);
            }
        }
    }

    public final void drawScrolling(Painter g, int animIndex, int itemWidth) {
        drawScrollingRowCentered(g, animIndex, itemWidth);
    }

    public static void resetGameScenes() {
        TitleScreen2.chooseMainMenu();
        TitleScreen.useMappedMenu();
    }
}
