/**
 * Holds every touch region of the screens in static fields, grouped by screen, and filters key
 * queries. Each show method builds its group of Hitbox, Storage or TouchInput regions, placed in
 * scaled units or around the screen centre, and registers them with GameEngine.addListener. It
 * does so only when some member of the group is null. The matching hide method unregisters the
 * group and nulls its fields, so a later show builds fresh regions. jumpButton is shared by the
 * menu and in-game layouts, so the order of hide and show calls matters. The isPressed family
 * reaches KeyState only while the enabled flag is set.
 */
public final class UiLayout
{
    /**
     * Masks passed to isPressed, isHeld and isReleased by callers; each stays 0 until
     * setStraightKeyMasks or setDiagonalKeyMasks runs.
     */
    public static int maskLeft;
    public static int maskUp;
    public static int maskDown;
    public static int maskRight;
    public static int maskFire;
    public static Hitbox leftButton;
    public static Hitbox rightButton;
    // a tap anywhere on the screen presses fire
    private static Storage fullScreenFire;
    public static Hitbox okButton;
    // presses fire while touched, over the in-game jump button's place
    private static Storage fireKeyRegion;
    public static Hitbox backButton;
    // the in-game jump button; in the menu layout the skip arrow at the right edge
    public static Hitbox jumpButton;
    public static Hitbox pauseButton;
    // set while the menu layout (back and OK buttons) is shown; a pad of radius 0, it makes no keys
    public static TouchInput menuControls;
    /**
     * The seven toolbar buttons of showToolbar, built, registered and removed as one group.
     */
    public static Hitbox cheatButton;
    public static Hitbox unlockButton;
    public static Hitbox freeMoveButton;
    public static Hitbox invincibleButton;
    public static Hitbox nextLevelButton;
    public static Hitbox collisionButton;
    public static Hitbox exitCheatButton;
    // the in-game touch stick at the lower left
    public static TouchInput stick;
    public static Hitbox menuUpArrow;
    public static Hitbox menuDownArrow;
    public static Hitbox menuItemAbove;
    public static Hitbox menuItemMiddle;
    public static Hitbox menuItemBelow;
    public static Hitbox leftDialogButton;
    public static Hitbox rightDialogButton;
    public static Hitbox topPanelButton;
    public static Hitbox bottomPanelButton;
    public static Hitbox topLeftArrow;
    public static Hitbox topRightArrow;
    public static Hitbox bottomLeftArrow;
    public static Hitbox bottomRightArrow;
    public static Hitbox smallButtonLeft;
    public static Hitbox smallButtonRight;
    public static Hitbox wideButtonC;
    public static Hitbox wideButtonD;
    public static Hitbox listItem1;
    public static Hitbox listItem2;
    public static Hitbox listItem3;
    public static Hitbox listItem4;
    public static Hitbox listItem5;
    public static Hitbox listItem6;
    public static Hitbox listItem7;
    public static Hitbox stageUpArrow;
    public static Hitbox stageDownArrow;
    public static Hitbox stageRow1;
    public static Hitbox stageRow2;
    public static Hitbox stageRow3;
    public static Hitbox stageRow4;
    public static Hitbox stageRow5;
    public static Hitbox stageRow6;
    public static Hitbox stageRow7;
    public static Hitbox stageRow8;
    public static Hitbox firstOptionRow;
    public static Hitbox incButton;
    public static Hitbox decButton;
    public static Hitbox secondOptionRow;
    public static Hitbox thirdOptionRow;
    public static Hitbox row1;
    public static Hitbox row2;
    public static Hitbox halfRow1;
    public static Hitbox halfRow2;
    public static Hitbox row3;
    public static Hitbox row3Alt;
    public static Hitbox row4;
    public static Hitbox row4Alt;
    /**
     * Set true by the static initializer. While false, every key query here returns false and
     * KeyState is not consulted.
     */
    private static boolean enabled;
    // TitleScreen2's names for the dialog and settings regions: set by the show methods, they outlive the hide
    // methods, as the screen reads them in the tick (and the fade) after it has released its regions
    public static Hitbox confirmYesButton;
    public static Hitbox confirmNoButton;
    public static Hitbox settingsRow0;
    public static Hitbox settingsRow1;
    public static Hitbox volumeDownButton;
    public static Hitbox volumeUpButton;
    public static Hitbox settingsRow2;
    public static Hitbox settingsRow2Alt;
    public static Hitbox settingsRow3;
    public static Hitbox settingsRow3Alt;
    
    public UiLayout() {
        super();
    }
    
    /**
     * Puts two 80x50 scaled buttons on one row at scaled y 190, the left one at x 0 and the right
     * one at scaled x 352, which leaves a 272-unit gap between them. Either one missing rebuilds
     * both.
     */
    public static void showStartButtons() {
        if (UiLayout.leftButton == null || UiLayout.rightButton == null) {
            UiLayout.leftButton = new Hitbox(0, ScreenScale.scaleSize(190), ScreenScale.scaleSize(80), ScreenScale.scaleSize(50));
            UiLayout.rightButton = new Hitbox(ScreenScale.scaleSize(352), ScreenScale.scaleSize(190), ScreenScale.scaleSize(80), ScreenScale.scaleSize(50));
            GameEngine.addListener(UiLayout.leftButton);
            GameEngine.addListener(UiLayout.rightButton);
        }
    }
    
    /**
     * Unregisters before nulling, so the next showStartButtons passes its null check and registers
     * a new pair.
     */
    public static void hideStartButtons() {
        GameEngine.removeListener(UiLayout.leftButton);
        GameEngine.removeListener(UiLayout.rightButton);
        UiLayout.leftButton = null;
        UiLayout.rightButton = null;
    }
    
    /**
     * Stacks seven 32x32 scaled buttons at scaled x 2, each 32 below the last, from y 2 down to y
     * 194, so the column ends at scaled y 226. A single missing button rebuilds and registers all
     * seven.
     */
    public static void showToolbar() {
        if (UiLayout.cheatButton == null || UiLayout.unlockButton == null || UiLayout.freeMoveButton == null || UiLayout.invincibleButton == null || UiLayout.nextLevelButton == null || UiLayout.collisionButton == null || UiLayout.exitCheatButton == null) {
            UiLayout.cheatButton = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(2), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.unlockButton = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(34), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.freeMoveButton = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(66), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.invincibleButton = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(98), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.nextLevelButton = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(130), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.collisionButton = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(162), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.exitCheatButton = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(194), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            GameEngine.addListener(UiLayout.cheatButton);
            GameEngine.addListener(UiLayout.unlockButton);
            GameEngine.addListener(UiLayout.freeMoveButton);
            GameEngine.addListener(UiLayout.invincibleButton);
            GameEngine.addListener(UiLayout.nextLevelButton);
            GameEngine.addListener(UiLayout.collisionButton);
            GameEngine.addListener(UiLayout.exitCheatButton);
        }
    }
    
    /**
     * Removes the whole toolbar at once; every field ends null, so the next showToolbar rebuilds
     * all seven.
     */
    public static void hideToolbar() {
        GameEngine.removeListener(UiLayout.cheatButton);
        GameEngine.removeListener(UiLayout.unlockButton);
        GameEngine.removeListener(UiLayout.freeMoveButton);
        GameEngine.removeListener(UiLayout.invincibleButton);
        GameEngine.removeListener(UiLayout.nextLevelButton);
        GameEngine.removeListener(UiLayout.collisionButton);
        GameEngine.removeListener(UiLayout.exitCheatButton);
        UiLayout.cheatButton = null;
        UiLayout.unlockButton = null;
        UiLayout.freeMoveButton = null;
        UiLayout.invincibleButton = null;
        UiLayout.nextLevelButton = null;
        UiLayout.collisionButton = null;
        UiLayout.exitCheatButton = null;
    }
    
    /**
     * Sized through ScreenScale.scaleSize of the screen width and height, and built only once
     * until hideFullScreenFire nulls it.
     */
    public static void showFullScreenFire() {
        if (UiLayout.fullScreenFire == null) {
            UiLayout.fullScreenFire = new Storage(0, 0, ScreenScale.scaleSize(Screen.screenWidth), ScreenScale.scaleSize(Screen.screenHeight), 64);
            GameEngine.addListener(UiLayout.fullScreenFire);
        }
    }
    
    public static void hideFullScreenFire() {
        GameEngine.removeListener(UiLayout.fullScreenFire);
        UiLayout.fullScreenFire = null;
    }
    
    /**
     * Makes two independent checks. The menu pad is made only when absent, and the four buttons
     * are rebuilt together when any of okButton, backButton or jumpButton is missing. okButton,
     * backButton and jumpButton use raw offsets from the screen edge, while fireKeyRegion goes
     * through scaleSize.
     */
    public static void showMenuControls() {
        if (UiLayout.menuControls == null) {
            UiLayout.menuControls = new TouchInput(0, 0, 0, 0, 0);
            GameEngine.addListener(UiLayout.menuControls);
        }
        if (UiLayout.okButton == null || UiLayout.backButton == null || UiLayout.jumpButton == null) {
            UiLayout.okButton = new Hitbox(Screen.screenWidth - 70, 175, 68, 68);
            UiLayout.fireKeyRegion = new Storage(ScreenScale.scaleSize(Screen.screenWidth - 52 - 34), ScreenScale.scaleSize(156), ScreenScale.scaleSize(68), ScreenScale.scaleSize(68), 64);
            UiLayout.backButton = new Hitbox(Screen.screenWidth - 79, 130, 68, 68);
            UiLayout.jumpButton = new Hitbox(Screen.screenWidth - 79, 88, 68, 68);
            GameEngine.addListener(UiLayout.okButton);
            GameEngine.addListener(UiLayout.fireKeyRegion);
            GameEngine.addListener(UiLayout.backButton);
            GameEngine.addListener(UiLayout.jumpButton);
        }
    }
    
    /**
     * Tears down the stick as well as the menu pad, leaving neither touch pad registered. The four
     * buttons are removed and nulled without a null check.
     */
    public static void hideMenuControls() {
        if (UiLayout.menuControls != null) {
            GameEngine.removeListener(UiLayout.menuControls);
            UiLayout.menuControls = null;
        }
        if (UiLayout.stick != null) {
            GameEngine.removeListener(UiLayout.stick);
            UiLayout.stick = null;
        }
        GameEngine.removeListener(UiLayout.okButton);
        GameEngine.removeListener(UiLayout.fireKeyRegion);
        UiLayout.fireKeyRegion = null;
        GameEngine.removeListener(UiLayout.backButton);
        GameEngine.removeListener(UiLayout.jumpButton);
        UiLayout.okButton = null;
        UiLayout.backButton = null;
        UiLayout.jumpButton = null;
    }
    
    /**
     * Builds the stick and the jump button separately, each only when its field is null; the
     * button sits at screen width minus 86, y 156, 68 square, in raw units. If jumpButton still
     * holds the menu layout's skip arrow, no in-game button is built, so callers must null it
     * first, as restoreGameControls does.
     */
    public static void showGameControls() {
        if (UiLayout.stick == null) {
            UiLayout.stick = new TouchInput(ScreenScale.scaleSize(68), ScreenScale.scaleSize(172), ScreenScale.scaleSize(74), ScreenScale.scaleSize(4), 1);
            GameEngine.addListener(UiLayout.stick);
        }
        if (UiLayout.jumpButton == null) {
            UiLayout.jumpButton = new Hitbox(Screen.screenWidth - 52 - 34, 156, 68, 68);
            GameEngine.addListener(UiLayout.jumpButton);
        }
    }
    
    /**
     * Removes any menu pad, the stick and jumpButton. It also nulls okButton and fireKeyRegion, so
     * a following showMenuControls fails its null check and rebuilds its whole button set.
     */
    public static void hideGameControls() {
        if (UiLayout.menuControls != null) {
            GameEngine.removeListener(UiLayout.menuControls);
            UiLayout.menuControls = null;
        }
        if (UiLayout.stick != null) {
            GameEngine.removeListener(UiLayout.stick);
            UiLayout.stick = null;
        }
        GameEngine.removeListener(UiLayout.jumpButton);
        UiLayout.okButton = null;
        UiLayout.fireKeyRegion = null;
        UiLayout.jumpButton = null;
    }
    
    // back to the in-game controls: drop the menu regions (back button) and set up the stick and jump button again
    public static void restoreGameControls() {
        // hideMenuControls must run first because it nulls jumpButton and stick; otherwise the
        // null checks in showGameControls would keep the menu's skip arrow as the jump button.
        hideMenuControls();
        showGameControls();
    }
    
    /**
     * Stacks one column 96 wide, starting 22 right of centre x: an up arrow, three 25-tall items
     * and a 35-tall down arrow. Example: screenHeight 240 puts the up arrow at y 100, the items at
     * 125, 150 and 175, and the down arrow at 200 to 235.
     */
    public static void showMenu() {
        if (UiLayout.menuUpArrow == null || UiLayout.menuDownArrow == null || UiLayout.menuItemAbove == null || UiLayout.menuItemMiddle == null || UiLayout.menuItemBelow == null) {
            UiLayout.menuUpArrow = new Hitbox((Screen.screenWidth >> 1) + 22, (Screen.screenHeight >> 1) - 20, 96, 25);
            UiLayout.menuItemAbove = new Hitbox((Screen.screenWidth >> 1) + 22, (Screen.screenHeight >> 1) - 20 + 25, 96, 25);
            UiLayout.menuItemMiddle = new Hitbox((Screen.screenWidth >> 1) + 22, (Screen.screenHeight >> 1) - 20 + 25 + 25, 96, 25);
            UiLayout.menuItemBelow = new Hitbox((Screen.screenWidth >> 1) + 22, (Screen.screenHeight >> 1) - 20 + 25 + 50, 96, 25);
            UiLayout.menuDownArrow = new Hitbox((Screen.screenWidth >> 1) + 22, (Screen.screenHeight >> 1) - 20 + 25 + 75, 96, 35);
            GameEngine.addListener(UiLayout.menuUpArrow);
            GameEngine.addListener(UiLayout.menuDownArrow);
            GameEngine.addListener(UiLayout.menuItemAbove);
            GameEngine.addListener(UiLayout.menuItemMiddle);
            GameEngine.addListener(UiLayout.menuItemBelow);
        }
    }
    
    public static void hideMenu() {
        GameEngine.removeListener(UiLayout.menuUpArrow);
        GameEngine.removeListener(UiLayout.menuDownArrow);
        GameEngine.removeListener(UiLayout.menuItemAbove);
        GameEngine.removeListener(UiLayout.menuItemMiddle);
        GameEngine.removeListener(UiLayout.menuItemBelow);
        UiLayout.menuUpArrow = null;
        UiLayout.menuDownArrow = null;
        UiLayout.menuItemAbove = null;
        UiLayout.menuItemMiddle = null;
        UiLayout.menuItemBelow = null;
    }
    
    /**
     * Two 65x28 buttons meet at centre x, with their tops at centre y. The confirm aliases are
     * reassigned on every call, even when the buttons already exist.
     */
    public static void showDialog() {
        if (UiLayout.leftDialogButton == null || UiLayout.rightDialogButton == null) {
            UiLayout.leftDialogButton = new Hitbox((Screen.screenWidth >> 1) - 65, Screen.screenHeight >> 1, 65, 28);
            UiLayout.rightDialogButton = new Hitbox(Screen.screenWidth >> 1, Screen.screenHeight >> 1, 65, 28);
            GameEngine.addListener(UiLayout.leftDialogButton);
            GameEngine.addListener(UiLayout.rightDialogButton);
        }
        UiLayout.confirmYesButton = UiLayout.leftDialogButton;
        UiLayout.confirmNoButton = UiLayout.rightDialogButton;
    }
    
    /**
     * Leaves confirmYesButton and confirmNoButton pointing at the removed buttons.
     */
    public static void hideDialog() {
        GameEngine.removeListener(UiLayout.leftDialogButton);
        GameEngine.removeListener(UiLayout.rightDialogButton);
        UiLayout.leftDialogButton = null;
        UiLayout.rightDialogButton = null;
    }
    
    /**
     * Two 144x46 buttons start 5 left of centre x, with tops at centre y minus 11 and plus 30.
     */
    public static void showPanel() {
        if (UiLayout.topPanelButton == null || UiLayout.bottomPanelButton == null) {
            UiLayout.topPanelButton = new Hitbox((Screen.screenWidth >> 1) - 5, (Screen.screenHeight >> 1) - 11, 144, 46);
            UiLayout.bottomPanelButton = new Hitbox((Screen.screenWidth >> 1) - 5, (Screen.screenHeight >> 1) + 30, 144, 46);
            GameEngine.addListener(UiLayout.topPanelButton);
            GameEngine.addListener(UiLayout.bottomPanelButton);
        }
    }
    
    public static void hidePanel() {
        GameEngine.removeListener(UiLayout.topPanelButton);
        GameEngine.removeListener(UiLayout.bottomPanelButton);
        UiLayout.topPanelButton = null;
        UiLayout.bottomPanelButton = null;
    }
    
    /**
     * The top pair sits 97 above centre y, with outer edges 128 from centre x; the bottom pair
     * meets at centre x with tops at centre y plus 65. Example: screenWidth 320 gives top x 32 and
     * 240 and bottom x 112 and 160.
     */
    public static void showArrows() {
        if (UiLayout.topLeftArrow == null || UiLayout.topRightArrow == null || UiLayout.bottomLeftArrow == null || UiLayout.bottomRightArrow == null) {
            UiLayout.topLeftArrow = new Hitbox((Screen.screenWidth >> 1) - 128, (Screen.screenHeight >> 1) - 97, 48, 48);
            UiLayout.topRightArrow = new Hitbox((Screen.screenWidth >> 1) + 128 - 48, (Screen.screenHeight >> 1) - 97, 48, 48);
            UiLayout.bottomLeftArrow = new Hitbox((Screen.screenWidth >> 1) - 48, (Screen.screenHeight >> 1) + 129 - 64, 48, 48);
            UiLayout.bottomRightArrow = new Hitbox(Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + 129 - 64, 48, 48);
            GameEngine.addListener(UiLayout.topLeftArrow);
            GameEngine.addListener(UiLayout.topRightArrow);
            GameEngine.addListener(UiLayout.bottomLeftArrow);
            GameEngine.addListener(UiLayout.bottomRightArrow);
        }
    }
    
    public static void hideArrows() {
        GameEngine.removeListener(UiLayout.topLeftArrow);
        GameEngine.removeListener(UiLayout.topRightArrow);
        GameEngine.removeListener(UiLayout.bottomLeftArrow);
        GameEngine.removeListener(UiLayout.bottomRightArrow);
        UiLayout.topLeftArrow = null;
        UiLayout.topRightArrow = null;
        UiLayout.bottomLeftArrow = null;
        UiLayout.bottomRightArrow = null;
    }
    
    /**
     * Builds only the bottom pair of showArrows, in the same fields and the same place, so
     * hideArrows removes these as well.
     */
    public static void showBottomArrows() {
        if (UiLayout.bottomLeftArrow == null || UiLayout.bottomRightArrow == null) {
            UiLayout.bottomLeftArrow = new Hitbox((Screen.screenWidth >> 1) - 48, (Screen.screenHeight >> 1) + 129 - 64, 48, 48);
            UiLayout.bottomRightArrow = new Hitbox(Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + 129 - 64, 48, 48);
            GameEngine.addListener(UiLayout.bottomLeftArrow);
            GameEngine.addListener(UiLayout.bottomRightArrow);
        }
    }
    
    public static void hideBottomArrows() {
        GameEngine.removeListener(UiLayout.bottomLeftArrow);
        GameEngine.removeListener(UiLayout.bottomRightArrow);
        UiLayout.bottomLeftArrow = null;
        UiLayout.bottomRightArrow = null;
    }
    
    /**
     * withButtons gates only the four buttons, while the seven list items are checked on every
     * call. All four buttons share a top edge at centre y plus 68: the small pair are 44 wide and
     * meet at centre x, and the wide two each span 88 from centre x minus 44. Items are 144x20 and
     * 27 apart from centre y minus 78. Their offset is TitleScreen.pauseMenuOffsetY as read at
     * build time, so a later change to it needs a hide and show before it takes effect.
     */
    public static void showPauseMenu(final boolean withButtons) {
        if (withButtons && (UiLayout.smallButtonLeft == null || UiLayout.smallButtonRight == null || UiLayout.wideButtonC == null || UiLayout.wideButtonD == null)) {
            UiLayout.smallButtonLeft = new Hitbox((Screen.screenWidth >> 1) - 44, (Screen.screenHeight >> 1) + 124 - 56, 44, 24);
            UiLayout.smallButtonRight = new Hitbox(Screen.screenWidth >> 1, (Screen.screenHeight >> 1) + 124 - 56, 44, 24);
            UiLayout.wideButtonC = new Hitbox((Screen.screenWidth >> 1) - 44, (Screen.screenHeight >> 1) + 124 - 56, 88, 24);
            UiLayout.wideButtonD = new Hitbox((Screen.screenWidth >> 1) - 44, (Screen.screenHeight >> 1) + 124 - 56, 88, 24);
            GameEngine.addListener(UiLayout.smallButtonLeft);
            GameEngine.addListener(UiLayout.smallButtonRight);
            GameEngine.addListener(UiLayout.wideButtonC);
            GameEngine.addListener(UiLayout.wideButtonD);
        }
        if (UiLayout.listItem1 == null || UiLayout.listItem2 == null || UiLayout.listItem3 == null || UiLayout.listItem4 == null || UiLayout.listItem5 == null || UiLayout.listItem6 == null || UiLayout.listItem7 == null) {
            UiLayout.listItem1 = new Hitbox((Screen.screenWidth >> 1) - 72, (Screen.screenHeight >> 1) - 78 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem2 = new Hitbox((Screen.screenWidth >> 1) - 72, (Screen.screenHeight >> 1) - 78 + 27 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem3 = new Hitbox((Screen.screenWidth >> 1) - 72, (Screen.screenHeight >> 1) - 78 + 54 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem4 = new Hitbox((Screen.screenWidth >> 1) - 72, (Screen.screenHeight >> 1) - 78 + 81 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem5 = new Hitbox((Screen.screenWidth >> 1) - 72, (Screen.screenHeight >> 1) - 78 + 108 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem6 = new Hitbox((Screen.screenWidth >> 1) - 72, (Screen.screenHeight >> 1) - 78 + 135 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem7 = new Hitbox((Screen.screenWidth >> 1) - 72, (Screen.screenHeight >> 1) - 78 + 162 + TitleScreen.pauseMenuOffsetY, 144, 20);
            GameEngine.addListener(UiLayout.listItem1);
            GameEngine.addListener(UiLayout.listItem2);
            GameEngine.addListener(UiLayout.listItem3);
            GameEngine.addListener(UiLayout.listItem4);
            GameEngine.addListener(UiLayout.listItem5);
            GameEngine.addListener(UiLayout.listItem6);
            GameEngine.addListener(UiLayout.listItem7);
        }
    }
    
    /**
     * Pass the same withButtons as to showPauseMenu; with false the four buttons stay registered
     * and their fields keep their values.
     */
    public static void hidePauseMenu(final boolean withButtons) {
        if (withButtons) {
            GameEngine.removeListener(UiLayout.smallButtonLeft);
            GameEngine.removeListener(UiLayout.smallButtonRight);
            GameEngine.removeListener(UiLayout.wideButtonC);
            GameEngine.removeListener(UiLayout.wideButtonD);
        }
        GameEngine.removeListener(UiLayout.listItem1);
        GameEngine.removeListener(UiLayout.listItem2);
        GameEngine.removeListener(UiLayout.listItem3);
        GameEngine.removeListener(UiLayout.listItem4);
        GameEngine.removeListener(UiLayout.listItem5);
        GameEngine.removeListener(UiLayout.listItem6);
        GameEngine.removeListener(UiLayout.listItem7);
        if (withButtons) {
            UiLayout.smallButtonLeft = null;
            UiLayout.smallButtonRight = null;
            UiLayout.wideButtonC = null;
            UiLayout.wideButtonD = null;
        }
        UiLayout.listItem1 = null;
        UiLayout.listItem2 = null;
        UiLayout.listItem3 = null;
        UiLayout.listItem4 = null;
        UiLayout.listItem5 = null;
        UiLayout.listItem6 = null;
        UiLayout.listItem7 = null;
    }
    
    /**
     * Builds eight rows 128 wide at centre x minus 60, beside two 44x52 arrows at centre x minus
     * 112. When TitleScreen2.state is 16, the rows are 27 tall from centre y minus 100, covering
     * 216 units down to centre y plus 116. Otherwise they are 24 tall from centre y minus 99,
     * covering 192 units down to centre y plus 93. The state is read only when the regions are
     * built.
     */
    public static void showList() {
        if (UiLayout.stageUpArrow == null || UiLayout.stageDownArrow == null || UiLayout.stageRow1 == null || UiLayout.stageRow2 == null || UiLayout.stageRow3 == null || UiLayout.stageRow4 == null || UiLayout.stageRow5 == null || UiLayout.stageRow6 == null || UiLayout.stageRow7 == null || UiLayout.stageRow8 == null) {
            if (TitleScreen2.state == 16) {
                UiLayout.stageUpArrow = new Hitbox((Screen.screenWidth >> 1) - 112, (Screen.screenHeight >> 1) - 75, 44, 52);
                UiLayout.stageDownArrow = new Hitbox((Screen.screenWidth >> 1) - 112, (Screen.screenHeight >> 1) + 25, 44, 52);
                UiLayout.stageRow1 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 100, 128, 27);
                UiLayout.stageRow2 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 100 + 27, 128, 27);
                UiLayout.stageRow3 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 100 + 54, 128, 27);
                UiLayout.stageRow4 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 100 + 81, 128, 27);
                UiLayout.stageRow5 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 100 + 108, 128, 27);
                UiLayout.stageRow6 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 100 + 135, 128, 27);
                UiLayout.stageRow7 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 100 + 162, 128, 27);
                UiLayout.stageRow8 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 100 + 189, 128, 27);
            }
            else {
                UiLayout.stageUpArrow = new Hitbox((Screen.screenWidth >> 1) - 112, (Screen.screenHeight >> 1) - 75, 44, 52);
                UiLayout.stageDownArrow = new Hitbox((Screen.screenWidth >> 1) - 112, (Screen.screenHeight >> 1) + 25, 44, 52);
                UiLayout.stageRow1 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 99, 128, 24);
                UiLayout.stageRow2 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 99 + 24, 128, 24);
                UiLayout.stageRow3 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 99 + 48, 128, 24);
                UiLayout.stageRow4 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 99 + 72, 128, 24);
                UiLayout.stageRow5 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 99 + 96, 128, 24);
                UiLayout.stageRow6 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 99 + 120, 128, 24);
                UiLayout.stageRow7 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 99 + 144, 128, 24);
                UiLayout.stageRow8 = new Hitbox((Screen.screenWidth >> 1) - 60, (Screen.screenHeight >> 1) - 99 + 168, 128, 24);
            }
            GameEngine.addListener(UiLayout.stageUpArrow);
            GameEngine.addListener(UiLayout.stageDownArrow);
            GameEngine.addListener(UiLayout.stageRow1);
            GameEngine.addListener(UiLayout.stageRow2);
            GameEngine.addListener(UiLayout.stageRow3);
            GameEngine.addListener(UiLayout.stageRow4);
            GameEngine.addListener(UiLayout.stageRow5);
            GameEngine.addListener(UiLayout.stageRow6);
            GameEngine.addListener(UiLayout.stageRow7);
            GameEngine.addListener(UiLayout.stageRow8);
        }
    }
    
    public static void hideList() {
        GameEngine.removeListener(UiLayout.stageUpArrow);
        GameEngine.removeListener(UiLayout.stageDownArrow);
        GameEngine.removeListener(UiLayout.stageRow1);
        GameEngine.removeListener(UiLayout.stageRow2);
        GameEngine.removeListener(UiLayout.stageRow3);
        GameEngine.removeListener(UiLayout.stageRow4);
        GameEngine.removeListener(UiLayout.stageRow5);
        GameEngine.removeListener(UiLayout.stageRow6);
        GameEngine.removeListener(UiLayout.stageRow7);
        GameEngine.removeListener(UiLayout.stageRow8);
        UiLayout.stageUpArrow = null;
        UiLayout.stageDownArrow = null;
        UiLayout.stageRow1 = null;
        UiLayout.stageRow2 = null;
        UiLayout.stageRow3 = null;
        UiLayout.stageRow4 = null;
        UiLayout.stageRow5 = null;
        UiLayout.stageRow6 = null;
        UiLayout.stageRow7 = null;
        UiLayout.stageRow8 = null;
    }
    
    /**
     * Builds three 128x20 rows from centre y minus 10. decButton and incButton, each 28 wide, sit
     * at the left and right ends of the second row, inside the same rectangle as secondOptionRow.
     */
    public static void showInput() {
        if (UiLayout.thirdOptionRow == null || UiLayout.firstOptionRow == null || UiLayout.decButton == null || UiLayout.incButton == null || UiLayout.secondOptionRow == null) {
            UiLayout.firstOptionRow = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 10, 128, 20);
            UiLayout.decButton = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 10 + 20, 28, 20);
            UiLayout.incButton = new Hitbox((Screen.screenWidth >> 1) + 64 - 28, (Screen.screenHeight >> 1) - 10 + 20, 28, 20);
            UiLayout.secondOptionRow = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 10 + 20, 128, 20);
            UiLayout.thirdOptionRow = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 10 + 40, 128, 20);
            GameEngine.addListener(UiLayout.firstOptionRow);
            GameEngine.addListener(UiLayout.decButton);
            GameEngine.addListener(UiLayout.incButton);
            GameEngine.addListener(UiLayout.secondOptionRow);
            GameEngine.addListener(UiLayout.thirdOptionRow);
        }
    }
    
    public static void hideInput() {
        GameEngine.removeListener(UiLayout.firstOptionRow);
        GameEngine.removeListener(UiLayout.decButton);
        GameEngine.removeListener(UiLayout.incButton);
        GameEngine.removeListener(UiLayout.secondOptionRow);
        GameEngine.removeListener(UiLayout.thirdOptionRow);
        UiLayout.firstOptionRow = null;
        UiLayout.decButton = null;
        UiLayout.incButton = null;
        UiLayout.secondOptionRow = null;
        UiLayout.thirdOptionRow = null;
    }
    
    /**
     * Stacks 30-tall bands from centre y minus 55: two full rows, then two 48-wide halves at the
     * left edge and 80 units in, with a 32 gap between them, then two more full rows. row3Alt and
     * row4Alt occupy the same rectangles as row3 and row4. The settings aliases are reassigned on
     * every call.
     */
    public static void showWideMenu() {
        if (UiLayout.row1 == null || UiLayout.row2 == null || UiLayout.halfRow1 == null || UiLayout.halfRow2 == null || UiLayout.row3 == null || UiLayout.row3Alt == null || UiLayout.row4 == null || UiLayout.row4Alt == null) {
            UiLayout.row1 = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 55, 128, 30);
            UiLayout.row2 = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 55 + 30, 128, 30);
            UiLayout.halfRow1 = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 55 + 60, 48, 30);
            UiLayout.halfRow2 = new Hitbox((Screen.screenWidth >> 1) - 64 + 80, (Screen.screenHeight >> 1) - 55 + 60, 48, 30);
            UiLayout.row3 = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 55 + 90, 128, 30);
            UiLayout.row3Alt = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 55 + 90, 128, 30);
            UiLayout.row4 = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 55 + 120, 128, 30);
            UiLayout.row4Alt = new Hitbox((Screen.screenWidth >> 1) - 64, (Screen.screenHeight >> 1) - 55 + 120, 128, 30);
            GameEngine.addListener(UiLayout.row1);
            GameEngine.addListener(UiLayout.row2);
            GameEngine.addListener(UiLayout.halfRow1);
            GameEngine.addListener(UiLayout.halfRow2);
            GameEngine.addListener(UiLayout.row3);
            GameEngine.addListener(UiLayout.row3Alt);
            GameEngine.addListener(UiLayout.row4);
            GameEngine.addListener(UiLayout.row4Alt);
        }
        UiLayout.settingsRow0 = UiLayout.row1;
        UiLayout.settingsRow1 = UiLayout.row2;
        UiLayout.volumeDownButton = UiLayout.halfRow1;
        UiLayout.volumeUpButton = UiLayout.halfRow2;
        UiLayout.settingsRow2 = UiLayout.row3;
        UiLayout.settingsRow2Alt = UiLayout.row3Alt;
        UiLayout.settingsRow3 = UiLayout.row4;
        UiLayout.settingsRow3Alt = UiLayout.row4Alt;
    }
    
    public static void hideWideMenu() {
        GameEngine.removeListener(UiLayout.row1);
        GameEngine.removeListener(UiLayout.row2);
        GameEngine.removeListener(UiLayout.halfRow1);
        GameEngine.removeListener(UiLayout.halfRow2);
        GameEngine.removeListener(UiLayout.row3);
        GameEngine.removeListener(UiLayout.row3Alt);
        GameEngine.removeListener(UiLayout.row4);
        GameEngine.removeListener(UiLayout.row4Alt);
        UiLayout.row1 = null;
        UiLayout.row2 = null;
        UiLayout.halfRow1 = null;
        UiLayout.halfRow2 = null;
        UiLayout.row3 = null;
        UiLayout.row3Alt = null;
        UiLayout.row4 = null;
        UiLayout.row4Alt = null;
    }
    
    /**
     * A 48x48 button at 59 from the right edge and 2 from the top; hidePause checks for null, so
     * it may be called when no button is shown.
     */
    public static void showPause() {
        if (UiLayout.pauseButton == null) {
            UiLayout.pauseButton = new Hitbox(Screen.screenWidth - 35 - 24, 2, 48, 48);
            GameEngine.addListener(UiLayout.pauseButton);
        }
    }
    
    public static void hidePause() {
        if (UiLayout.pauseButton != null) {
            GameEngine.removeListener(UiLayout.pauseButton);
            UiLayout.pauseButton = null;
        }
    }
    
    /**
     * Down and fire get the same values in both mask sets; only up, left and right differ.
     */
    public static void setStraightKeyMasks() {
        UiLayout.maskUp = 260;
        UiLayout.maskDown = 16392;
        UiLayout.maskLeft = 1040;
        UiLayout.maskRight = 4128;
        UiLayout.maskFire = 2112;
    }
    
    /**
     * Each diagonal mask holds every bit of its straight one: up adds 128 and 512 to 260, left
     * adds 128 to 1040, and right adds 512 to 4128.
     */
    public static void setDiagonalKeyMasks() {
        UiLayout.maskUp = 900;
        UiLayout.maskDown = 16392;
        UiLayout.maskLeft = 1168;
        UiLayout.maskRight = 4640;
        UiLayout.maskFire = 2112;
    }
    
    /**
     * Clears only KeyState; registered regions keep what they have latched until refreshRegions
     * runs.
     */
    public static void clearInput() {
        KeyState.clearAll();
    }
    
    // drops the hover/click every registered region has latched; the regions stay registered
    public static void refreshRegions() {
        // Every registered listener is cast to TouchListener, so any listener of another type
        // would throw ClassCastException here.
        for (int i = 0; i < GameEngine.listeners.size(); i++) {
            ((TouchListener)GameEngine.listeners.elementAt(i)).refresh();
        }
    }
    
    // forgets every touch in progress and the keys
    public static void clearRegions() {
        refreshRegions();
        clearInput();
    }
    
    /**
     * isHeld, isReleased and isAnyKeyPressed follow the same gate: false while disabled, without
     * asking KeyState.
     */
    public static boolean isPressed(final int mask) {
        return UiLayout.enabled && KeyState.isPressed(mask);
    }
    
    public static boolean isHeld(final int mask) {
        return UiLayout.enabled && KeyState.isHeld(mask);
    }
    
    public static boolean isReleased(final int mask) {
        return UiLayout.enabled && KeyState.isReleased(mask);
    }
    
    public static void setEnabled(final boolean enabled) {
        UiLayout.enabled = enabled;
    }
    
    public static boolean isAnyKeyPressed() {
        // -1 has all 32 bits set, so this is the widest mask KeyState.isPressed can receive.
        return UiLayout.enabled && KeyState.isPressed(-1);
    }
    
    // the menu touch layout of the in-game screens (back button, skip arrow); the in-game jump button makes room for it
    public static void switchToMenuControls() {
        // Coming from the in-game layout, with no menu pad yet, the jump button is unregistered
        // and nulled first. When showMenuControls rebuilds, it overwrites jumpButton, which would
        // leave the old button registered with no field referring to it.
        if (UiLayout.menuControls == null && UiLayout.jumpButton != null) {
            GameEngine.removeListener(UiLayout.jumpButton);
            UiLayout.jumpButton = null;
        }
        showMenuControls();
    }
    
    /**
     * Drops the full-screen fire region and nulls it, so a later showFullScreenFire can build it
     * again, then shows the menu layout.
     */
    public static void setupMainMenuRegions() {
        hideFullScreenFire();
        showMenuControls();
    }
    
    static {
        // Key queries answer from class load onward without any call to setEnabled.
        UiLayout.enabled = true;
    }
}
