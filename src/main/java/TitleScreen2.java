/**
 * Drives the title flow and front-end menus as one state machine: the static state value picks
 * what paint draws and what update handles each frame. Most changes go through requestState, which
 * starts a fade-out and stores nextState; update commits the switch once the fade finishes, then
 * fades back in. From the splash and loading states the flow reaches the press-start screen and
 * the main carousel, whose picks lead to the play dialog, two stage selects, the external menu,
 * scores, options, info, credits and the quit and reset confirmations. onEnter loads the images
 * the drawing code uses, and layout values are static and derived from the screen size.
 */
public final class TitleScreen2 extends Screen {
    /**
     * Background tile drawn on a 62-pixel grid by drawTiledBackground and by the intro paint;
     * loaded in onEnter and dropped in onExit.
     */
    private Bitmap bgTile;

    /**
     * Carousel highlight player from menuBgAnimation; onPrev and onNext switch it to animation 2
     * or 1 and restart it, and the play dialog also draws it behind buttons that are not hovered.
     */
    private AnimationPlayer slideLeftSprite;
    /**
     * Drawn instead of slideLeftSprite behind a play-dialog button while that button's panel
     * region is hovered.
     */
    private AnimationPlayer slideRightSprite;
    /**
     * Shared animation source: players 0 and 3 back the two slide sprites, and 8 and 9 the idle
     * and pressed row buttons of the options and stage-select screens.
     */
    public static Animation menuBgAnimation = new Animation("/animation/menu_bg_act");

    /**
     * Current screen state; static, so it survives new instances, and the loadMode constructor and
     * onPause write it directly without a fade.
     */
    public static int state;
    /**
     * Target of a pending change; when it differs from state and stateChangePending is set, update
     * switches to it once the fade-out is done. Direct jumps set both fields together so no switch
     * is left pending.
     */
    private int nextState;

    /**
     * Labels and item ids are parallel arrays: the carousel shows the label at index i and update
     * acts on the item id at the same index. This pair adds label 3 with item 8, which opens the
     * external menu in state 8; label 3 also gets the new badge in paint.
     */
    private static int[] externalMenuLabels = {1, 3, 2, 5, 4, 6, 7, 8};
    /**
     * Same as the external set with label 152 and item 9 inserted at index 2, which opens the
     * alternate external menu in state 9.
     */
    private static int[] altExternalMenuLabels = {1, 3, 152, 2, 5, 4, 6, 7, 8};

    private static int[] externalMenuItems = {5, 8, 7, 11, 10, 12, 13, 14};
    private static int[] altExternalMenuItems = {5, 8, 9, 7, 11, 10, 12, 13, 14};

    /**
     * Fallback pair without any external-menu entry; chooseMainMenu decides which pair the active
     * fields point at.
     */
    private static int[] defaultMenuLabels;
    private static int[] activeMenuLabels;
    private static int[] defaultMenuItems;
    private static int[] activeMenuItems;
    /**
     * Label ids shown as the two buttons of the play dialog in state 5.
     */
    private static int[] playChoices;

    /**
     * Number of stage-select rows; sizes menuItemOffsets and menuItemSteps and matches the eight
     * stage row touch regions checked in updateStageSelect.
     */
    private int maxMenuItems = 8;
    /**
     * Set to 50 by onEnter and lowered by one per update until it reaches zero.
     */
    private int transitionTimer = 0;

    /**
     * Milliseconds spent on the splash state, summed from wall-clock deltas; a lastTickMillis of 0
     * marks that the first splash tick has not run yet.
     */
    private static long elapsedMillis;

    private static long lastTickMillis;

    /**
     * Set once the player touches the carousel; while set, paint draws the rows without
     * slideOffset so they don't slide under the finger. Cleared when an item is picked.
     */
    private static boolean touchMoved;

    /**
     * Centre x of the play-dialog buttons, half the screen width plus 68.
     */
    private static int menuX;
    private static int menuSpacing;

    private boolean animating = false;

    /**
     * Vertical slide of the carousel rows in pixels: onPrev sets -18, onNext 18, and paint eases
     * it back to 0, clearing turning on arrival.
     */
    private int slideOffset;

    /**
     * Extra pixels between carousel rows; one row step is Metrics.viewOffset plus this gap.
     */
    private static int itemGap;
    private static int arrowMargin;
    private static int listX;
    private static int listY;

    /**
     * True from a requestState call until the update that commits nextState.
     */
    private boolean stateChangePending;

    /**
     * 0 means the external menu has not been opened during this visit; update opens it and sets 1,
     * after which input is forwarded to it until it reports that it has finished.
     */
    private static int externalMenuState;

    /**
     * Chooses which external menu variant states 8 and 9 open: false for the standard one, true
     * for the alternate one.
     */
    private static boolean altExternal;
    /**
     * Highlighted row: an index into optionRows on the options screen and a stage index in the
     * stage selects.
     */
    private int menuSelection;
    /**
     * Updates left for the reset notice panel; a confirmed reset sets it to resetNoticeTicks (30)
     * and the options paint slides the panel in while it is above zero.
     */
    private int resetNoticeTimer = 0;
    private int resetNoticeTicks = 30;

    /**
     * Label ids of the option rows in display order; update maps these ids to settings, so the row
     * index matters only through this array.
     */
    private static int[] optionRows;

    private static int optionRowCount;

    /**
     * Per-row index into optionValueLabels[row]; the static initializer runs before this field
     * initializer, so the array already has optionRowCount entries.
     */
    private int[] optionValues = new int[TitleScreen2.optionRowCount];

    private static int[] onOffLabels;
    private static int[] volumeLabels;

    private static int[] soundLabels;

    private static int[] touchPadLabels;

    /**
     * Value labels for rows 0 to 2 only; the fourth row has none, so the paint checks the row
     * against this length before drawing a value.
     */
    private static int[][] optionValueLabels;

    /**
     * Set true on every options update; switches the options paint to the layout with the split
     * volume buttons and the rows below row 1 moved down by 28 pixels.
     */
    private static boolean optionsOpen;

    /**
     * Row that the options update copies into menuSelection once selectCooldown has run out;
     * hovers and key moves store their row here.
     */
    private static int lastSelection;

    /**
     * Vertical offset of option rows below row 1 when optionsOpen is false; the volume bar is
     * drawn, and left or right input changes the volume, only while it equals Metrics.viewOffset.
     */
    private int optionOffset = 0;
    /**
     * Counts down on each update that adjusts the volume and goes back to 5 on any options update
     * that doesn't.
     */
    private byte pressFrames = 5;
    /**
     * One-update delay before the options update copies lastSelection into menuSelection; each
     * hover that changes the row sets it back to 1.
     */
    private byte selectCooldown = 1;

    /**
     * Row button players, created on first use by the options or stage-select paint and shared
     * through these static fields.
     */
    private static AnimationPlayer rowButtonPressed;
    private static AnimationPlayer rowButton;

    /**
     * Counts updates spent in the score state 17.
     */
    private int frameCount = 0;

    /**
     * While set and the external menu is available, state 17 ignores normal choice input and its
     * back button opens the promotion text in state 28, clearing this flag.
     */
    public static boolean externalPromoPending;

    /**
     * Per-row vertical offset for the stage-select slide-in; initStageSelect doubles it row by row
     * and updateStageSelect subtracts menuItemSteps until every row reaches 0.
     */
    private int[] menuItemOffsets;

    private int[] menuItemSteps;

    /**
     * Rows shown at once in the stage select; scrollTop is the first stage index in view and the
     * scrolling code only ever sets it to an even value.
     */
    private int visibleRows;
    private int scrollTop;

    /**
     * Y of the first stage row's centre before slide-in offsets and scrolling.
     */
    private int menuStartY;

    /**
     * Drawn scroll of the stage list in pixels, eased toward -scrollTop * rowSpacing each paint.
     */
    private int scrollPixelOffset;

    /**
     * 0 while the stage rows slide in, 1 once they have settled and selection input is read.
     */
    private int menuPhase;

    /**
     * Stage row pitch; drawStageSelect sets it from the state on each paint, so initStageSelect
     * uses whatever value the last paint left.
     */
    private static int rowSpacing;

    private static int reservedOffsetX;
    private static int reservedOffsetY;

    /**
     * Arrow positions recomputed on each stage-select paint, 90 pixels left of centre and 48
     * pixels above and below it.
     */
    private int upArrowX;
    private int upArrowY;
    private int downArrowX;
    private int downArrowY;

    /**
     * State seen by the previous stage-select paint; a change hides the list regions before the
     * new variant draws.
     */
    private static int lastDrawnState;

    /**
     * Ticker scroll in pixels, advanced by 2 per paint and wrapped at the ticker entry spacing.
     */
    private int scrollPosition;

    private Bitmap logoImage;

    private static Bitmap publisherLogo;

    private static Bitmap newBadge;

    private Bitmap titleHero;

    private Bitmap frameTile;

    private Bitmap copyrightImage;

    private Bitmap copyrightSymbol;

    /**
     * Logo position; starts at its rest point and is moved by the intro, by the logo slides in
     * states 20 to 23 and by the carousel ease.
     */
    private int introX = TitleScreen2.introRestX;
    private int introY;

    /**
     * Intro logo velocity in pixels per update; introGravity is added to the vertical one each
     * update while the logo falls.
     */
    private int introVelocityX;
    private int introVelocityY;

    private int introGravity = 12;

    /**
     * Distance of the top and bottom frame strips from the screen edges, 44 pixels on a 320-high
     * screen.
     */
    private static int bottomStripeY;

    /**
     * Hero image x; the intro drop moves it to -screenWidth and phase 8 eases it back to 0.
     */
    private int heroX;

    private AnimationPlayer introSprite;

    /**
     * Intro sprite position and per-update speed; phase 4 sets the speed to -160 so the sprite
     * runs left.
     */
    private int introSpriteX;
    private int introSpriteSpeed;

    /**
     * Intro camera offset subtracted from the sprite, logo and hero x while drawing, and used for
     * the background tile phase.
     */
    private int introScrollX;

    /**
     * Updates to wait in intro phases 0 and 5; lowered by one at the top of each updateIntro call.
     */
    private int delayTimer;

    private int copyrightOffsetX = 0;

    /**
     * Intro step 0 to 8; 9 marks a skipped intro, in which paint hides the intro sprite and the
     * flying logo.
     */
    private byte introPhase;

    /**
     * Logo rest position scaled from a 240 by 320 layout in the static initializer.
     */
    private static int logoX;

    private static int logoY;

    private static int introRestX;

    private static int introRestY;

    private static int heroY;

    private static int promptY;

    /**
     * Frames of background shake left; the intro paint lowers it and offsets the tile rows while
     * it is nonzero.
     */
    private int bgShakeTimer = 0;
    /**
     * Current step in bounceOffsets for the bob of the resting logo.
     */
    private int bounceIndex;

    private static int[] bounceOffsets;

    /**
     * Background tile phase in pixels, 0 to 30, advanced once per drawTiledBackground call.
     */
    private static int bgScrollX;
    private static int bgScrollY;

    static {
        defaultMenuLabels = new int[]{1, 2, 5, 4, 6, 7, 8};
        defaultMenuItems = new int[]{5, 7, 11, 10, 12, 13, 14};
        playChoices = new int[]{145, 12};
        elapsedMillis = 0L;
        lastTickMillis = 0L;
        touchMoved = false;
        // Play-dialog button column right of centre; on a 480-wide screen this is 240 + 68 = 308.
        menuX = (Screen2.screenWidth >> 1) + 68;
        menuSpacing = Metrics.viewOffset;
        itemGap = 10;
        arrowMargin = 16;
        // Middle carousel row y: with a 320-high screen and a viewOffset of V this is 160 + V + 4
        // - 35 = 129 + V, and 240-high screens get 24 more pixels.
        listY = (Screen2.screenHeight >> 1) + (Metrics.viewOffset + 4) + (Screen2.screenHeight == 240 ? 24 : 0) - 35;
        altExternal = false;
        int[] entries = {50, 54, 59, 146};
        // Row order fixes the option indices: row 0 holds id 50, row 1 the volume id 54, row 2 id
        // 59 and row 3 the reset id 146, which the options update and paint test by id.
        optionRows = entries;
        optionRowCount = entries.length;
        onOffLabels = new int[]{51, 53};
        // Eleven entries so a volume of 0 to 10 indexes it directly.
        volumeLabels = new int[]{55, 58, 58, 58, 57, 57, 57, 57, 56, 56, 56};
        soundLabels = new int[]{55, 144};
        touchPadLabels = new int[]{60, 61};
        // Row-aligned with optionRows: row 0 uses the on/off labels, row 1 the volume labels and
        // row 2 the touch pad labels.
        optionValueLabels = new int[][]{onOffLabels, volumeLabels, touchPadLabels};
        optionsOpen = false;
        externalPromoPending = false;
        rowSpacing = Screen2.rowHeightLarge;
        reservedOffsetX = 0;
        reservedOffsetY = 0;
        lastDrawnState = 0;
        // Layout values scale the 240 by 320 reference by the real screen size; on 480 by 640
        // bottomStripeY is 88, logoX 294, logoY 96, heroY 56 and promptY 472.
        bottomStripeY = 44 * Screen2.screenHeight / 320;
        logoX = 147 * Screen2.screenWidth / 240;
        logoY = 48 * Screen2.screenHeight / 320;
        introRestX = logoX;
        // Rest y matches logoY except on 240-high screens, which move the logo 24 pixels down.
        introRestY = logoY + (Screen2.screenHeight == 240 ? 24 : 0);
        heroY = 28 * Screen2.screenHeight / 320;
        promptY = 236 * Screen2.screenHeight / 320;
        // Six-step bob cycle summing to zero, so the resting logo is back at its rest y every six
        // paints.
        bounceOffsets = new int[]{0, -1, -1, 0, 1, 1};
    }

    /**
     * Points the active label and item pairs at the alternate external set if that variant is
     * available, otherwise at the external set if available, otherwise at the default set; every
     * return to the carousel passes activeMenuLabels to setChoices, so this choice decides the
     * carousel entries.
     */
    public static void chooseMainMenu() {
        if (ExternalMenu.isAltAvailable()) {
            activeMenuLabels = altExternalMenuLabels;
            activeMenuItems = altExternalMenuItems;
            return;
        }
        if (ExternalMenu.isAvailable()) {
            activeMenuLabels = externalMenuLabels;
            activeMenuItems = externalMenuItems;
            return;
        }
        activeMenuLabels = defaultMenuLabels;
        activeMenuItems = defaultMenuItems;
    }

    /**
     * Starts the normal title flow from the current static state, with the logo at rest, the hero
     * in place and the start buttons shown.
     */
    public TitleScreen2() {
        UiLayout.showStartButtons();
        introX = introRestX;
        introY = introRestY;
        heroX = 0;
    }

    /**
     * Re-enters the front end at a given screen: 3 opens stage select mode 1 (state 7), 4 the
     * score screen (state 17) and 5 stage select mode 0 (state 16); any other value leaves the
     * static state as it was. Setting state and nextState together avoids a fade.
     */
    public TitleScreen2(int loadMode) {
        introX = introRestX;
        introY = introRestY;
        heroX = 0;

        switch (loadMode) {
            case 3:
                state = 7;
                nextState = 7;
                setChoiceCount(maxMenuItems);
                initStageSelect();
                MapObject.gameMode = 1;
                break;

            case 4:
                StageProgress.resetScoreSlide();
                state = 17;
                nextState = 17;
                break;

            case 5:
                state = 16;
                nextState = 16;
                setChoiceCount(maxMenuItems);
                initStageSelect();
                MapObject.gameMode = 0;
                break;

            default:
                break;
        }

        UiLayout.showMenuControls();
        // Every load mode shows the menu controls and restarts menu music track 4.
        SoundManager.getInstance().playBgmTrack(4, false);
    }

    /**
     * Drops the title images so they can be collected; the quit path in state 14 calls this just
     * before System.gc.
     */
    public final void onExit() {
        this.bgTile = null;
        this.introSprite = null;
        this.logoImage = null;
        this.titleHero = null;
        this.frameTile = null;
        this.copyrightImage = null;
        this.copyrightSymbol = null;
    }

    /**
     * Draws the current state; most cases stack the background, frame and logo, and the shared
     * touch controls are added at the end for states without their own button layout.
     */
    public final void paint(Painter g) {
        switch (state) {
            case 0:
                g.setColor(0);
                g.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
                // Subtraction binds tighter than the shift, so each coordinate is (screen - logo)
                // / 2, centring the logo.
                g.drawImage(publisherLogo, Screen2.screenWidth - publisherLogo.getWidth() >> 1, Screen2.screenHeight - publisherLogo.getHeight() >> 1, 0);
                break;
            case 1:
                LoadingScreen.render(g, TrigTable.scale(Screen2.screenWidth), TrigTable.scale(Screen2.screenHeight));
                break;
            case 2:
            case 20:
            case 21:
            case 22:
            case 23:
                this.drawTiledBackground(g);
                this.drawFrame(g);
                // Blinks the press-start prompt: visible for one 500 ms period, hidden for the
                // next.
                if (state == 2 && System.currentTimeMillis() / 500L % 2L == 0L) {
                    Screen.drawCenteredString(g, 0, Screen2.screenWidth >> 1, promptY);
                }

                this.drawLogo(g);
                break;
            case 3: {
                this.drawTiledBackground(g);
                this.drawFrame(g);
                this.drawLogo(g);
                listX = (Screen2.screenWidth >> 1) + 76;
                // Eases slideOffset toward 0; turning stays true until it lands, and update
                // ignores carousel input until then.
                slideOffset = TrigTable.approach(slideOffset, 0, 1, 3);
                if (slideOffset == 0) {
                    turning = false;
                }

                // First of the four drawn rows is two before the selection, wrapped: with 7
                // choices and selectedIndex 0 it is (0 - 2 + 7) % 7 = 5, so the rows show items 5,
                // 6, 0 and 1 and the selected item lands on row 2, one step below listY.
                int firstIndex = (selectedIndex - 1 - 1 + choices.length) % choices.length;
                // The highlight follows a hovered neighbour: listY for the item above, two steps
                // down for the item below, otherwise the selected row one step down.
                if (UiLayout.menuItemAbove != null && UiLayout.menuItemAbove.isHovered()) {
                    slideLeftSprite.draw(g, listX, listY);
                } else if (UiLayout.menuItemBelow != null && UiLayout.menuItemBelow.isHovered()) {
                    // (viewOffset + itemGap) << 1 is two row steps, since addition binds tighter
                    // than the shift.
                    slideLeftSprite.draw(g, listX, listY + (Metrics.viewOffset + itemGap << 1));
                } else {
                    slideLeftSprite.draw(g, listX, listY + Metrics.viewOffset + itemGap);
                }

                for (int row = 0; row < 4; row++) {
                    int index = (firstIndex + row) % choices.length;
                    int x = listX;
                    int y;
                    // Rows follow slideOffset only while the carousel has not been touched and no
                    // middle hover or neighbour tap is in progress; otherwise they are drawn at
                    // their settled positions.
                    if (!touchMoved && UiLayout.menuItemMiddle != null && !UiLayout.menuItemMiddle.isHovered() && !Hitbox.carouselTapped) {
                        y = slideOffset + listY + (Metrics.viewOffset + itemGap) * (row - 1);
                    } else {
                        y = 0 + listY + (Metrics.viewOffset + itemGap) * (row - 1);
                    }

                    // Skips rows outside the band starting half a step above listY; row 0 sits a
                    // full step above, so it appears only when slideOffset moves it into the band.
                    if (y >= listY - (Metrics.viewOffset + itemGap >> 1) && y <= listY + (listX << 1) + (Metrics.viewOffset + itemGap >> 1)) {
                        // Label 3 gets the new badge 77 pixels right of the row centre, and it and
                        // label 152 use font 4; every other label sets font 0.
                        if (choices[index] == 3) {
                            ExternalMenu.drawImage(g.graphics, newBadge.image, x + 77, y - (newBadge.image.getHeight() >> 1), 0);
                            TrigTable.setFont(4);
                        } else if (choices[index] == 152) {
                            TrigTable.setFont(4);
                        } else {
                            TrigTable.setFont(0);
                        }

                        Screen.drawCenteredString(g, choices[index], x, y);
                    }
                }

                // Both arrows use their pressed frame while their touch region is hovered.
                if (UiLayout.menuUpArrow != null && UiLayout.menuUpArrow.isHovered()) {
                    Screen.arrowUpPressed.draw(g, listX, listY - arrowMargin - 10);
                } else {
                    Screen.arrowUp.draw(g, listX, listY - arrowMargin - 10);
                }

                if (UiLayout.menuDownArrow != null && UiLayout.menuDownArrow.isHovered()) {
                    Screen.arrowDownPressed.draw(g, listX, listY + (Metrics.viewOffset + itemGap << 1) + arrowMargin);
                    break;
                }

                Screen.arrowDown.draw(g, listX, listY + (Metrics.viewOffset + itemGap << 1) + arrowMargin);
                break;
            }
            case 4: {
                // Intro camera x; background tiles, the intro sprite, the flying logo and the hero
                // are shifted left by it.
                int tileOffset = this.introScrollX;
                // The shake timer runs down here in paint, so its length counts drawn frames.
                if (this.bgShakeTimer > 0) {
                    --this.bgShakeTimer;
                }

                // Shake flips sign on alternate frames with a random size from Rand.randomInt(10),
                // and is 0 once the timer ends.
                int shake = this.bgShakeTimer == 0 ? 0 : (this.bgShakeTimer % 2 == 1 ? 1 : -1) * Rand.randomInt(10);

                // Adds 620, which is 20 tiles of 31 pixels, until the offset is non-negative so
                // the modulo below keeps its phase: -50 becomes 570, and 570 % 31 = 12, the same
                // phase as -50 + 62.
                for (; tileOffset < 0; tileOffset += 620) {
                }

                for (int x = tileOffset % 31 - 31; x < Screen2.screenWidth; x += 62) {
                    for (int y = shake - 31; y < Screen2.screenHeight; y += 62) {
                        g.drawImage(this.bgTile, x, y, 20);
                    }
                }

                for (int x = 0; x <= Screen2.screenWidth; x += TrigTable.roundUp(this.frameTile.getWidth(), true)) {
                    g.drawImage(this.frameTile, x, bottomStripeY, 36);
                }

                // Phase 9 is the skipped intro, where the sprite and flying logo are hidden; in
                // phase 8 the logo is drawn later instead, above the bottom strip and without the
                // camera offset.
                if (this.introPhase != 9) {
                    this.introSprite.draw(g, this.introSpriteX - this.introScrollX, 0);
                    if (this.introPhase != 8) {
                        g.drawImage(this.logoImage, this.introX - this.introScrollX, this.introY, 3);
                    }
                }

                for (int x = 0; x <= Screen2.screenWidth; x += TrigTable.roundUp(this.frameTile.getWidth(), true)) {
                    g.drawImage(this.frameTile, x, Screen2.screenHeight - bottomStripeY, 20);
                }

                // Final settle: the hero and logo go on top of both strips while phase 8 eases
                // them to rest.
                if (this.introPhase == 8) {
                    g.drawImage(this.titleHero, this.heroX - this.introScrollX, heroY, 20);
                    g.drawImage(this.logoImage, this.introX, this.introY, 3);
                }

                // The skip button is shown in the same phases in which updateIntro accepts a skip.
                if (this.introPhase != 9 && this.introPhase != 8) {
                    Screen.drawSkipButton(g);
                }
                break;
            }
            case 5: {
                this.drawTiledBackground(g);
                this.drawFrame(g);
                this.drawLogo(g);
                drawFadeSlow(g);
                // Clears turning so a slide that was interrupted by opening the dialog does not
                // block carousel input afterwards.
                turning = false;
                if (choices != null) {
                    // Centres the button stack: top = (screenHeight - (n - 1) * menuSpacing) / 2 +
                    // 15, with the buttons menuSpacing + 25 apart.
                    int top = (Screen2.screenHeight - (choices.length - 1) * menuSpacing >> 1) + 15;
                    for (int item = 0; item < choices.length; ++item) {
                        // Each button shows the other slide sprite while its panel region is
                        // hovered; the top region belongs to item 0 and the bottom one to item 1.
                        if (UiLayout.topPanelButton.isHovered() && item == 0 || UiLayout.bottomPanelButton.isHovered() && item == 1) {
                            this.slideRightSprite.draw(g, menuX, top + item * (menuSpacing + 25));
                        } else {
                            this.slideLeftSprite.draw(g, menuX, top + item * (menuSpacing + 25));
                        }
                        Screen.drawSprite(g, choices[item], menuX, top + item * (menuSpacing + 25));
                    }
                }

                // Only the notice panel position is animated here: after the fade it rises to fit
                // its wrapped text above the bottom edge while item 0 is selected, and otherwise
                // returns toward offscreenY.
                String[] lines = TrigTable.wrapText(Screen.strings[155], Screen.innerWidthNarrow);
                int blockHeight = lines.length * Screen2.lineHeight + 20;
                int targetY = Screen2.screenHeight - blockHeight;
                if (Screen.isFadeDone()) {
                    if (selectedIndex == 0) {
                        Screen.noticePanelY = TrigTable.approach(Screen.noticePanelY, targetY, 1, 3);
                        break;
                    }
                    Screen.noticePanelY = TrigTable.depart(Screen.noticePanelY, targetY, Screen.offscreenY, 1, 3);
                }
                break;
            }
            case 7:
                this.drawStageSelect(g, 1);
                break;
            case 8:
            case 9:
                if (externalMenuState > 0) {
                    ExternalMenu.paint(g.getGraphics());
                }
                break;
            case 10:
                this.drawStripedBackground(g);
                break;
            case 11: {
                this.drawMenuBackground(g);
                this.drawScrollingRow(g, 5);
                // Row button players are made lazily; the stage-select paint shares them.
                if (rowButtonPressed == null || rowButton == null) {
                    rowButton = menuBgAnimation.createPlayer(8, false, 0);
                    rowButtonPressed = menuBgAnimation.createPlayer(9, false, 0);
                }

                UiLayout.showWideMenu();
                if (UiLayout.settingsRow0.isHovered()) {
                    rowButtonPressed.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(0, optionRowCount));
                } else {
                    rowButton.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(0, optionRowCount));
                }

                if (optionsOpen) {
                    if (UiLayout.volumeDownButton.isHovered()) {
                        // The volume row button is drawn twice through 26-pixel-wide clips, one at
                        // the down button and one starting 22 pixels into the up button, so each
                        // half can show its own pressed frame.
                        g.setClip(UiLayout.volumeDownButton.x, UiLayout.volumeDownButton.y, 26, UiLayout.volumeDownButton.height);
                        rowButtonPressed.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(2, optionRowCount));
                    } else {
                        g.setClip(UiLayout.volumeDownButton.x, UiLayout.volumeDownButton.y, 26, UiLayout.volumeDownButton.height);
                        rowButton.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(2, optionRowCount));
                    }

                    if (UiLayout.volumeUpButton.isHovered()) {
                        g.setClip(UiLayout.volumeUpButton.x + 26 - 4, UiLayout.volumeUpButton.y, 26, UiLayout.volumeUpButton.height);
                        rowButtonPressed.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(2, optionRowCount));
                    } else {
                        g.setClip(UiLayout.volumeUpButton.x + 26 - 4, UiLayout.volumeUpButton.y, 26, UiLayout.volumeUpButton.height);
                        rowButton.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(2, optionRowCount));
                    }

                    // Resets the clip before the remaining full-width rows are drawn.
                    g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
                    rowButton.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(3, optionRowCount));
                    if (UiLayout.settingsRow2.isHovered()) {
                        rowButtonPressed.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(3, optionRowCount));
                    } else {
                        rowButton.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(3, optionRowCount));
                    }

                    if (optionsOpen) {
                        if (UiLayout.settingsRow3Alt.isHovered()) {
                            rowButtonPressed.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(4, optionRowCount));
                        } else {
                            rowButton.draw(g, Screen2.screenWidth >> 1, Screen.centerYForRow(4, optionRowCount));
                        }
                    }
                }

                // Draws each option label left of centre and its value right of centre; rows below
                // row 1 move down 28 pixels in the open layout or by optionOffset otherwise.
                for (int row = 0; row < optionRowCount; ++row) {
                    if (optionRows[row] == 146) {
                        TrigTable.setFont(2);
                    }

                    if (optionsOpen && row > 1) {
                        int labelWidth = TrigTable.stringWidth(0, Screen.strings[optionRows[row]]);
                        if (optionRows[row] == 59 && labelWidth > 80) {
                            // long label scrolls inside a clipped box
                            g.setClip(156, 154, 80, 25);
                            Screen.labelScroll++;
                            // labelX starts at 176 plus half the label width and drops one pixel
                            // per paint. For a 120-pixel label it starts at 236; once labelScroll
                            // passes 20 a second copy is drawn 120 pixels to the right, and once
                            // labelScroll passes 120 that copy has reached 236, so labelScroll
                            // resets and the cycle repeats.
                            int labelX = 176 + (labelWidth >> 1) - Screen.labelScroll;
                            Screen.drawLabel(g, optionRows[row], labelX, Screen.centerYForRow(row, optionRowCount) + (row > 1 ? 28 : 0), 20);
                            if (labelX < 156 + (labelWidth >> 1)) {
                                int wrappedX = labelX + 80 + 40;
                                Screen.drawLabel(g, optionRows[row], wrappedX, Screen.centerYForRow(row, optionRowCount) + (row > 1 ? 28 : 0), 20);
                                if (wrappedX < 176 + (labelWidth >> 1)) {
                                    Screen.labelScroll = 0;
                                }
                            }

                            g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
                        } else {
                            Screen.drawLabel(g, optionRows[row], (Screen2.screenWidth >> 1) - 60, Screen.centerYForRow(row, optionRowCount) + (row > 1 ? 28 : 0), 20);
                        }
                    } else {
                        Screen.drawLabel(g, optionRows[row], (Screen2.screenWidth >> 1) - 60, Screen.centerYForRow(row, optionRowCount) + (row > 1 ? this.optionOffset : 0), 20);
                    }

                    // Only rows with a value set draw a value; optionValues[row] indexes that
                    // row's labels, so a volume of 0 to 10 picks from volumeLabels.
                    if (row < optionValueLabels.length) {
                        if (optionsOpen && row > 1) {
                            Screen.drawLabel(g, optionValueLabels[row][this.optionValues[row]], (Screen2.screenWidth >> 1) + 60, Screen.centerYForRow(row, optionRowCount) + (row > 1 ? 28 : 0), 24);
                        } else {
                            Screen.drawLabel(g, optionValueLabels[row][this.optionValues[row]], (Screen2.screenWidth >> 1) + 60, Screen.centerYForRow(row, optionRowCount) + (row > 1 ? this.optionOffset : 0),
                                    24);
                        }
                    }
                }

                // On the volume row optionOffset eases toward Metrics.viewOffset; on any other row
                // it is set there at once.
                if (optionRows[menuSelection] == 54) {
                    this.optionOffset = TrigTable.approach(this.optionOffset, Metrics.viewOffset, 1, 3, 2);
                } else {
                    this.optionOffset = Metrics.viewOffset;
                }

                if (this.optionOffset != 0) {
                    g.setColor(0);
                    // Draws ten segments spaced one segment width minus one scaled pixel apart,
                    // filled for bar < volume and empty otherwise, then the two end caps taken
                    // from further right in the same image; at volume 6, bars 0 to 5 are filled.
                    if (this.optionOffset == Metrics.viewOffset) {
                        int volume = SaveData.volume;
                        for (int bar = 0; bar < 10; ++bar) {
                            TrigTable.drawRegion(g, Screen.volumeImage, bar < volume ? 0 : Screen.volumeSegmentWidth, 0, Screen.volumeSegmentWidth, TrigTable.roundUp(Screen.volumeImage.getHeight(), true), 0,
                                    Screen.volumeBarX + (Screen.volumeSegmentWidth - TrigTable.scale(1)) * bar, Screen.centerYForRow(2, optionRowCount), 6);
                        }

                        TrigTable.drawRegion(g, Screen.volumeImage, (Screen.volumeSegmentWidth << 1) + Screen.volumeEndWidth, 0, Screen.volumeEndWidth, TrigTable.roundUp(Screen.volumeImage.getHeight(), true), 0, Screen.volumeBarX - 4,
                                Screen.centerYForRow(2, optionRowCount), 10);
                        TrigTable.drawRegion(g, Screen.volumeImage, Screen.volumeSegmentWidth << 1, 0, Screen.volumeEndWidth, TrigTable.roundUp(Screen.volumeImage.getHeight(), true), 0,
                                Screen.volumeBarX + 10 * (Screen.volumeSegmentWidth - TrigTable.scale(1)) + 1 + 4, Screen.centerYForRow(2, optionRowCount), 6);
                    }
                }

                // Reset notice: the panel slides up while resetNoticeTimer counts down after a
                // confirmed reset, then back toward offscreenY, and the panel and text are drawn
                // at whatever y that leaves.
                String[] lines = TrigTable.wrapText(Screen.strings[156], Screen.innerWidthNarrow);
                int blockHeight = lines.length * Screen2.lineHeight + 20;
                int targetY = Screen2.screenHeight - blockHeight;
                if (this.resetNoticeTimer > 0) {
                    Screen.noticePanelY = TrigTable.approach(Screen.noticePanelY, targetY, 1, 3);
                } else {
                    Screen.noticePanelY = TrigTable.depart(Screen.noticePanelY, targetY, Screen.offscreenY, 1, 3);
                }

                Screen.drawPanel(g, Screen.cellMargin, Screen.noticePanelY, Screen.innerWidth, lines.length * Screen2.lineHeight + 20);

                for (int line = 0; line < lines.length; ++line) {
                    TrigTable.drawString(g, lines[line], Screen2.screenWidth >> 1, Screen.noticePanelY + 10 + line * Screen2.lineHeight, 17);
                }
                break;
            }
            case 12:
                this.drawOptions(g);
                break;
            case 13:
                this.drawMenuBackground(g);
                this.drawScrollingRow(g, 7);
                // Credits panel showing the lines that update built when the credits item was
                // picked.
                Screen.drawPanel(g, Screen.listX, 30, Screen.listWidth, Screen.listHeight);
                g.setColor(0);
                TrigTable.drawTextBlock(g, Screen.creditLines, Screen.listX + 5, 38, Screen2.textAreaWidth - 4, Screen.listHeight - 16, 16777215, 4656650, 0);
                break;
            case 14:
                this.drawTiledBackground(g);
                this.drawFrame(g);
                this.drawLogo(g);
                drawFadeSlow(g);
                Screen.drawDialog(g, 9);
                break;
            case 16:
                this.drawStageSelect(g, 0);
                break;
            case 17:
                this.drawStripedBackground(g);
                break;
            case 19:
                this.drawMenuBackground(g);
                drawFadeSlow(g);
                Screen.drawDialog(g, 147);
                break;
            case 28: {
                this.drawMenuBackground(g);
                String[] lines = TrigTable.wrapText(Screen.strings[153], TrigTable.scale(412));

                for (int line = 0; line < lines.length; ++line) {
                    // Promotion text lines are centred at x 216 and spaced one viewOffset apart
                    // from y 60.
                    Screen.drawWhiteText(g, lines[line], 216, 60 + line * Metrics.viewOffset, 3);
                }
                break;
            }
            case 29: {
                this.drawMenuBackground(g);
                drawFadeSlow(g);
                String[] lines = TrigTable.wrapText(Screen.strings[155], Screen.innerWidthNarrow);
                int blockHeight = lines.length * Screen2.lineHeight + 20;
                // The new-game confirmation fixes the panel at y 60, 30 pixels taller than its
                // text, with yes and no buttons 35 pixels either side of the centre.
                Screen.noticePanelY = 60;
                Screen.drawPanel(g, Screen.cellMargin, Screen.noticePanelY, Screen.innerWidth, blockHeight + 30);

                for (int line = 0; line < lines.length; ++line) {
                    TrigTable.drawString(g, lines[line], Screen2.screenWidth >> 1, Screen.noticePanelY + 10 + line * Screen2.lineHeight - 2, 17);
                }

                if (UiLayout.confirmYesButton.isHovered()) {
                    LoadingScreen.buttonPressed.draw(g, Screen.centerX - 35, Screen.centerY + (Metrics.viewOffset >> 1));
                } else {
                    LoadingScreen.buttonIdle.draw(g, Screen.centerX - 35, Screen.centerY + (Metrics.viewOffset >> 1));
                }

                if (UiLayout.confirmNoButton.isHovered()) {
                    LoadingScreen.buttonPressed.draw(g, Screen.centerX + 35, Screen.centerY + (Metrics.viewOffset >> 1));
                } else {
                    LoadingScreen.buttonIdle.draw(g, Screen.centerX + 35, Screen.centerY + (Metrics.viewOffset >> 1));
                }

                Screen.drawCenteredString(g, 148, Screen.centerX - 35, Screen.centerY + (Metrics.viewOffset >> 1));
                Screen.drawCenteredString(g, 149, Screen.centerX + 35, Screen.centerY + (Metrics.viewOffset >> 1));
                Screen.drawWhiteText(g, "/", Screen.centerX, Screen.centerY + (Metrics.viewOffset >> 1), 17);
                break;
            }
            default:
                break;
        }

        // These states have their own touch layout or none, so the shared touch controls are drawn
        // only in the others.
        if (state != 1 && state != 8 && state != 9 && state != 0 && state != 2 && state != 15 && state != 3 && state != 14 && state != 19 && state != 29) {
            this.drawTouchControls(g);
        }
    }

    /**
     * Runs one frame: first the fade handshake, then the current state's input and transitions.
     * The labelled switch lets nested cases leave it with break states.
     */
    public final void update() {
        if (transitionTimer > 0) {
            --transitionTimer;
        }

        // Commits a requested state only once the fade-out started by requestState has finished,
        // then starts the fade back in from 255 to 0.
        if (Screen.fadeEnabled && stateChangePending && Screen.isFadeDone() && state != nextState) {
            state = nextState;
            stateChangePending = false;
            Screen.setFade(255, 0);
        }

        // With no change pending and the fade done, fadeEnabled is cleared so the next
        // requestState is accepted.
        if (state == nextState && Screen.isFadeDone()) {
            Screen.fadeEnabled = false;
        }

        states:
        switch (state) {
            case 0: {
                long now = System.currentTimeMillis();
                // The first splash tick only records the time, so any gap before the splash starts
                // is not counted.
                if (lastTickMillis == 0L) {
                    lastTickMillis = now;
                }

                elapsedMillis += now - lastTickMillis;
                lastTickMillis = now;
                // After three seconds the splash goes straight to loading and drops the publisher
                // logo.
                if (elapsedMillis > 3000L) {
                    state = 1;
                    nextState = 1;
                    publisherLogo = null;
                    return;
                }
                break;
            }
            case 1:
                // Start-button taps pick sound on or off for the loading screen.
                if (UiLayout.leftButton.consumeTouch()) {
                    LoadingScreen.chooseSoundOn();
                } else if (UiLayout.rightButton.consumeTouch()) {
                    LoadingScreen.chooseSoundOff();
                }

                // Loading results: 1 restores the saved volume, turning a saved 0 into 10, 2 mutes
                // volume and effects, and 3 ends loading and moves to the press-start screen with
                // the menu music.
                switch (LoadingScreen.tick()) {
                    case 1:
                        if (SaveData.volume == 0) {
                            SaveData.volume = 10;
                        }

                        SoundManager.getInstance().setVolume(SaveData.volume);
                        SoundManager.getInstance().setSeMode(SaveData.seMode);
                        break states;
                    case 2:
                        SaveData.volume = 0;
                        SaveData.seMode = 0;
                        SoundManager.getInstance().setVolume(SaveData.volume);
                        SoundManager.getInstance().setSeMode(SaveData.seMode);
                        break states;
                    case 3:
                        SoundManager.getInstance().unloadSounds();
                        state = 2;
                        SoundManager.getInstance().playBgmTrack(4, false);
                        UiLayout.hideStartButtons();
                        UiLayout.showFullScreenFire();
                        Screen.resetGameScenes();
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                // Leaving press-start opens the carousel directly, without a fade, and plays
                // effect 0.
                if (UiLayout.isReleased(64)) {
                    resetToMenu();
                    SoundManager.getInstance().playSeNow(0);
                    return;
                }
                break;
            case 3: {
                UiLayout.showMenu();
                UiLayout.hideArrows();
                // Keeps easing the logo to rest in case the carousel was entered while it was
                // still moving.
                introX = TrigTable.approach(introX, introRestX, 1, 2);
                int picked = -1;
                // Input is read only when no slide is running; onPrev or onNext sets turning, and
                // the paint clears it when the slide lands.
                if (!turning) {
                    // Hovering any carousel item starts an onPrev slide and marks the carousel as
                    // touched, which makes paint draw the rows without the slide offset.
                    if (UiLayout.menuItemMiddle.isHovered() || UiLayout.menuItemAbove.isHovered() || UiLayout.menuItemBelow.isHovered()) {
                        onPrev();
                        touchMoved = true;
                    }

                    // Up and down keys or arrows step the selection with wraparound: from 0 with 7
                    // choices, up gives (-1 + 7) % 7 = 6.
                    if (!UiLayout.isPressed(UiLayout.maskUp) && !UiLayout.menuUpArrow.consumeTouch()) {
                        if (!UiLayout.isPressed(UiLayout.maskDown) && !UiLayout.menuDownArrow.consumeTouch()) {
                            if (UiLayout.menuItemAbove.consumeTouch()) {
                                --selectedIndex;
                                selectedIndex = (selectedIndex + choiceCount) % choiceCount;
                                scrollOffset = 0;
                                Hitbox.carouselTapped = true;
                                onPrev();
                            } else if (!UiLayout.menuItemMiddle.consumeTouch() && !Hitbox.carouselTapped) {
                                if (UiLayout.menuItemBelow.consumeTouch()) {
                                    ++selectedIndex;
                                    selectedIndex = (selectedIndex + choiceCount) % choiceCount;
                                    scrollOffset = 0;
                                    Hitbox.carouselTapped = true;
                                    onNext();
                                }
                            } else {
                                // Reached by a middle tap, or by any idle frame while
                                // carouselTapped is still set: tapping a neighbour therefore
                                // rotates it into the middle and opens it once the slide has
                                // ended.
                                selectedIndex = (selectedIndex + choiceCount) % choiceCount;
                                picked = selectedIndex;
                                UiLayout.hideMenu();
                                UiLayout.hidePanel();
                                SoundManager.getInstance().playSeNow(0);
                            }
                        } else {
                            ++selectedIndex;
                            selectedIndex = (selectedIndex + choiceCount) % choiceCount;
                            scrollOffset = 0;
                            onNext();
                        }
                    } else {
                        --selectedIndex;
                        selectedIndex = (selectedIndex + choiceCount) % choiceCount;
                        scrollOffset = 0;
                        onPrev();
                    }
                }

                // picked stays -1 when nothing was chosen this frame.
                switch (picked) {
                    case -1:
                        return;
                    case 400:
                        selectedIndex = 0;
                        state = 2;
                        nextState = 2;
                        UiLayout.showFullScreenFire();
                        UiLayout.clearRegions();
                        return;
                    default:
                        touchMoved = false;
                        Hitbox.carouselTapped = false;
                        // Remembers the picked position; the play item overwrites it with 0 when
                        // it opens the dialog.
                        defaultIndex = picked;
                        // Dispatches on the item id at the picked position, not on the label.
                        switch (activeMenuItems[picked]) {
                            case 5:
                                MapObject.gameMode = 0;
                                // With no stage started yet, play skips the dialog and fades
                                // straight to stage select mode 0.
                                if (StageProgress.getCurrentStage() == 0) {
                                    requestState(16);
                                    setChoiceCount(maxMenuItems);
                                    initStageSelect();
                                    break;
                                }
                                // Otherwise the play dialog opens at once over a 0 to 102 dim,
                                // with item 1 preselected and the notice panel parked off screen.
                                state = 5;
                                UiLayout.showPanel();
                                Screen.noticePanelY = Screen.offscreenY;
                                setChoices(playChoices);
                                selectedIndex = 1;
                                Screen.setFade(0, 102);
                                defaultIndex = 0;
                                break states;
                            case 7:
                                requestState(7);
                                // Saves the stage position so leaving stage select mode 1 with
                                // back can restore it.
                                StageProgress.saveStageSnapshot();
                                setChoiceCount(maxMenuItems);
                                initStageSelect();
                                MapObject.gameMode = 1;
                                break states;
                            case 8:
                                // The external menu states are entered directly with the menu
                                // music stopped; the menu itself opens on the next update.
                                altExternal = false;
                                state = 8;
                                SoundManager.getInstance().stopBgm();
                                break states;
                            case 9:
                                altExternal = true;
                                state = 9;
                                SoundManager.getInstance().stopBgm();
                                break states;
                            case 10:
                                StageProgress.resetScoreSlide();
                                requestState(10);
                                break states;
                            case 11:
                                menuSelection = 0;
                                setChoiceCount(optionRowCount);
                                // Loads the three stored settings into the option values and
                                // resets the notice and the row offset before fading to options.
                                optionValues[0] = SaveData.enemiesFlag;
                                optionValues[1] = SaveData.volume;
                                optionValues[2] = SaveData.touchPadMode;
                                resetNoticeTimer = 0;
                                Screen.noticePanelY = Screen.offscreenY;
                                this.optionOffset = 0;
                                requestState(11);
                                break states;
                            case 12:
                                openInfo();
                                requestState(12);
                                break states;
                            case 13: {
                                // Staff lines are loaded once and kept in TitleScreen.staffLines.
                                if (TitleScreen.staffLines == null) {
                                    TitleScreen.staffLines = TrigTable.loadStrings("/staff");
                                }

                                TrigTable.pushFont();
                                StringBuffer buffer = new StringBuffer();
                                buffer.append(TrigTable.formatText(Screen.aboutLines[0], AppController.appVersion));
                                buffer.append("||");
                                buffer.append(Screen.aboutLines[1]);
                                buffer.append("||");
                                buffer.append(Screen.aboutLines[2]);

                                for (int line = 2; line < 30; ++line) {
                                    buffer.append("||");
                                    buffer.append(TitleScreen.staffLines[line]);
                                }

                                Screen.creditLines = TrigTable.wrapText(buffer.toString(), Screen2.textAreaWidth - 20);
                                TrigTable.popFont();
                                requestState(13);
                                break states;
                            }
                            case 14:
                                // The quit confirmation opens directly over a 0 to 102 dim.
                                state = 14;
                                resetChoices(0, 1);
                                Screen.setFade(0, 102);
                                break;
                            default:
                                break;
                        }
                        return;
                }
            }
            case 4:
                // The intro switches to press-start directly when updateIntro reports the logo and
                // hero at rest.
                if (updateIntro()) {
                    state = 2;
                }
                break;
            case 5:
                UiLayout.showPanel();
                // Play dialog results: 0 opens the new-game confirmation, 1 sets Screen state 1,
                // and 400 returns to the carousel, at once when defaultIndex is 0 and through a
                // fade otherwise.
                switch (handleDialogInput()) {
                    case 0:
                        state = 29;
                        UiLayout.hidePanel();
                        UiLayout.showDialog();
                        break states;
                    case 1:
                        Screen.setState(1);
                        break states;
                    case 400:
                        if (defaultIndex == 0) {
                            state = 3;
                        } else {
                            requestState(3);
                        }

                        setChoices(activeMenuLabels);
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                Screen.setState(1);
                return;
            case 7:
                updateStageSelect(1);
                return;
            case 8:
            case 9:
                // The first update opens the chosen variant if it is available and sets
                // externalMenuState to 1 either way, so the open is attempted once per visit.
                if (externalMenuState == 0) {
                    if (!altExternal && ExternalMenu.isAvailable()) {
                        ExternalMenu.open(Screen.strings[150], 0);
                    } else if (altExternal && ExternalMenu.isAltAvailable()) {
                        ExternalMenu.openAlt();
                    }

                    externalMenuState = 1;
                    break;
                }

                if (externalMenuState == 1 && ExternalMenu.isAvailable()) {
                    // Held inputs map to the menu's key codes, the first match wins, and 0 is
                    // passed when none is held.
                    int key = 0;
                    if (UiLayout.isHeld(260)) {
                        key = 21;
                    } else if (UiLayout.isHeld(16392)) {
                        key = 32;
                    } else if (UiLayout.isHeld(1040)) {
                        key = 23;
                    } else if (UiLayout.isHeld(4128)) {
                        key = 24;
                    } else if (UiLayout.isHeld(2112)) {
                        key = 25;
                    } else if (UiLayout.isHeld(2)) {
                        key = 26;
                    }

                    // handleKey returning true means the external menu has finished; the carousel
                    // returns at once with the menu music.
                    if (ExternalMenu.handleKey(key)) {
                        externalMenuState = 0;
                        state = 3;
                        nextState = 3;
                        setChoices(activeMenuLabels);
                        SoundManager.getInstance().playBgmTrack(4, false);
                    }
                }
                return;
            case 10:
                // Scores reached from the menu clear nameEntryActive; only a back result (400)
                // leaves, fading to the carousel.
                Screen.nameEntryActive = false;
                switch (this.handleChoiceInput()) {
                    case 400:
                        requestState(3);
                        setChoices(activeMenuLabels);
                        StageProgress.clearHighlight();
                        break;
                    default:
                        break;
                }
                return;
            case 11: {
                // Options input: up and down come from held keys, left and right from pressed keys
                // or the volume buttons, and left or right clears any vertical move.
                int moveUp = 0;
                int moveDown = 0;
                int moveLeft = 0;
                int moveRight = 0;
                UiLayout.showWideMenu();
                optionsOpen = true;
                if (UiLayout.isHeld(UiLayout.maskUp)) {
                    moveUp = 1;
                    moveDown = 0;
                    moveLeft = 0;
                    moveRight = 0;
                } else if (UiLayout.isHeld(UiLayout.maskDown)) {
                    moveUp = 0;
                    moveDown = 1;
                    moveLeft = 0;
                    moveRight = 0;
                }

                if (optionsOpen) {
                    if (!UiLayout.isPressed(UiLayout.maskLeft) && !UiLayout.volumeDownButton.consumeTouch()) {
                        if (UiLayout.isPressed(UiLayout.maskRight) || UiLayout.volumeUpButton.consumeTouch()) {
                            moveUp = 0;
                            moveDown = 0;
                            moveLeft = 0;
                            moveRight = 1;
                        }
                    } else {
                        moveUp = 0;
                        moveDown = 0;
                        moveLeft = 1;
                        moveRight = 0;
                    }
                }

                // A row tap acts only when that row is already selected, so the first touch
                // selects it through hover and a second one activates it; row 1 is changed with
                // left and right instead.
                if (UiLayout.settingsRow0.consumeTouch() && menuSelection == 0
                        || UiLayout.settingsRow2.consumeTouch() && menuSelection == 2
                        || UiLayout.settingsRow3.consumeTouch() && menuSelection == 3) {
                    if (menuSelection < optionValueLabels.length && (!UiLayout.settingsRow1.isHovered() || menuSelection != 1)) {
                        if (optionsOpen && (moveLeft != 0 || moveRight != 0)) {
                            // Activation cycles the row's value and wraps at its label count, so
                            // an on/off value goes 0, 1, 0. If left or right also came this frame
                            // the value is only wrapped, not advanced.
                            optionValues[menuSelection] %= optionValueLabels[menuSelection].length;
                        } else {
                            ++optionValues[menuSelection];
                            optionValues[menuSelection] %= optionValueLabels[menuSelection].length;
                        }
                    }

                    // Applies the row by its label id: 50 stores enemiesFlag, 59 stores
                    // touchPadMode, and 146 opens the reset confirmation directly with item 1
                    // preselected.
                    switch (optionRows[menuSelection]) {
                        case 50:
                            SaveData.enemiesFlag = optionValues[menuSelection];
                            break;
                        case 59:
                            SaveData.touchPadMode = optionValues[menuSelection];
                            break;
                        case 143:
                            if (SaveData.volume == 0) {
                                optionValues[menuSelection] = 0;
                            }

                            SaveData.seMode = optionValues[menuSelection];
                            SoundManager.getInstance().setSeMode(SaveData.seMode);
                            SoundManager.getInstance().playSeNow(0);
                            break;
                        case 146:
                            state = 19;
                            resetNoticeTimer = 0;
                            selectedIndex = 1;
                            Screen.setFade(0, 102);
                            UiLayout.hideWideMenu();
                            break;
                        default:
                            break;
                    }

                    // After an activation each hovered row region is refreshed and effect 0 plays.
                    if (UiLayout.settingsRow0.isHovered()) {
                        UiLayout.settingsRow0.refresh();
                    }

                    if (UiLayout.settingsRow1.isHovered()) {
                        UiLayout.settingsRow1.refresh();
                    }

                    if (UiLayout.settingsRow2.isHovered()) {
                        UiLayout.settingsRow2.refresh();
                    }

                    if (UiLayout.settingsRow3.isHovered()) {
                        UiLayout.settingsRow3.refresh();
                    }

                    SoundManager.getInstance().playSeNow(0);
                }

                // While selectCooldown is 0, menuSelection is copied from lastSelection every
                // update; a hover on a new row sets the cooldown back to 1. A row 0 hover only
                // sets lastSelection, so it takes effect after the cooldown, while rows 1 to 3
                // also set menuSelection at once.
                if (this.selectCooldown > 0) {
                    --this.selectCooldown;
                } else {
                    menuSelection = lastSelection;
                }

                if (UiLayout.settingsRow0.isHovered() && menuSelection != 0) {
                    lastSelection = 0;
                    this.selectCooldown = 1;
                }

                if (UiLayout.settingsRow1.isHovered() && menuSelection != 1) {
                    menuSelection = 1;
                    lastSelection = 1;
                    this.selectCooldown = 1;
                }

                // Rows 2 and 3 use their alternate regions in the open layout and take a hover
                // only while optionOffset is settled at 0 or viewOffset, so no row is picked while
                // the rows are moving.
                if ((UiLayout.settingsRow2.isHovered() && !optionsOpen || UiLayout.settingsRow2Alt.isHovered() && optionsOpen)
                        && menuSelection != 2 && (this.optionOffset == Metrics.viewOffset || this.optionOffset == 0)) {
                    menuSelection = 2;
                    lastSelection = 2;
                    this.selectCooldown = 1;
                }

                if ((UiLayout.settingsRow3.isHovered() && !optionsOpen || UiLayout.settingsRow3Alt.isHovered() && optionsOpen)
                        && menuSelection != 3 && (this.optionOffset == Metrics.viewOffset || this.optionOffset == 0)) {
                    menuSelection = 3;
                    lastSelection = 3;
                    this.selectCooldown = 1;
                }

                if (resetNoticeTimer > 0) {
                    --resetNoticeTimer;
                }

                // Back saves the settings and fades to the carousel.
                if (UiLayout.backButton.consumeTouch()) {
                    requestState(3);
                    setChoices(activeMenuLabels);
                    SaveData.save();
                    UiLayout.hideWideMenu();
                    SoundManager.getInstance().playSeNow(1);
                } else if (moveUp != 0) {
                    // Wraps the selection over the four rows: up from 0 gives (0 - 1 + 4) % 4 = 3.
                    --menuSelection;
                    menuSelection += optionRowCount;
                    menuSelection %= optionRowCount;
                    lastSelection = menuSelection;
                } else if (moveDown != 0) {
                    ++menuSelection;
                    menuSelection += optionRowCount;
                    menuSelection %= optionRowCount;
                    lastSelection = menuSelection;
                }

                // Left and right adjust the volume only when the open volume layout has settled;
                // they force row 1 and clamp the value to 0 through 10, the last index of
                // volumeLabels.
                if (this.optionOffset == Metrics.viewOffset && (moveLeft | moveRight) != 0) {
                    menuSelection = 1;
                    if (moveLeft != 0) {
                        --optionValues[menuSelection];
                        if (optionValues[menuSelection] < 0) {
                            optionValues[menuSelection] = 0;
                        }
                    } else if (moveRight != 0) {
                        ++optionValues[menuSelection];
                        if (optionValues[menuSelection] >= optionValueLabels[menuSelection].length) {
                            optionValues[menuSelection] = optionValueLabels[menuSelection].length - 1;
                        }
                    }

                    if (optionRows[menuSelection] == 54) {
                        // Raising the volume from 0 applies it first and plays a sample; a volume
                        // of 0 also turns effects off and stops the music, and any other value
                        // turns effects on.
                        if (SaveData.volume == 0 && optionValues[menuSelection] != 0) {
                            SoundManager.getInstance().setVolume(optionValues[menuSelection]);
                            SoundManager.getInstance().setSeMode(SaveData.seMode);
                            SoundManager.getInstance().playSeNow(0);
                        }

                        SaveData.volume = optionValues[menuSelection];
                        if (SaveData.volume == 0) {
                            SaveData.seMode = 0;
                            SoundManager.getInstance().stopBgm();
                        } else {
                            SaveData.seMode = 1;
                        }

                        SoundManager.getInstance().setVolume(SaveData.volume);
                        SoundManager.getInstance().setSeMode(SaveData.seMode);
                    }

                    // pressFrames drops on each adjusting update; the break skips the reset to 5
                    // that other updates reach.
                    if (this.pressFrames > 0) {
                        --this.pressFrames;
                    }

                    SoundManager.getInstance().playSeNow(0);
                    break;
                }

                this.pressFrames = 5;
                return;
            }
            case 12:
                // handleOptionInput runs the info screen each update; back fades to the carousel.
                handleOptionInput();
                if (UiLayout.backButton.consumeTouch()) {
                    requestState(3);
                    setChoices(activeMenuLabels);
                    SoundManager.getInstance().playSeNow(1);
                    return;
                }
                break;
            case 13: {
                UiLayout.showBottomArrows();
                int scrollUp;
                int scrollDown;
                if (state == 13) {
                    if (!UiLayout.bottomLeftArrow.isHovered() && !UiLayout.isPressed(UiLayout.maskUp)) {
                        scrollUp = 0;
                    } else {
                        scrollUp = 1;
                    }

                    if (!UiLayout.bottomRightArrow.isHovered() && !UiLayout.isPressed(UiLayout.maskDown)) {
                        scrollDown = 0;
                    } else {
                        scrollDown = 1;
                    }
                } else {
                    if (UiLayout.isPressed(UiLayout.maskDown)) {
                        scrollDown = 1;
                    } else {
                        scrollDown = 0;
                    }

                    if (UiLayout.isPressed(UiLayout.maskUp)) {
                        scrollUp = 1;
                    } else {
                        scrollUp = 0;
                    }
                }

                // Up subtracts 8 from creditsScrollY and, once creditsScrollY + creditsHeight is
                // negative, resets it to -creditsStartOffset; down adds 4.
                if (scrollUp != 0) {
                    TrigTable.creditsScrollY -= 8;
                    if (TrigTable.creditsScrollY + TrigTable.creditsHeight < 0) {
                        TrigTable.creditsScrollY = -Screen2.creditsStartOffset;
                    }
                }

                if (scrollDown != 0) {
                    TrigTable.creditsScrollY += 4;
                }

                if (UiLayout.backButton.consumeTouch()) {
                    requestState(3);
                    setChoices(activeMenuLabels);
                    UiLayout.hideBottomArrows();
                    SoundManager.getInstance().playSeNow(1);
                }
                return;
            }
            case 14:
                // Quit confirmation: 0 releases the images, requests a garbage collection, stops
                // the music and moves to exit state 15; 1 or back returns to the carousel
                // directly.
                switch (this.handleChoiceInput()) {
                    case 0:
                        onExit();
                        System.gc();
                        state = 15;
                        SoundManager.getInstance().stopBgm();
                        UiLayout.clearRegions();
                        UiLayout.showStartButtons();
                        break states;
                    case 1:
                    case 400:
                        state = 3;
                        setChoices(activeMenuLabels);
                        break;
                    default:
                        break;
                }
                return;
            case 15:
                // The exit state passes a held sound choice to the loading screen and then calls
                // Screen.exitGame.
                if (UiLayout.isHeld(1 | UiLayout.maskFire)) {
                    LoadingScreen.chooseSoundOn();
                } else if (UiLayout.isHeld(2)) {
                    LoadingScreen.chooseSoundOff();
                }

                UiLayout.hideStartButtons();
                Screen.exitGame();
                return;
            case 16:
                updateStageSelect(0);
                return;
            case 17:
                ++this.frameCount;
                Screen.nameEntryActive = true;
                // With a pending promotion only the back button is read, and it jumps to the
                // promotion text directly; otherwise a back result fades to the carousel with the
                // first item as default.
                if (externalPromoPending && ExternalMenu.isAvailable()) {
                    if (UiLayout.backButton.consumeTouch()) {
                        this.nextState = 28;
                        state = 28;
                        StageProgress.clearHighlight();
                        externalPromoPending = false;
                        break;
                    }
                } else {
                    switch (this.handleChoiceInput()) {
                        case 0:
                            break states;
                        case 400:
                            requestState(3);
                            setChoices(activeMenuLabels);
                            defaultIndex = 0;
                            StageProgress.clearHighlight();
                            break;
                        default:
                            break;
                    }
                }
                return;
            case 19:
                switch (this.handleChoiceInput()) {
                    case 0:
                        // A confirmed reset clears the save, progress, current stage and retry
                        // count and returns to options with the 30-update notice; declining
                        // returns to options unchanged.
                        Player2.resetSave(0);
                        StageProgress.resetProgress();
                        StageProgress.resetStage();
                        resetNoticeTimer = this.resetNoticeTicks;
                        state = 11;
                        StageProgress.retryCount = 0;
                        break states;
                    case 1:
                    case 400:
                        state = 11;
                        break;
                    default:
                        break;
                }
                return;
            case 20:
                // Slides the logo out to one and a half screen widths, then places it half a
                // screen left of the edge to come back in; on a 240-wide screen it leaves at 360
                // and re-enters from -120.
                this.introX = TrigTable.depart(this.introX, introRestX, Screen2.screenWidth + (Screen2.screenWidth >> 1), 1, 2);
                if (this.introX == Screen2.screenWidth + (Screen2.screenWidth >> 1)) {
                    this.introX = -(Screen2.screenWidth >> 1);
                    state = 3;
                    nextState = 3;
                    this.introY = introRestY;
                    return;
                }
                break;
            case 21:
                // Eases the logo back to rest and then shows the carousel.
                this.introX = TrigTable.approach(this.introX, introRestX, 1, 2);
                if (this.introX == introRestX) {
                    state = 3;
                    nextState = 3;
                    return;
                }
                break;
            case 22:
                // Same slide-out as state 20, but it hands over to state 23, which brings the logo
                // back and ends on press-start.
                this.introX = TrigTable.depart(this.introX, introRestX, Screen2.screenWidth + (Screen2.screenWidth >> 1), 1, 2);
                if (this.introX == Screen2.screenWidth + (Screen2.screenWidth >> 1)) {
                    this.introX = -(Screen2.screenWidth >> 1);
                    state = 23;
                    nextState = 23;
                    this.introY = introRestY;
                }
                return;
            case 23:
                this.introX = TrigTable.approach(this.introX, introRestX, 1, 2);
                if (this.introX == introRestX) {
                    state = 2;
                    nextState = 2;
                }
                return;
            case 28:
                // OK on the promotion text opens the standard external menu directly and stops the
                // music.
                if (UiLayout.okButton.consumeTouch()) {
                    altExternal = false;
                    this.nextState = 8;
                    state = 8;
                    SoundManager.getInstance().stopBgm();
                }
                return;
            case 29:
                // New-game confirmation: 0 sets stage 0 with no retries and fades to stage select
                // mode 0; 1 returns to the play dialog.
                switch (this.handleChoiceInput()) {
                    case 0:
                        StageProgress.setCurrentStage(0);
                        requestState(16);
                        setChoiceCount(maxMenuItems);
                        initStageSelect();
                        MapObject.gameMode = 0;
                        StageProgress.retryCount = 0;
                        break states;
                    case 1:
                        state = 5;
                        UiLayout.showPanel();
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Loads the title images and text, builds the slide sprites and, when the game screen is in
     * state 2, jumps to the carousel. An exception from any load skips the loads after it in the
     * try block and is ignored, leaving those fields as they were; the publisher logo and new
     * badge are loaded only when starting on the splash.
     */
    public final void onEnter() {
        try {
            logoImage = Bitmap.loadImage(GameEngine.openResource("/title/title_logo.png"));
            copyrightImage = Bitmap.loadImage(GameEngine.openResource("/title/title_copyright.png"));
            copyrightSymbol = Bitmap.loadImage(GameEngine.openResource("/title/copyright.png"));
            titleHero = Bitmap.loadImage(GameEngine.openResource("/title/title_sonic_big.png"));

            ExternalMenu.init(GloftSOAD.midlet, GameEngine.canvas, Screen2.screenWidth, Screen2.screenHeight);
            frameTile = Bitmap.loadImage(GameEngine.openResource("/title/title_frame.png"));
            this.bgTile = Bitmap.loadImage(GameEngine.openResource("/title/title_bg.png"));
            Screen.options = TrigTable.loadStrings("/help");
            Screen.aboutLines = TrigTable.loadStrings("/about");
        } catch (Exception e) {
        }

        slideLeftSprite = menuBgAnimation.createPlayer(0, false, 0);
        this.slideRightSprite = menuBgAnimation.createPlayer(3, false, 0);

        transitionTimer = 50;
        Screen.ensureStatusSprite();
        if (Screen.getState() == 2) {
            resetToMenu();
        }

        if (state == 0) {
            publisherLogo = Bitmap.loadImage(GameEngine.openResource("/title/gameloft_logo.png"));
            newBadge = Bitmap.loadImage(GameEngine.openResource("/title/new.png"));
        }
    }

    /**
     * Rows start 18 pixels higher and ease down with highlight animation 2; turning blocks
     * carousel input until paint brings slideOffset back to 0.
     */
    public final void onPrev() {
        slideOffset = -18;
        turning = true;
        slideLeftSprite.setAnim(2);
        slideLeftSprite.reset();
    }

    /**
     * Rows start 18 pixels lower and ease up with highlight animation 1; turning blocks carousel
     * input until the slide lands.
     */
    public final void onNext() {
        slideOffset = 18;
        turning = true;
        slideLeftSprite.setAnim(1);
        slideLeftSprite.reset();
    }

    /**
     * Moves the tile grid one pixel right and one up per call, the phase cycling through 0 to 30,
     * and fills the screen with tiles 62 pixels apart starting 31 pixels beyond the top-left
     * corner.
     */
    private void drawTiledBackground(Painter g) {
        bgScrollX++;
        bgScrollY++;
        bgScrollX %= 31;
        bgScrollY %= 31;
        for (int x = -31 + bgScrollX; x < Screen2.screenWidth; x += 62) {
            for (int y = -31 - bgScrollY; y < Screen2.screenHeight; y += 62) {
                g.drawImage(this.bgTile, x, y, 20);
            }
        }
    }

    /**
     * Starts a fade-out and records the target, which update commits when the fade ends. A call
     * made while a fade is already enabled is ignored, so the first request wins.
     */
    private void requestState(int newState) {
        if (!Screen.fadeEnabled) {
            Screen.fadeEnabled = true;
            Screen.setFade(0, 255);
            this.nextState = newState;
            this.stateChangePending = true;
        }
    }

    /**
     * Menu background with top and bottom sprite strips in 32-pixel columns, plus one extra so a
     * partial column covers the right edge (8 columns on a 240-wide screen), then the scrolling
     * row and high scores.
     */
    private void drawStripedBackground(Painter g) {
        drawMenuBackground(g);
        for (int column = 0; column < Screen2.screenWidth / 32 + 1; ++column) {
            Screen.drawSprite(g, 111, column * 32, 0);
            Screen.drawSprite(g, 112, column * 32 - 1, Screen2.screenHeight);
        }

        drawScrollingRow(g, 4);
        StageProgress.drawHighScores(g);
    }

    /**
     * Prepares the stage list: creates the status animation once, works out how many rows fit,
     * centres the list when every stage fits, and sets up the staggered slide-in arrays that the
     * stage-select update and paint read.
     */
    private void initStageSelect() {
        if (Screen.slideSprite == null) {
            Screen.slideSprite = new Animation("/animation/all_status");
        }
        Screen.slideSprite.createPlayer(123, true, 0);
        Screen.slideSprite.createPlayer(124, true, 0);

        // an even number of rows fits the two-column stage layout
        int rows = (Screen2.screenHeight - itemGap) / rowSpacing;
        // Odd counts become even, a single row rounding up to two: with a 320-high screen, itemGap
        // 10 and a 40-pixel rowSpacing, 310 / 40 = 7 rows become 6.
        if (rows % 2 != 0) {
            if (rows < 2) {
                ++rows;
            } else {
                --rows;
            }
        }

        // When every stage fits, fewer than eight are centred vertically, eight or more start at y
        // 72, and the list shows exactly stageCount rows.
        if (rows > StageProgress.stageCount) {
            if (StageProgress.stageCount < 8) {
                menuStartY = itemGap + (Metrics.viewOffset >> 1) + (Screen2.screenHeight - itemGap - StageProgress.stageCount * rowSpacing >> 1);
            } else {
                menuStartY = 72;
            }

            rows = StageProgress.stageCount;
        } else {
            menuStartY = itemGap + (Metrics.viewOffset >> 1) + (rowSpacing >> 1) + 2;
        }

        visibleRows = rows;
        scrollTop = 0;
        scrollPixelOffset = 0;
        menuItemOffsets = new int[maxMenuItems];
        menuItemSteps = new int[maxMenuItems];
        // Row 0 starts half a screen minus 72 pixels down and each later row twice as far with
        // twice the step, so every row reaches 0 after the same number of updates; on a 320-high
        // screen row 0 goes 88, 84, and so on, and row 7 starts at 11264 with step 512.
        menuItemOffsets[0] = (Screen2.screenHeight >> 1) - 72;
        menuItemSteps[0] = 4;

        for (int item = 1; item < maxMenuItems; ++item) {
            menuItemOffsets[item] = menuItemOffsets[item - 1] << 1;
            menuItemSteps[item] = menuItemSteps[item - 1] << 1;
        }

        menuPhase = 0;
        menuSelection = 0;
    }

    /**
     * Runs the stage list for mode 0 (state 16) or mode 1 (state 7): first the slide-in, then
     * selection, scrolling and starting a stage; back works in both phases.
     */
    private void updateStageSelect(int mode) {
        if (menuPhase == 0) {
            // Holding the keys in mask 2113 zeroes the offsets so the slide-in ends on this
            // update.
            if (UiLayout.isHeld(2113)) {
                for (int item = 0; item < maxMenuItems; ++item) {
                    menuItemOffsets[item] = 0;
                }
            }

            // Ends the slide-in when row 0's next step would reach 0; every row has the same ratio
            // of offset to step, so all land together.
            if (menuItemOffsets[0] - menuItemSteps[0] <= 0) {
                for (int item = 0; item < maxMenuItems; ++item) {
                    menuItemOffsets[item] = 0;
                }
                menuPhase = 1;
            } else {
                for (int item = 0; item < maxMenuItems; ++item) {
                    menuItemOffsets[item] -= menuItemSteps[item];
                }
            }
        } else if (menuPhase == 1) {
            UiLayout.showList();
            if (UiLayout.stageUpArrow.isHovered()) {
                Screen.arrowUp.setAnim(4);
            } else {
                Screen.arrowUp.setAnim(0);
            }

            if (UiLayout.stageDownArrow.isHovered()) {
                Screen.arrowDown.setAnim(5);
            } else {
                Screen.arrowDown.setAnim(1);
            }

            int moveUp;
            if (!UiLayout.stageUpArrow.consumeTouch() && !UiLayout.isHeld(UiLayout.maskUp)) {
                moveUp = 0;
            } else {
                moveUp = 1;
            }

            int moveDown;
            if (!UiLayout.stageDownArrow.consumeTouch() && !UiLayout.isHeld(UiLayout.maskDown)) {
                moveDown = 0;
            } else {
                moveDown = 1;
            }

            // Touch applies only while the selection is unlocked: a tap on the slot already
            // holding the selection starts that stage, and a hover on an unlocked slot selects it.
            // Slots are screen rows, so slot k means stage scrollTop + k.
            if (menuSelection <= StageProgress.getMaxUnlocked()) {
                if (UiLayout.stageRow1.consumeTouch() && menuSelection == 0 + scrollTop
                        || UiLayout.stageRow2.consumeTouch() && menuSelection == 1 + scrollTop
                        || UiLayout.stageRow3.consumeTouch() && menuSelection == 2 + scrollTop
                        || UiLayout.stageRow4.consumeTouch() && menuSelection == 3 + scrollTop
                        || UiLayout.stageRow5.consumeTouch() && menuSelection == 4 + scrollTop
                        || UiLayout.stageRow6.consumeTouch() && menuSelection == 5 + scrollTop
                        || UiLayout.stageRow7.consumeTouch() && menuSelection == 6 + scrollTop
                        || UiLayout.stageRow8.consumeTouch() && menuSelection == 7 + scrollTop) {
                    // Starting a stage hands over to Screen state 1; mode 0 also resets the player
                    // and saves progress.
                    StageProgress.setCurrentStage(menuSelection);
                    Screen.setState(1);
                    UiLayout.hideMenu();
                    if (mode == 0) {
                        Player2.resetState();
                        StageProgress.saveProgress();
                    }

                    SoundManager.getInstance().playSeNow(0);
                    UiLayout.hideList();
                } else if (UiLayout.stageRow1.isHovered() && scrollTop <= StageProgress.getMaxUnlocked()) {
                    menuSelection = 0 + scrollTop;
                } else if (UiLayout.stageRow2.isHovered() && scrollTop + 1 <= StageProgress.getMaxUnlocked()) {
                    menuSelection = 1 + scrollTop;
                } else if (UiLayout.stageRow3.isHovered() && scrollTop + 2 <= StageProgress.getMaxUnlocked()) {
                    menuSelection = 2 + scrollTop;
                } else if (UiLayout.stageRow4.isHovered() && scrollTop + 3 <= StageProgress.getMaxUnlocked()) {
                    menuSelection = 3 + scrollTop;
                } else if (UiLayout.stageRow5.isHovered() && scrollTop + 4 <= StageProgress.getMaxUnlocked()) {
                    menuSelection = 4 + scrollTop;
                } else if (UiLayout.stageRow6.isHovered() && scrollTop + 5 <= StageProgress.getMaxUnlocked()) {
                    menuSelection = 5 + scrollTop;
                } else if (UiLayout.stageRow7.isHovered() && scrollTop + 6 <= StageProgress.getMaxUnlocked()) {
                    menuSelection = 6 + scrollTop;
                } else if (UiLayout.stageRow8.isHovered() && scrollTop + 7 <= StageProgress.getMaxUnlocked()) {
                    menuSelection = 7 + scrollTop;
                }
            }

            // Key moves wrap over unlocked stages only: with getMaxUnlocked() of 3, up from 0
            // gives (0 - 1 + 4) % 4 = 3.
            if (moveUp != 0) {
                --menuSelection;
                menuSelection += StageProgress.getMaxUnlocked() + 1;
                menuSelection %= StageProgress.getMaxUnlocked() + 1;
            } else if (moveDown != 0) {
                ++menuSelection;
                menuSelection %= StageProgress.getMaxUnlocked() + 1;
            }

            // Keeps the selection in view, moving scrollTop in pairs of rows: with 6 visible rows
            // and selection 7, scrollTop becomes (7 - 5 + 1) / 2 * 2 = 2, showing stages 2 to 7.
            if (menuSelection < scrollTop) {
                scrollTop = menuSelection / 2 << 1;
            }

            if (menuSelection > scrollTop + (visibleRows - 1)) {
                scrollTop = (menuSelection - (visibleRows - 1) + 1) / 2 << 1;
            }
        }

        if (UiLayout.backButton.consumeTouch()) {
            // Mode 1 restores the stage snapshot saved when it was entered from the carousel.
            if (mode == 1) {
                StageProgress.restoreStageSnapshot();
            }

            requestState(3);
            setChoices(activeMenuLabels);
            UiLayout.hideList();
            SoundManager.getInstance().playSeNow(1);
        }
    }

    /**
     * Draws the stage list for mode 0 or 1, with per-row slide-in offsets and the eased scroll.
     */
    private void drawStageSelect(Painter g, int mode) {
        // State 16 uses the large row pitch and state 7 the small one.
        if (state == 16) {
            rowSpacing = Screen2.rowHeightLarge;
        } else {
            rowSpacing = Screen2.rowHeightSmall;
        }

        if (lastDrawnState != state) {
            UiLayout.hideList();
        }

        lastDrawnState = state;
        this.drawMenuBackground(g);
        // Eases the drawn scroll toward the row that scrollTop points at.
        this.scrollPixelOffset = TrigTable.approach(this.scrollPixelOffset, -scrollTop * rowSpacing, 1, 2);
        // Clips to the visible rows only when the list shows fewer rows than there are stages.
        if (visibleRows != StageProgress.stageCount) {
            g.setClip(0, menuStartY - (rowSpacing >> 1), Screen2.screenWidth, visibleRows * rowSpacing);
        }

        if (rowButtonPressed == null || rowButton == null) {
            rowButton = menuBgAnimation.createPlayer(8, false, 0);
            rowButtonPressed = menuBgAnimation.createPlayer(9, false, 0);
        }

        UiLayout.showList();
        // Finds the last hovered row slot, or -1 if none is hovered.
        int touchedSlot = -1;
        if (UiLayout.stageRow1.isHovered()) {
            touchedSlot = 0;
        }

        if (UiLayout.stageRow2.isHovered()) {
            touchedSlot = 1;
        }

        if (UiLayout.stageRow3.isHovered()) {
            touchedSlot = 2;
        }

        if (UiLayout.stageRow4.isHovered()) {
            touchedSlot = 3;
        }

        if (UiLayout.stageRow5.isHovered()) {
            touchedSlot = 4;
        }

        if (UiLayout.stageRow6.isHovered()) {
            touchedSlot = 5;
        }

        if (UiLayout.stageRow7.isHovered()) {
            touchedSlot = 6;
        }

        if (UiLayout.stageRow8.isHovered()) {
            touchedSlot = 7;
        }

        // The row index doubles as the stage index here; rows stop at 8 or at scrollTop +
        // visibleRows.
        for (int row = 0; row < 8 && scrollTop + visibleRows > row; ++row) {
            // The pressed button is shown only for the selected row, after the slide-in, while its
            // slot is touched.
            if (row == menuSelection && menuPhase == 1 && row == touchedSlot) {
                rowButtonPressed.draw(g, 30 + Screen.centerX - 26, menuStartY + rowSpacing * row + menuItemOffsets[row]);
            } else {
                rowButton.draw(g, 30 + Screen.centerX - 26, menuStartY + rowSpacing * row + menuItemOffsets[row]);
            }

            // The sprite base picks the row look: 19 for the selection, 137 for a locked stage, 13
            // otherwise.
            if (row == menuSelection && menuPhase == 1) {
                this.drawSpriteFrame(g, row, 19, 0, this.scrollPixelOffset);
            } else if (row > StageProgress.getMaxUnlocked()) {
                this.drawSpriteFrame(g, row, 137, 0, this.scrollPixelOffset);
            } else {
                this.drawSpriteFrame(g, row, 13, 0, this.scrollPixelOffset);
            }
        }

        g.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);

        // One zone label per pair of rows whose first stage is unlocked; zone k uses sprite 105 +
        // k, sits at the pair's first row and takes the slide-in offset of its second row.
        for (int zone = 0; zone < 4 && zone << 1 <= StageProgress.getMaxUnlocked(); ++zone) {
            Screen.drawSprite(g, zone + 105, 92 + Screen.centerX, 12 + menuStartY + menuItemOffsets[(zone << 1) + 1] + (rowSpacing << 1) * zone + this.scrollPixelOffset);
        }

        // Mode 0 tiles sprite 104 down the left edge every 96 pixels and mode 1 tiles sprite 110
        // every 160, each followed by its scrolling strip.
        if (mode == 0) {
            for (int tile = 0; tile < Screen2.screenHeight / 96 + 1; ++tile) {
                Screen.drawSprite(g, 104, 0, tile * 96);
            }

            this.drawScrolling(g, 1, 160);
        } else if (mode == 1) {
            for (int tile = 0; tile < Screen2.screenHeight / 160 + 2; ++tile) {
                Screen.drawSprite(g, 110, 0, tile * 160);
            }

            this.drawScrolling(g, 2, 160);
            if (menuPhase == 1) {
                // scrolling ticker with the best score of the selected stage
                int tickerY = Screen2.screenHeight - (Metrics.viewOffset >> 1);
                int highScore = StageProgress.getBestTimeOf(menuSelection);
                // Ticker pitch: the screen centre plus half the width of label 25, less
                // centerOffset, plus 20; scrollPosition wraps at it so the entries loop.
                int spacing = Screen.centerX + ((TrigTable.stringWidth(0, Screen.strings[25]) >> 1) - Screen2.centerOffset + 20);
                Screen.drawTileRowAt(g, 0, tickerY);
                this.scrollPosition += 2;
                this.scrollPosition %= spacing;

                int start;
                for (start = 0; start - this.scrollPosition > 0; start -= spacing) {
                }

                // Enough copies to cover the width plus two spares: (240 + 149) / 150 + 2 = 4 for
                // a 240-wide screen and a pitch of 150.
                int count = (Screen2.screenWidth + spacing - 1) / spacing + 2;

                for (int entry = 0; entry < count; ++entry) {
                    int entryX = start + entry * spacing;
                    TrigTable.setFont(1);
                    // Each entry draws label 25 with the selected stage's best time just right of
                    // the label's centre.
                    Screen.drawCenteredString(g, 25, entryX - this.scrollPosition, tickerY - 1);
                    int scoreX = entryX - this.scrollPosition + (TrigTable.stringWidth(0, Screen.strings[25]) >> 1);
                    Player2.drawTime(g, highScore, scoreX, tickerY);
                }
            }
        }

        this.upArrowX = (Screen2.screenWidth >> 1) - 90;
        this.upArrowY = (Screen2.screenHeight >> 1) - 48;
        this.downArrowX = (Screen2.screenWidth >> 1) - 90;
        this.downArrowY = (Screen2.screenHeight >> 1) + 48;
        // The arrows are drawn only when more than one stage is unlocked.
        if (StageProgress.getMaxUnlocked() > 0) {
            Screen.arrowUp.draw(g, this.upArrowX, this.upArrowY);
            Screen.arrowDown.draw(g, this.downArrowX, this.downArrowY);
        }
    }

    /**
     * Draws one stage row as four sprites at fixed x offsets from the screen centre, all on the
     * row's y (start, pitch, slide-in offset and scroll): base + 2 or base + 3 by row parity, base
     * + 1, base + 2 + row / 2, and the base itself. For row 5 with base 13 that is sprites 16, 14,
     * 17 and 13.
     */
    private void drawSpriteFrame(Painter g, int itemIndex, int spriteBaseId, int unusedOffset, int scrollPixelOffset) {
        Screen.drawSprite(g, spriteBaseId + 2 + itemIndex % 2, 59 + Screen.centerX, this.menuStartY + rowSpacing * itemIndex + this.menuItemOffsets[itemIndex] + scrollPixelOffset);
        Screen.drawSprite(g, spriteBaseId + 1, 34 + Screen.centerX, this.menuStartY + rowSpacing * itemIndex + this.menuItemOffsets[itemIndex] + scrollPixelOffset);
        Screen.drawSprite(g, (itemIndex >> 1) + spriteBaseId + 2, 7 + Screen.centerX, this.menuStartY + rowSpacing * itemIndex + this.menuItemOffsets[itemIndex] + scrollPixelOffset);
        Screen.drawSprite(g, spriteBaseId, -24 + Screen.centerX, this.menuStartY + rowSpacing * itemIndex + this.menuItemOffsets[itemIndex] + scrollPixelOffset);
    }

    /**
     * Commits a pending state change at once so the screen resumes in its target state, then
     * pauses the loading screen and refreshes the touch regions.
     */
    public final void onPause() {
        if (stateChangePending && nextState != state) {
            state = nextState;
            stateChangePending = false;
        }

        LoadingScreen.pause();
        UiLayout.refreshRegions();
    }

    /**
     * Rebuilds touch regions for the current state: the dialogs and the settling intro get item 1
     * preselected, loading gets the start buttons, press-start the full-screen fire region, and
     * every other state refreshes its regions.
     */
    public final void onResume() {
        UiLayout.clearRegions();
        LoadingScreen.resetTimer();
        switch (state) {
            case 4:
                if (introPhase == 8) {
                    selectedIndex = 1;
                }
                break;
            case 5:
            case 14:
            case 19:
                selectedIndex = 1;
                break;
            default:
                break;
        }

        switch (state) {
            case 1:
                UiLayout.showStartButtons();
                break;
            case 2:
                UiLayout.showFullScreenFire();
                break;
            default:
                UiLayout.refreshRegions();
                break;
        }

        UiLayout.setEnabled(true);
    }

    /**
     * Steps the logo intro one update and returns true once the logo and hero have eased to rest
     * in phase 8; a held skip input jumps to phase 9 and fades to press-start instead.
     */
    private boolean updateIntro() {
        if (this.delayTimer > 0) {
            --this.delayTimer;
        }

        switch (introPhase) {
            case 0:
                if (this.delayTimer == 0) {
                    // Phase 0 waits for delayTimer, then throws the logo up at 100 pixels per
                    // update.
                    this.introVelocityY = -100;
                    introPhase = 1;
                }
                break;
            case 1:
                // Falls under gravity and bounces off the screen middle keeping four fifths of its
                // speed, so hitting at 100 sends it back up at 80. It settles once it is at the
                // middle with an upward speed below one gravity step.
                this.introVelocityY += this.introGravity;
                this.introY += this.introVelocityY;
                if (this.introVelocityY > 0 && this.introY >= Screen2.screenHeight >> 1) {
                    this.introY = Screen2.screenHeight >> 1;
                    this.introVelocityY = (-this.introVelocityY << 2) / 5;
                }

                if (this.introVelocityY > -this.introGravity && this.introY == Screen2.screenHeight >> 1) {
                    introPhase = 2;
                    this.introVelocityY = 0;
                }
                break;
            case 2:
                this.introSpriteX += this.introSpriteSpeed;
                // Unary minus binds before the shift, so the limit is minus half the screen width;
                // crossing it starts the logo moving with x speed 70.
                if (this.introSpriteX < -Screen2.screenWidth >> 1) {
                    introPhase = 3;
                    this.introVelocityX = 70;
                }
                break;
            case 3:
                // The x speed drops by 30 per update while positive, 70, 40, 10, -20, then by 60
                // per update with a 3-pixel downward drift, until the logo is more than twice the
                // screen width to the left.
                if (this.introVelocityX > 0) {
                    this.introVelocityX -= 30;
                } else {
                    this.introVelocityX -= 60;
                    this.introVelocityY += 3;
                }

                this.introX += this.introVelocityX;
                this.introY += this.introVelocityY;
                if (this.introX < -Screen2.screenWidth << 1) {
                    introPhase = 4;
                    this.introSpriteX = -580;
                    this.introX = -460;
                    // Sets up the run: the logo at y = screenHeight - 160 (16 more on 240-high
                    // screens), with the sprite and logo both moving left at 160.
                    this.introY = Screen2.screenHeight - 20 - 44 - 50 - 46 + (Screen2.screenHeight == 240 ? 16 : 0);
                    this.introSpriteSpeed = -160;
                    this.introVelocityX = -160;
                }
                break;
            case 4:
                this.introSpriteX += this.introSpriteSpeed;
                this.introX += this.introVelocityX;
                // The camera moves at twice the sprite speed until it passes introSpriteX + 60
                // minus half the width, is clamped there, and a 20-update hold starts.
                this.introScrollX += this.introSpriteSpeed << 1;
                if (this.introScrollX < this.introSpriteX + 60 - (Screen2.screenWidth >> 1)) {
                    this.introScrollX = this.introSpriteX + 60 - (Screen2.screenWidth >> 1);
                    introPhase = 5;
                    this.delayTimer = 20;
                }
                break;
            case 5:
                this.introSpriteX += this.introSpriteSpeed;
                // The logo drifts one extra pixel left per update while the camera keeps pace with
                // the sprite.
                this.introX += this.introVelocityX - 1;
                this.introScrollX += this.introSpriteSpeed;
                if (this.delayTimer == 0) {
                    int offset;
                    // Snaps the camera to a multiple of 31 so the paint's tile phase becomes 0:
                    // -1000 is first lifted to 240, 240 % 31 = 23, and -1023 is exactly 33 tiles.
                    for (offset = this.introScrollX; offset < 0; offset += 620) {
                    }

                    this.introScrollX -= offset % 31;
                    introPhase = 6;
                }
                break;
            case 6:
                this.introSpriteX += this.introSpriteSpeed;
                this.introX += this.introVelocityX;
                // Once the logo is half a screen behind the camera the drop scene starts: 10
                // frames of shake, the logo at x -120 and 240 pixels above the middle, the camera
                // reset and the hero off screen to the left.
                if (this.introX < this.introScrollX - (Screen2.screenWidth >> 1)) {
                    introPhase = 7;
                    this.bgShakeTimer = 10;
                    this.introX = -120;
                    this.introY = (Screen2.screenHeight >> 1) - 240;
                    this.introVelocityX = 13;
                    this.introVelocityY = 0;
                    this.introScrollX = 0;
                    this.heroX = -Screen2.screenWidth;
                }
                break;
            case 7:
                // Waits for the shake, then falls and bounces on introRestY keeping three fifths
                // of the speed while moving right at 13, capped at the screen middle; reaching
                // both targets exactly starts phase 8 and the menu music.
                if (this.bgShakeTimer == 0) {
                    this.introVelocityY += this.introGravity;
                    this.introX += this.introVelocityX;
                    this.introY += this.introVelocityY;
                    if (this.introY > introRestY) {
                        this.introY = introRestY;
                        this.introVelocityY = -this.introVelocityY * 3 / 5;
                    }

                    if (this.introX > Screen2.screenWidth >> 1) {
                        this.introX = Screen2.screenWidth >> 1;
                    }

                    if (this.introX == Screen2.screenWidth >> 1 && this.introY == introRestY) {
                        introPhase = 8;
                        SoundManager.getInstance().playBgmTrack(4, false);
                    }
                }
                break;
            case 8:
                // Eases the logo to its rest x and the hero to 0; true is returned when both
                // arrive.
                this.introX = TrigTable.approach(this.introX, introRestX, 1, 2);
                this.heroX = TrigTable.approach(this.heroX, 0, 1, 2);
                if (this.introX == introRestX && this.heroX == 0) {
                    return true;
                }
                break;
            default:
                break;
        }

        // A skip is taken in phases 0 to 7; it puts everything at rest and fades to press-start.
        if (introPhase != 9 && introPhase != 8 && UiLayout.isHeld(1)) {
            introPhase = 9;
            requestState(2);
            this.introX = introRestX;
            this.introY = introRestY;
            this.heroX = 0;
            this.introScrollX = 0;
            SoundManager.getInstance().playSeNow(0);
            SoundManager.getInstance().playBgmTrack(4, false);
        }

        return false;
    }

    private void drawFrame(Painter g) {
        for (int x = 0; x <= Screen2.screenWidth; x += TrigTable.roundUp(this.frameTile.getWidth(), true)) {
            g.drawImage(this.frameTile, x, bottomStripeY, 36);
            g.drawImage(this.frameTile, x, Screen2.screenHeight - bottomStripeY, 20);
        }

        this.copyrightOffsetX = TrigTable.approach(this.copyrightOffsetX, 0, 1, 2);
        g.drawImage(this.copyrightImage, Screen2.screenWidth - 2 + this.copyrightOffsetX, Screen2.screenHeight - bottomStripeY + 4, 24);
        g.drawImage(this.titleHero, this.heroX - this.introScrollX, heroY, 20);
        g.drawImage(this.copyrightSymbol, (Screen2.screenWidth >> 1) + 17, Screen2.screenHeight - 12, 17);
    }

    /**
     * Bobs the logo through bounceOffsets only while it is at its rest x; elsewhere the current
     * offset is kept.
     */
    private void drawLogo(Painter g) {
        if (this.introX == introRestX) {
            ++this.bounceIndex;
            this.bounceIndex %= bounceOffsets.length;
        }

        g.drawImage(this.logoImage, this.introX, this.introY + bounceOffsets[this.bounceIndex], 3);
    }

    /**
     * Opens the carousel directly on the first item and rebuilds its touch regions; used from
     * press-start and from onEnter when the game screen is in state 2.
     */
    private void resetToMenu() {
        state = 3;
        nextState = 3;
        setChoices(activeMenuLabels);
        selectedIndex = 0;
        UiLayout.setupMainMenuRegions();
        UiLayout.refreshRegions();
        UiLayout.setEnabled(true);
    }
}
