public abstract class Screen implements Metrics {
    private static Screen current;
    private static int state = -1;
    public static boolean paused;
    public static boolean touchEnabled;
    public static boolean showHints;
    public static boolean showDebug;
    private static boolean cheatMode;
    public static boolean freeMove;
    public static boolean invincible;
    private static int cheatHoldCount;
    public static boolean fadeEnabled;
    public static String[] strings;
    protected static Bitmap volumeImage;
    private static Bitmap skipImage;
    protected static final int gridCols;
    protected static final int gridRowSpacing;
    public static int originX;
    public int scrollOffset = 0;
    public static Animation statusAnim;
    public static AnimationPlayer cursorIdle;
    public static AnimationPlayer cursorPressed;
    private static AnimationPlayer cursorLeftIdle;
    public static AnimationPlayer cursorLeftPressed;
    public static AnimationPlayer cursorRightIdle;
    public static AnimationPlayer cursorRightPressed;
    private static AnimationPlayer cursorUp;
    public static AnimationPlayer cursorDown;
    private static Animation cursorAnim;
    private static int fadeStart;
    private static int fadeTarget;
    private static int fadeLevel;
    private static int fadeLastLevel;
    private static int[] fadeTilePixels;
    private static AnimationPlayer headerSprite;
    private static int[] bottomBarTiles;
    public static final int bottomBarHeight;
    public int[] choices;
    public int selectedIndex;
    public boolean wrapping = true;
    public int choiceCount;
    public int defaultIndex;
    public int scrollX;
    public int scrollY;
    public static final int centerX;
    public static final int centerY;
    private static int lineHeight;
    public static final int startIndex;
    public static int textScroll;
    private static int scrollSpeed;
    private static Bitmap menuBackgroundImage;
    private static int smallCell;
    private static int bigCell;
    public static final int panelHeight;
    public static final int panelColumns;
    private static int columns;
    private static int bigCellSize;
    private static int visibleCount;
    public static final int itemSpacing;
    private int optionIndex;
    public static String[] wrappedLines;
    private static String currentHint;
    public static String[] options;
    public static String[] unusedLabels;
    public static String[] aboutLines;
    public static String[] creditLines;
    // in-game requests (TitleScreen): game over pending, reload after time over, ending after the last stage
    public static boolean pendingFade;
    public static boolean exitRequested;
    public static boolean loadRequested;
    public static boolean nameEntryActive;
    // TitleScreen2's own scrolling label and slide sprite
    public static int labelScroll;
    public static Animation slideSprite;
    public static final int listX;
    public static final int listWidth;
    public static final int listHeight;
    public int boxHeight = (viewOffset << 2) + 20;
    public int boxTop = screenHeight - boxHeight >> 1;
    private static Animation touchAnim;
    private static AnimationPlayer touchPanelSprite;
    private static Animation touchPanelAnim;
    private static AnimationPlayer touchPanelSpriteAlt;
    public static final int cellMargin;
    public static final int offscreenY;
    public static int pendingY;
    public static final int innerWidth;
    public static final int innerWidthNarrow;
    private static Bitmap buttonImage;
    private static int pointerCount;
    private static int pointerIndex;
    public static int defaultCellMargin;
    public static int defaultOffscreenY;
    public int savedOffscreenY = defaultOffscreenY;
    public static final int defaultInnerWidth;
    public static byte[] pixelBuffer;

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
        gridCols = 8;
        gridRowSpacing = 10;
        originX = ((screenWidth - (((gridCols - 1) * gridRowSpacing) + 1)) >> 1);
        statusAnim = null;
        fadeLevel = 40;
        fadeTilePixels = new int[1600];
        int[] tilePixels = new int[]{255, 0, 16777215};
        bottomBarTiles = new int[]{103, 102, 118};
        bottomBarHeight = ((minBarHeight > 18 ? minBarHeight : 18) + 2);
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
        lineHeight = ((viewOffset > 32 ? viewOffset : 32) + 20);
        startIndex = 0;
        scrollSpeed = TrigTable.scale(1);
        smallCell = 80;
        bigCell = (smallCell > 120 ? smallCell : 120);
        panelHeight = 224;
        panelColumns = ((screenWidth + (bigCell << 1)) / bigCell);
        columns = ((screenWidth + smallCell) - 1) / smallCell;
        bigCellSize = (smallCell > 120 ? smallCell : 120);
        visibleCount = (((screenWidth + bigCellSize) - 1) / bigCellSize) + 2;
        itemSpacing = (isCompact ? 10 : screenHeight < 220 ? 10 : 30);
        listX = (screenWidth - menuWidth) >> 1;
        listWidth = menuWidth;
        listHeight = ((screenHeight - 30) - 30);
        int[] frameIds = {55, 58, 57, 56};
        touchAnim = null;
        touchPanelSprite = null;
        touchPanelAnim = null;
        touchPanelSpriteAlt = null;
        cellMargin = screenWidth > screenHeight ? 100 : 26;
        int i5 = screenHeight + 40;
        offscreenY = i5;
        pendingY = i5;
        innerWidth = screenWidth - (cellMargin << 1);
        innerWidthNarrow = screenWidth - ((cellMargin + 5) << 1);
        buttonImage = null;
        pointerCount = 0;
        pointerIndex = 0;
        defaultCellMargin = cellMargin;
        defaultOffscreenY = offscreenY;
        defaultInnerWidth = innerWidth;
        pixelBuffer = new byte[4];
    }

    public static void setState(int newState) {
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
                case 2:
                    UiLayout.hideDpad();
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
        SoundManager.getInstance().resumeBgm();
        if (current != null) {
            try {
                if (((state == 0 || state == 2) && TitleScreen2.state == 3) || (state == 1 && TitleScreen.state2 == 0)) {
                    UiLayout.showToolbar();
                    if (UiLayout.toolSlot1.isHovered()) {
                        cheatHoldCount++;
                        if (cheatHoldCount == 20) {
                            cheatMode = true;
                        }
                    }
                    if (cheatMode) {
                        if (UiLayout.toolSlot7.isHovered()) {
                            cheatMode = false;
                            freeMove = false;
                            invincible = false;
                            cheatHoldCount = 0;
                            UiLayout.hideToolbar();
                            return;
                        } else if (UiLayout.toolSlot2.isHovered()) {
                            StageProgress.maxUnlocked = StageProgress.stageCount - 1;
                        }
                        if (state == 1 && TitleScreen.state2 == 0) {
                            if (UiLayout.toolSlot3.consumeTouch()) {
                                freeMove = !freeMove;
                                return;
                            } else if (UiLayout.toolSlot4.consumeTouch()) {
                                invincible = !invincible;
                                return;
                            } else if (UiLayout.toolSlot5.isHovered()) {
                                StageProgress.startTimerA();
                                TitleScreen.state2 = 4;
                                return;
                            } else if (UiLayout.toolSlot6.consumeTouch()) {
                                DebugFlags.showBounds = !DebugFlags.showBounds;
                                return;
                            }
                        }
                    }
                }
                cursorIdle.advance();
                cursorPressed.advance();
                cursorLeftIdle.advance();
                cursorLeftPressed.advance();
                cursorRightIdle.advance();
                cursorRightPressed.advance();
                cursorUp.advance();
                cursorDown.advance();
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
                if (cheatMode) {
                    g.setColor(0);
                    g.setRed(255, 0, 0);
                    g.drawString("CHEAT", UiLayout.toolSlot1.x, UiLayout.toolSlot1.y, 0);
                    g.drawString("ULOCK LEV", UiLayout.toolSlot2.x, UiLayout.toolSlot2.y, 0);
                    g.drawString("Fre MOVE", UiLayout.toolSlot3.x, UiLayout.toolSlot3.y, 0);
                    g.drawString("be invincible", UiLayout.toolSlot4.x, UiLayout.toolSlot4.y, 0);
                    g.drawString("next level", UiLayout.toolSlot5.x, UiLayout.toolSlot5.y, 0);
                    g.drawString("show collision", UiLayout.toolSlot6.x, UiLayout.toolSlot6.y, 0);
                    g.drawString("exit cheat", UiLayout.toolSlot7.x, UiLayout.toolSlot7.y, 0);
                    g.drawRect(UiLayout.toolSlot1.x, UiLayout.toolSlot1.y, UiLayout.toolSlot1.width, UiLayout.toolSlot1.height);
                    g.drawRect(UiLayout.toolSlot2.x, UiLayout.toolSlot2.y, UiLayout.toolSlot2.width, UiLayout.toolSlot2.height);
                    g.drawRect(UiLayout.toolSlot3.x, UiLayout.toolSlot3.y, UiLayout.toolSlot3.width, UiLayout.toolSlot3.height);
                    g.drawRect(UiLayout.toolSlot4.x, UiLayout.toolSlot4.y, UiLayout.toolSlot4.width, UiLayout.toolSlot4.height);
                    g.drawRect(UiLayout.toolSlot5.x, UiLayout.toolSlot5.y, UiLayout.toolSlot5.width, UiLayout.toolSlot5.height);
                    g.drawRect(UiLayout.toolSlot6.x, UiLayout.toolSlot6.y, UiLayout.toolSlot6.width, UiLayout.toolSlot6.height);
                    g.drawRect(UiLayout.toolSlot7.x, UiLayout.toolSlot7.y, UiLayout.toolSlot7.width, UiLayout.toolSlot7.height);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fadeEnabled) {
                drawFade(g, 3);
            }
        }
    }

    public static void loadResources() {
        UiLayout.setModeLow();
        if (statusAnim == null) {
            statusAnim = new Animation("/animation/all_status");
        }
        SaveData.animation = statusAnim;
        if (strings == null) {
            strings = TrigTable.loadStrings("/all_strings");
        }
        String str = "/title/volume_pane.png";
        volumeImage = Bitmap.loadImage(GameEngine.openResource("/title/volume_pane.png"));
        if (cursorAnim == null) {
            cursorAnim = new Animation("/animation/cursor_jia");
        }
        cursorIdle = cursorAnim.createPlayer(0, true, 0);
        cursorPressed = cursorAnim.createPlayer(1, true, 0);
        cursorLeftIdle = cursorAnim.createPlayer(2, true, 0);
        cursorLeftPressed = cursorAnim.createPlayer(2, true, 2);
        cursorRightIdle = cursorAnim.createPlayer(4, true, 0);
        cursorRightPressed = cursorAnim.createPlayer(5, true, 0);
        cursorUp = cursorAnim.createPlayer(6, true, 0);
        cursorDown = cursorAnim.createPlayer(7, true, 0);
        cursorIdle.finish(true);
        cursorPressed.finish(true);
        cursorLeftIdle.finish(true);
        cursorLeftPressed.finish(true);
        cursorRightIdle.finish(true);
        cursorRightPressed.finish(true);
        cursorUp.finish(true);
        cursorDown.finish(true);
        StageProgress.loadProgress();
        SaveData.load();
    }

    public static void release() {
        if (current != null) {
            current.onExit();
            current = null;
        }
        GameEngine.requestPause();
    }

    public static void pause() {
        if (current != null) {
            current.onPause();
        }
        SoundManager.getInstance().stopBgm();
    }

    public static void resume() {
        if (current != null) {
            current.onResume();
        }
    }

    public static void setScreenSize(int newWidth, int newHeight) {
        fadeStart = newWidth;
        fadeTarget = newHeight;
        fadeLevel = fadeStart;
        fadeLastLevel = -1;
    }

    private static void drawFade(Painter g, int increment) {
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
                    fadeTilePixels[x + (40 * y)] = (fadeLevel << 24) | (fadeTilePixels[x + (40 * y)] & 16777215);
                    y++;
                }
                x++;
            }
            fadeLastLevel = fadeLevel;
        }
        int x2 = 0;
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
        if (UiLayout.overlay != null) {
            if (UiLayout.pauseButton.isHovered()) {
                drawTouchButton(g, 8, screenWidth - 35, 26);
            } else {
                drawTouchButton(g, 7, screenWidth - 35, 26);
            }
        } else if (UiLayout.pauseButton.isHovered()) {
            drawTouchButtonAlt(g, 8, (screenWidth - 35) - 1, 36);
        } else {
            drawTouchButtonAlt(g, 7, screenWidth - 35, 26);
        }
    }

    public static void drawSkipButton(Painter g) {
        if (skipImage == null) {
            skipImage = Bitmap.loadImage(GameEngine.openResource("/title/softkey_skip.png"));
        }
        g.drawImage(skipImage, 2, screenHeight - 2, 36);
    }

    public static void ensureHeader() {
        if (headerSprite == null) {
            headerSprite = SaveData.animation.createPlayer();
            headerSprite.setLoop(true);
        }
    }

    public static void drawSprite(Painter g, int animIndex, int x, int y) {
        drawSpriteFrame(g, animIndex, x, y, 0);
    }

    private static void drawSpriteFrame(Painter g, int animIndex, int x, int y, int frame) {
        if (headerSprite == null) {
            ensureHeader();
        }
        if (animIndex == 152) {
            TrigTable.drawRegion(g, null, 0, 0, 0, 0, 0, x, y, 3);
        } else if (animIndex == 153) {
            TrigTable.drawRegion(g, null, 0, 0, 0, 0, 0, x, y, 3);
        } else {
            headerSprite.setAnim(animIndex);
            headerSprite.setRateIndex(frame);
            headerSprite.draw(g, x, y);
            headerSprite.setRateIndex(0);
        }
    }

    private static void drawText(Painter g, String text, int x, int y, int anchor, int color, int shadow) {
        TrigTable.drawText(g, text, x, y - labelOffsetX, anchor, color, 0);
    }

    public static void drawCenteredString(Painter g, int stringId, int x, int y) {
        drawLabel(g, stringId, x, y, 17);
    }

    public static void drawLabel(Painter g, int stringId, int x, int y, int anchor) {
        drawText(g, strings[stringId], x, y, anchor, 0, 0);
    }

    public static void drawTextCentered(Painter g, String s, int x, int y, int anchor) {
        drawText(g, s, x, y, anchor, 16777215, 0);
    }

    public static void drawTileRow(Painter g, int tileId, int x, int y) {
        for (int i = 0; i < columns; i++) {
            drawSprite(g, bottomBarTiles[tileId], x + i * 80, y);
        }
    }

    public static void drawTileRowAt(Painter g, int tileId, int y) {
        drawTileRow(g, tileId, 0, y);
    }

    public static void drawPanel(Painter g, int x, int y, int width, int height) {
        drawSprite(g, 117, x, y + height);
        drawSpriteFrame(g, 117, x + width, y + height, 2);
        if (height - 48 > 0) {
            g.setClip(x, y + 24, width, height - 48);
            int i2 = 0;
            while (i2 < height - 48) {
                drawSprite(g, 116, x, (y + 24) + i2);
                drawSpriteFrame(g, 116, x + width, (y + 24) + i2, 2);
                i2 += 24;
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        drawSprite(g, 115, x, y);
        drawSpriteFrame(g, 115, x + width, y, 2);
    }

    // the Yes/No pair side by side (drawDialog); the two names were swapped against their callers
    public final int handleChoiceInput() {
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
        if ((TitleScreen2.state != 10 && TitleScreen2.state != 17) || !UiLayout.dpadUp.consumeTouch()) {
            if (UiLayout.isPressed(UiLayout.maskA)) {
                this.selectedIndex--;
                this.selectedIndex += 2;
                this.selectedIndex %= 2;
            } else if (UiLayout.isPressed(UiLayout.maskD)) {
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
        if (textW > 140) {
            g.setClip(146, 90, 140, 25);
            textScroll++;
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
        if (UiLayout.leftDialogButton.isHovered()) {
            LoadingScreen.selectIcon.draw(g, centerX - 35, centerY + (viewOffset >> 1));
        } else {
            LoadingScreen.optionIcon.draw(g, centerX - 35, centerY + (viewOffset >> 1));
        }
        if (UiLayout.rightDialogButton.isHovered()) {
            LoadingScreen.selectIcon.draw(g, centerX + 35, centerY + (viewOffset >> 1));
        } else {
            LoadingScreen.optionIcon.draw(g, centerX + 35, centerY + (viewOffset >> 1));
        }
        drawCenteredString(g, 148, centerX - 35, centerY + (viewOffset >> 1));
        drawCenteredString(g, 149, centerX + 35, centerY + (viewOffset >> 1));
        drawTextCentered(g, "/", centerX, centerY + (viewOffset >> 1), 17);
    }

    public final void drawMenuFrame(Painter g, String headerText) {
        drawSprite(g, 100, centerX, centerY);
        TrigTable.drawText(g, headerText, centerX, (centerY - lineHeight) + 10 + textGap, 17, 16777215, 4656650);
        drawSprite(g, 101, (this.selectedIndex * 40) + centerX - 20, centerY + (viewOffset >> 1));
        drawSprite(g, 10, centerX, centerY + (viewOffset >> 1));
    }

    public final void drawMenuBackground(Painter g) {
        if (menuBackgroundImage == null) {
            menuBackgroundImage = Bitmap.loadImage(GameEngine.openResource("/title/menu_bg.png"));
        }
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
        drawScrolling(g, animIndex, itemSpacing, bigCellSize);
    }

    public final void drawScrollingRowCentered(Painter g, int animIndex, int itemWidth) {
        drawScrolling(g, animIndex, itemSpacing, 160);
    }

    private void drawScrolling(Painter g, int animIndex, int y, int itemWidth) {
        drawTileRow(g, 0, 0, y);
        this.scrollOffset += 3;
        this.scrollOffset %= itemWidth;
        int startX = 0;
        while (startX - this.scrollOffset > 0) {
            startX -= itemWidth;
        }
        int i2 = 0;
        while (i2 < visibleCount) {
            drawSprite(g, animIndex, (startX + (i2 * itemWidth)) - this.scrollOffset, y);
            i2++;
        }
    }

    public final void openInfo() {
        this.optionIndex = 0;
        TrigTable.reset();
        wrappedLines = TrigTable.wrapText(options[this.optionIndex], menuWidth - 20);
        currentHint = wrappedLines[0].trim();
    }

    public final void handleOptionInput() {
        int prevIndex = this.optionIndex;
        UiLayout.showArrows();
        if (UiLayout.topLeftArrow.consumeTouch()) {
            this.optionIndex--;
            UiLayout.topLeftArrow.refresh();
        } else if (UiLayout.topRightArrow.consumeTouch()) {
            this.optionIndex++;
            UiLayout.topRightArrow.refresh();
        }
        boolean leftArrow = UiLayout.bottomLeftArrow.consumeTouch() || UiLayout.isReleased(UiLayout.maskB);
        boolean rightArrow = UiLayout.bottomRightArrow.consumeTouch() || UiLayout.isReleased(UiLayout.maskC);
        if (UiLayout.isPressed(UiLayout.maskA)) {
            this.optionIndex--;
        } else if (UiLayout.isPressed(UiLayout.maskD)) {
            this.optionIndex++;
        }
        TrigTable.setArrows(rightArrow, leftArrow);
        this.optionIndex += options.length;
        this.optionIndex %= options.length;
        if (this.optionIndex != prevIndex) {
            TrigTable.reset();
            wrappedLines = TrigTable.wrapText(options[this.optionIndex], menuWidth - 20);
            currentHint = wrappedLines[0].trim();
        }
    }

    public final void drawOptions(Painter g) {
        drawMenuBackground(g);
        drawScrollingRow(g, 6);
        drawPanel(g, listX, 30, listWidth, listHeight);
        TrigTable.drawText(g, currentHint, screenWidth >> 1, 38, 17, 16777215, 0);
        int arrowY = 38 + labelOffsetX;
        if (UiLayout.topLeftArrow.isHovered()) {
            cursorUp.draw(g, listX + 17, arrowY);
        } else {
            cursorLeftIdle.draw(g, listX + 17, arrowY);
        }
        if (UiLayout.topRightArrow.isHovered()) {
            cursorDown.draw(g, (screenWidth - (listX + 17)) - 9, 37 + labelOffsetX);
        } else {
            cursorLeftPressed.draw(g, screenWidth - (listX + 17), arrowY);
        }
        g.setColor(0);
        TrigTable.drawWrapped(g, wrappedLines, listX + 10, 38 + textGap, menuWidth - 20, (listHeight - 16) - textGap, 1, true, 16777215, 4656650, 0);
        if (TrigTable.showLeftArrow) {
            if (UiLayout.bottomLeftArrow.isHovered()) {
                cursorRightIdle.draw(g, (screenWidth >> 1) - 22, screenHeight - 30);
            } else {
                cursorIdle.draw(g, (screenWidth >> 1) - 22, screenHeight - 30);
            }
        }
        if (TrigTable.showRightArrow) {
            if (UiLayout.bottomRightArrow.isHovered()) {
                cursorRightPressed.draw(g, (screenWidth >> 1) + 22, screenHeight - 30);
            } else {
                cursorPressed.draw(g, (screenWidth >> 1) + 22, screenHeight - 30);
            }
        }
    }

    public final void setChoices(int[] optionIds) {
        this.choices = optionIds;
        this.selectedIndex = 0;
        this.wrapping = true;
        this.choiceCount = this.choices.length;
        this.scrollOffset = 0;
        this.selectedIndex = this.defaultIndex;
    }

    public final void setChoiceCount(int count) {
        this.selectedIndex = 0;
        this.wrapping = false;
        this.choiceCount = count;
        this.scrollOffset = 0;
        this.selectedIndex = this.defaultIndex;
    }

    public final void resetChoices(int digitCount, int defaultVal) {
        setChoiceCount(0);
        this.selectedIndex = 1;
    }

    public static int centerYFor(int index, int count) {
        return ((screenHeight - ((count - 1) * (viewOffset + 10))) >> 1) + (index * (viewOffset + 10));
    }

    public static int centerYForRow(int index, int count) {
        return ((screenHeight - ((count - 1) * 30)) >> 1) + (index * 30);
    }

    public final int handleDialogInput() {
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
            if (this.wrapping) {
                return -1;
            }
            if (UiLayout.isPressed(UiLayout.maskB)) {
                this.selectedIndex--;
                this.selectedIndex = (this.selectedIndex + this.choiceCount) % this.choiceCount;
                this.scrollOffset = 0;
                onPrev();
            } else if (UiLayout.isPressed(UiLayout.maskC)) {
                this.selectedIndex++;
                this.selectedIndex = (this.selectedIndex + this.choiceCount) % this.choiceCount;
                this.scrollOffset = 0;
                onNext();
            } else if (UiLayout.dpadUp.consumeTouch()) {
                UiLayout.hidePanel();
                SoundManager.getInstance().playSeNow(1);
                return 400;
            }
            return -1;
        }
    }

    public void onPrev() {
    }

    public void onNext() {
    }

    private static void loadTouchPanel() {
        if (touchAnim == null || touchPanelAnim == null) {
            touchPanelAnim = new Animation("/tuch/touch_panel");
            touchAnim = touchPanelAnim;
            touchPanelSprite = touchAnim.createPlayer(0, true, 0);
            touchPanelSpriteAlt = touchPanelSprite;
        }
    }

    public static void drawTouchButton(Painter g, int animIndex, int x, int y) {
        if (touchPanelSprite == null) {
            loadTouchPanel();
        }
        touchPanelSprite.setAnim(animIndex);
        touchPanelSprite.draw(g, x, y);
    }

    private static void drawTouchButtonAlt(Painter g, int animIndex, int x, int y) {
        if (touchPanelSpriteAlt == null) {
            loadTouchPanel();
        }
        touchPanelSpriteAlt.setAnim(animIndex);
        touchPanelSpriteAlt.draw(g, x, y);
    }

    public final void drawTouchControls(Painter g) {
        if (UiLayout.overlay != null) {
            if (!(TitleScreen2.state == 12 || TitleScreen2.state == 5 || TitleScreen2.state == 13 || TitleScreen2.state == 11 || TitleScreen2.state == 10 || TitleScreen2.state == 16 || TitleScreen2.state == 7 || TitleScreen2.state == 17 || TitleScreen.state2 == 7 || TitleScreen.state2 == 6)) {
                if (UiLayout.dpadLeft.isHovered()) {
                    drawTouchButton(g, 4, (screenWidth - 70) + 34, 209);
                } else {
                    drawTouchButton(g, 3, (screenWidth - 70) + 34, 209);
                }
            }
            if (TitleScreen2.state != 28) {
                if (UiLayout.dpadUp.isHovered()) {
                    drawTouchButton(g, 6, (screenWidth - 79) + 34, 164);
                } else {
                    drawTouchButton(g, 5, (screenWidth - 79) + 34, 164);
                }
            }
        } else {
            if (TouchInput.isReleased()) {
                drawTouchButtonAlt(g, 1, 60, 160);
            } else if (TouchInput.isPressed() || TouchInput.isTriggered()) {
                drawTouchButtonAlt(g, 1, 60, 160);
                // keep the stick knob within 50 px of its base at (68, 172)
                int touchX = TouchInput.getLastX();
                int touchY = TouchInput.getLastY();
                int offX = touchX - 68;
                int offY = touchY - 172;
                int x = offX * offX + offY * offY > 2500 ? (TrigTable.cos(UiLayout.bannerOverlay.getAngle()) * 50) / 100 + 68 : touchX;
                touchX = TouchInput.getLastX();
                touchY = TouchInput.getLastY();
                offX = touchX - 68;
                offY = touchY - 172;
                drawTouchButtonAlt(g, 2, x, offX * offX + offY * offY > 2500 ? (TrigTable.sin(UiLayout.bannerOverlay.getAngle()) * 50) / 100 + 172 : touchY);
            }
            if (UiLayout.dpadDown.isHovered()) {
                drawTouchButtonAlt(g, 10, screenWidth - 52, 190);
            } else {
                drawTouchButtonAlt(g, 9, screenWidth - 52, 190);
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
