public final class UiLayout
{
    public static int maskA;
    public static int maskB;
    public static int maskC;
    public static int maskD;
    public static int maskE;
    public static Hitbox leftButton;
    public static Hitbox rightButton;
    private static Storage backdrop;
    public static Hitbox dpadLeft;
    private static Storage dpadCenter;
    public static Hitbox dpadUp;
    public static Hitbox dpadDown;
    public static Hitbox pauseButton;
    public static TouchInput overlay;
    public static Hitbox toolSlot1;
    public static Hitbox toolSlot2;
    public static Hitbox toolSlot3;
    public static Hitbox toolSlot4;
    public static Hitbox toolSlot5;
    public static Hitbox toolSlot6;
    public static Hitbox toolSlot7;
    public static TouchInput bannerOverlay;
    public static Hitbox menuButton1;
    public static Hitbox menuButton5;
    public static Hitbox menuButton2;
    public static Hitbox menuButton3;
    public static Hitbox menuButton4;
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
    public static Hitbox sideIconTop;
    public static Hitbox sideIconBottom;
    public static Hitbox optionButton1;
    public static Hitbox optionButton2;
    public static Hitbox optionButton3;
    public static Hitbox optionButton4;
    public static Hitbox optionButton5;
    public static Hitbox optionButton6;
    public static Hitbox optionButton7;
    public static Hitbox optionButton8;
    public static Hitbox inputField;
    public static Hitbox incButton;
    public static Hitbox decButton;
    public static Hitbox fieldBackground;
    public static Hitbox confirmButton;
    public static Hitbox row1;
    public static Hitbox row2;
    public static Hitbox halfRow1;
    public static Hitbox halfRow2;
    public static Hitbox row3;
    public static Hitbox row3Alt;
    public static Hitbox row4;
    public static Hitbox row4Alt;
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
    
    public static void showStartButtons() {
        if (UiLayout.leftButton == null || UiLayout.rightButton == null) {
            UiLayout.leftButton = new Hitbox(0, ScreenScale.scaleSize(190), ScreenScale.scaleSize(80), ScreenScale.scaleSize(50));
            UiLayout.rightButton = new Hitbox(ScreenScale.scaleSize(352), ScreenScale.scaleSize(190), ScreenScale.scaleSize(80), ScreenScale.scaleSize(50));
            GameEngine.addListener(UiLayout.leftButton);
            GameEngine.addListener(UiLayout.rightButton);
        }
    }
    
    public static void hideStartButtons() {
        GameEngine.removeListener(UiLayout.leftButton);
        GameEngine.removeListener(UiLayout.rightButton);
        UiLayout.leftButton = null;
        UiLayout.rightButton = null;
    }
    
    public static void showToolbar() {
        if (UiLayout.toolSlot1 == null || UiLayout.toolSlot2 == null || UiLayout.toolSlot3 == null || UiLayout.toolSlot4 == null || UiLayout.toolSlot5 == null || UiLayout.toolSlot6 == null || UiLayout.toolSlot7 == null) {
            UiLayout.toolSlot1 = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(2), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.toolSlot2 = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(34), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.toolSlot3 = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(66), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.toolSlot4 = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(98), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.toolSlot5 = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(130), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.toolSlot6 = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(162), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            UiLayout.toolSlot7 = new Hitbox(ScreenScale.scaleSize(2), ScreenScale.scaleSize(194), ScreenScale.scaleSize(32), ScreenScale.scaleSize(32));
            GameEngine.addListener(UiLayout.toolSlot1);
            GameEngine.addListener(UiLayout.toolSlot2);
            GameEngine.addListener(UiLayout.toolSlot3);
            GameEngine.addListener(UiLayout.toolSlot4);
            GameEngine.addListener(UiLayout.toolSlot5);
            GameEngine.addListener(UiLayout.toolSlot6);
            GameEngine.addListener(UiLayout.toolSlot7);
        }
    }
    
    public static void hideToolbar() {
        GameEngine.removeListener(UiLayout.toolSlot1);
        GameEngine.removeListener(UiLayout.toolSlot2);
        GameEngine.removeListener(UiLayout.toolSlot3);
        GameEngine.removeListener(UiLayout.toolSlot4);
        GameEngine.removeListener(UiLayout.toolSlot5);
        GameEngine.removeListener(UiLayout.toolSlot6);
        GameEngine.removeListener(UiLayout.toolSlot7);
        UiLayout.toolSlot1 = null;
        UiLayout.toolSlot2 = null;
        UiLayout.toolSlot3 = null;
        UiLayout.toolSlot4 = null;
        UiLayout.toolSlot5 = null;
        UiLayout.toolSlot6 = null;
        UiLayout.toolSlot7 = null;
    }
    
    public static void showBackdrop() {
        if (UiLayout.backdrop == null) {
            UiLayout.backdrop = new Storage(0, 0, ScreenScale.scaleSize(Screen.width), ScreenScale.scaleSize(Screen.height), 64);
            GameEngine.addListener(UiLayout.backdrop);
        }
    }
    
    public static void hideBackdrop() {
        GameEngine.removeListener(UiLayout.backdrop);
        UiLayout.backdrop = null;
    }
    
    public static void showDpad() {
        if (UiLayout.overlay == null) {
            UiLayout.overlay = new TouchInput(0, 0, 0, 0, 0);
            GameEngine.addListener(UiLayout.overlay);
        }
        if (UiLayout.dpadLeft == null || UiLayout.dpadUp == null || UiLayout.dpadDown == null) {
            UiLayout.dpadLeft = new Hitbox(Screen.width - 70, 175, 68, 68);
            UiLayout.dpadCenter = new Storage(ScreenScale.scaleSize(Screen.width - 52 - 34), ScreenScale.scaleSize(156), ScreenScale.scaleSize(68), ScreenScale.scaleSize(68), 64);
            UiLayout.dpadUp = new Hitbox(Screen.width - 79, 130, 68, 68);
            UiLayout.dpadDown = new Hitbox(Screen.width - 79, 88, 68, 68);
            GameEngine.addListener(UiLayout.dpadLeft);
            GameEngine.addListener(UiLayout.dpadCenter);
            GameEngine.addListener(UiLayout.dpadUp);
            GameEngine.addListener(UiLayout.dpadDown);
        }
    }
    
    public static void hideDpad() {
        if (UiLayout.overlay != null) {
            GameEngine.removeListener(UiLayout.overlay);
            UiLayout.overlay = null;
        }
        if (UiLayout.bannerOverlay != null) {
            GameEngine.removeListener(UiLayout.bannerOverlay);
            UiLayout.bannerOverlay = null;
        }
        GameEngine.removeListener(UiLayout.dpadLeft);
        GameEngine.removeListener(UiLayout.dpadCenter);
        UiLayout.dpadCenter = null;
        GameEngine.removeListener(UiLayout.dpadUp);
        GameEngine.removeListener(UiLayout.dpadDown);
        UiLayout.dpadLeft = null;
        UiLayout.dpadUp = null;
        UiLayout.dpadDown = null;
    }
    
    public static void showBanner() {
        if (UiLayout.bannerOverlay == null) {
            UiLayout.bannerOverlay = new TouchInput(ScreenScale.scaleSize(68), ScreenScale.scaleSize(172), ScreenScale.scaleSize(74), ScreenScale.scaleSize(4), 1);
            GameEngine.addListener(UiLayout.bannerOverlay);
        }
        if (UiLayout.dpadDown == null) {
            UiLayout.dpadDown = new Hitbox(Screen.width - 52 - 34, 156, 68, 68);
            GameEngine.addListener(UiLayout.dpadDown);
        }
    }
    
    public static void hideBanner() {
        if (UiLayout.overlay != null) {
            GameEngine.removeListener(UiLayout.overlay);
            UiLayout.overlay = null;
        }
        if (UiLayout.bannerOverlay != null) {
            GameEngine.removeListener(UiLayout.bannerOverlay);
            UiLayout.bannerOverlay = null;
        }
        GameEngine.removeListener(UiLayout.dpadDown);
        UiLayout.dpadLeft = null;
        UiLayout.dpadCenter = null;
        UiLayout.dpadDown = null;
    }
    
    // back to the in-game controls: drop the menu regions (back button) and set up the stick and jump button again
    public static void resetPointer() {
        hideDpad();
        showBanner();
    }
    
    public static void showMenu() {
        if (UiLayout.menuButton1 == null || UiLayout.menuButton5 == null || UiLayout.menuButton2 == null || UiLayout.menuButton3 == null || UiLayout.menuButton4 == null) {
            UiLayout.menuButton1 = new Hitbox((Screen.width >> 1) + 22, (Screen.height >> 1) - 20, 96, 25);
            UiLayout.menuButton2 = new Hitbox((Screen.width >> 1) + 22, (Screen.height >> 1) - 20 + 25, 96, 25);
            UiLayout.menuButton3 = new Hitbox((Screen.width >> 1) + 22, (Screen.height >> 1) - 20 + 25 + 25, 96, 25);
            UiLayout.menuButton4 = new Hitbox((Screen.width >> 1) + 22, (Screen.height >> 1) - 20 + 25 + 50, 96, 25);
            UiLayout.menuButton5 = new Hitbox((Screen.width >> 1) + 22, (Screen.height >> 1) - 20 + 25 + 75, 96, 35);
            GameEngine.addListener(UiLayout.menuButton1);
            GameEngine.addListener(UiLayout.menuButton5);
            GameEngine.addListener(UiLayout.menuButton2);
            GameEngine.addListener(UiLayout.menuButton3);
            GameEngine.addListener(UiLayout.menuButton4);
        }
    }
    
    public static void hideMenu() {
        GameEngine.removeListener(UiLayout.menuButton1);
        GameEngine.removeListener(UiLayout.menuButton5);
        GameEngine.removeListener(UiLayout.menuButton2);
        GameEngine.removeListener(UiLayout.menuButton3);
        GameEngine.removeListener(UiLayout.menuButton4);
        UiLayout.menuButton1 = null;
        UiLayout.menuButton5 = null;
        UiLayout.menuButton2 = null;
        UiLayout.menuButton3 = null;
        UiLayout.menuButton4 = null;
    }
    
    public static void showDialog() {
        if (UiLayout.leftDialogButton == null || UiLayout.rightDialogButton == null) {
            UiLayout.leftDialogButton = new Hitbox((Screen.width >> 1) - 65, Screen.height >> 1, 65, 28);
            UiLayout.rightDialogButton = new Hitbox(Screen.width >> 1, Screen.height >> 1, 65, 28);
            GameEngine.addListener(UiLayout.leftDialogButton);
            GameEngine.addListener(UiLayout.rightDialogButton);
        }
        UiLayout.confirmYesButton = UiLayout.leftDialogButton;
        UiLayout.confirmNoButton = UiLayout.rightDialogButton;
    }
    
    public static void hideDialog() {
        GameEngine.removeListener(UiLayout.leftDialogButton);
        GameEngine.removeListener(UiLayout.rightDialogButton);
        UiLayout.leftDialogButton = null;
        UiLayout.rightDialogButton = null;
    }
    
    public static void showPanel() {
        if (UiLayout.topPanelButton == null || UiLayout.bottomPanelButton == null) {
            UiLayout.topPanelButton = new Hitbox((Screen.width >> 1) - 5, (Screen.height >> 1) - 11, 144, 46);
            UiLayout.bottomPanelButton = new Hitbox((Screen.width >> 1) - 5, (Screen.height >> 1) + 30, 144, 46);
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
    
    public static void showArrows() {
        if (UiLayout.topLeftArrow == null || UiLayout.topRightArrow == null || UiLayout.bottomLeftArrow == null || UiLayout.bottomRightArrow == null) {
            UiLayout.topLeftArrow = new Hitbox((Screen.width >> 1) - 128, (Screen.height >> 1) - 97, 48, 48);
            UiLayout.topRightArrow = new Hitbox((Screen.width >> 1) + 128 - 48, (Screen.height >> 1) - 97, 48, 48);
            UiLayout.bottomLeftArrow = new Hitbox((Screen.width >> 1) - 48, (Screen.height >> 1) + 129 - 64, 48, 48);
            UiLayout.bottomRightArrow = new Hitbox(Screen.width >> 1, (Screen.height >> 1) + 129 - 64, 48, 48);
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
    
    public static void showBottomArrows() {
        if (UiLayout.bottomLeftArrow == null || UiLayout.bottomRightArrow == null) {
            UiLayout.bottomLeftArrow = new Hitbox((Screen.width >> 1) - 48, (Screen.height >> 1) + 129 - 64, 48, 48);
            UiLayout.bottomRightArrow = new Hitbox(Screen.width >> 1, (Screen.height >> 1) + 129 - 64, 48, 48);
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
    
    public static void showSettings(final boolean b) {
        if (b && (UiLayout.smallButtonLeft == null || UiLayout.smallButtonRight == null || UiLayout.wideButtonC == null || UiLayout.wideButtonD == null)) {
            UiLayout.smallButtonLeft = new Hitbox((Screen.width >> 1) - 44, (Screen.height >> 1) + 124 - 56, 44, 24);
            UiLayout.smallButtonRight = new Hitbox(Screen.width >> 1, (Screen.height >> 1) + 124 - 56, 44, 24);
            UiLayout.wideButtonC = new Hitbox((Screen.width >> 1) - 44, (Screen.height >> 1) + 124 - 56, 88, 24);
            UiLayout.wideButtonD = new Hitbox((Screen.width >> 1) - 44, (Screen.height >> 1) + 124 - 56, 88, 24);
            GameEngine.addListener(UiLayout.smallButtonLeft);
            GameEngine.addListener(UiLayout.smallButtonRight);
            GameEngine.addListener(UiLayout.wideButtonC);
            GameEngine.addListener(UiLayout.wideButtonD);
        }
        if (UiLayout.listItem1 == null || UiLayout.listItem2 == null || UiLayout.listItem3 == null || UiLayout.listItem4 == null || UiLayout.listItem5 == null || UiLayout.listItem6 == null || UiLayout.listItem7 == null) {
            UiLayout.listItem1 = new Hitbox((Screen.width >> 1) - 72, (Screen.height >> 1) - 78 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem2 = new Hitbox((Screen.width >> 1) - 72, (Screen.height >> 1) - 78 + 27 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem3 = new Hitbox((Screen.width >> 1) - 72, (Screen.height >> 1) - 78 + 54 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem4 = new Hitbox((Screen.width >> 1) - 72, (Screen.height >> 1) - 78 + 81 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem5 = new Hitbox((Screen.width >> 1) - 72, (Screen.height >> 1) - 78 + 108 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem6 = new Hitbox((Screen.width >> 1) - 72, (Screen.height >> 1) - 78 + 135 + TitleScreen.pauseMenuOffsetY, 144, 20);
            UiLayout.listItem7 = new Hitbox((Screen.width >> 1) - 72, (Screen.height >> 1) - 78 + 162 + TitleScreen.pauseMenuOffsetY, 144, 20);
            GameEngine.addListener(UiLayout.listItem1);
            GameEngine.addListener(UiLayout.listItem2);
            GameEngine.addListener(UiLayout.listItem3);
            GameEngine.addListener(UiLayout.listItem4);
            GameEngine.addListener(UiLayout.listItem5);
            GameEngine.addListener(UiLayout.listItem6);
            GameEngine.addListener(UiLayout.listItem7);
        }
    }
    
    public static void hideSettings(final boolean b) {
        if (b) {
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
        if (b) {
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
    
    public static void showList() {
        if (UiLayout.sideIconTop == null || UiLayout.sideIconBottom == null || UiLayout.optionButton1 == null || UiLayout.optionButton2 == null || UiLayout.optionButton3 == null || UiLayout.optionButton4 == null || UiLayout.optionButton5 == null || UiLayout.optionButton6 == null || UiLayout.optionButton7 == null || UiLayout.optionButton8 == null) {
            if (TitleScreen2.state == 16) {
                UiLayout.sideIconTop = new Hitbox((Screen.width >> 1) - 112, (Screen.height >> 1) - 75, 44, 52);
                UiLayout.sideIconBottom = new Hitbox((Screen.width >> 1) - 112, (Screen.height >> 1) + 25, 44, 52);
                UiLayout.optionButton1 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 100, 128, 27);
                UiLayout.optionButton2 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 100 + 27, 128, 27);
                UiLayout.optionButton3 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 100 + 54, 128, 27);
                UiLayout.optionButton4 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 100 + 81, 128, 27);
                UiLayout.optionButton5 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 100 + 108, 128, 27);
                UiLayout.optionButton6 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 100 + 135, 128, 27);
                UiLayout.optionButton7 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 100 + 162, 128, 27);
                UiLayout.optionButton8 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 100 + 189, 128, 27);
            }
            else {
                UiLayout.sideIconTop = new Hitbox((Screen.width >> 1) - 112, (Screen.height >> 1) - 75, 44, 52);
                UiLayout.sideIconBottom = new Hitbox((Screen.width >> 1) - 112, (Screen.height >> 1) + 25, 44, 52);
                UiLayout.optionButton1 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 99, 128, 24);
                UiLayout.optionButton2 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 99 + 24, 128, 24);
                UiLayout.optionButton3 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 99 + 48, 128, 24);
                UiLayout.optionButton4 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 99 + 72, 128, 24);
                UiLayout.optionButton5 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 99 + 96, 128, 24);
                UiLayout.optionButton6 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 99 + 120, 128, 24);
                UiLayout.optionButton7 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 99 + 144, 128, 24);
                UiLayout.optionButton8 = new Hitbox((Screen.width >> 1) - 60, (Screen.height >> 1) - 99 + 168, 128, 24);
            }
            GameEngine.addListener(UiLayout.sideIconTop);
            GameEngine.addListener(UiLayout.sideIconBottom);
            GameEngine.addListener(UiLayout.optionButton1);
            GameEngine.addListener(UiLayout.optionButton2);
            GameEngine.addListener(UiLayout.optionButton3);
            GameEngine.addListener(UiLayout.optionButton4);
            GameEngine.addListener(UiLayout.optionButton5);
            GameEngine.addListener(UiLayout.optionButton6);
            GameEngine.addListener(UiLayout.optionButton7);
            GameEngine.addListener(UiLayout.optionButton8);
        }
    }
    
    public static void hideList() {
        GameEngine.removeListener(UiLayout.sideIconTop);
        GameEngine.removeListener(UiLayout.sideIconBottom);
        GameEngine.removeListener(UiLayout.optionButton1);
        GameEngine.removeListener(UiLayout.optionButton2);
        GameEngine.removeListener(UiLayout.optionButton3);
        GameEngine.removeListener(UiLayout.optionButton4);
        GameEngine.removeListener(UiLayout.optionButton5);
        GameEngine.removeListener(UiLayout.optionButton6);
        GameEngine.removeListener(UiLayout.optionButton7);
        GameEngine.removeListener(UiLayout.optionButton8);
        UiLayout.sideIconTop = null;
        UiLayout.sideIconBottom = null;
        UiLayout.optionButton1 = null;
        UiLayout.optionButton2 = null;
        UiLayout.optionButton3 = null;
        UiLayout.optionButton4 = null;
        UiLayout.optionButton5 = null;
        UiLayout.optionButton6 = null;
        UiLayout.optionButton7 = null;
        UiLayout.optionButton8 = null;
    }
    
    public static void showInput() {
        if (UiLayout.confirmButton == null || UiLayout.inputField == null || UiLayout.decButton == null || UiLayout.incButton == null || UiLayout.fieldBackground == null) {
            UiLayout.inputField = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 10, 128, 20);
            UiLayout.decButton = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 10 + 20, 28, 20);
            UiLayout.incButton = new Hitbox((Screen.width >> 1) + 64 - 28, (Screen.height >> 1) - 10 + 20, 28, 20);
            UiLayout.fieldBackground = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 10 + 20, 128, 20);
            UiLayout.confirmButton = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 10 + 40, 128, 20);
            GameEngine.addListener(UiLayout.inputField);
            GameEngine.addListener(UiLayout.decButton);
            GameEngine.addListener(UiLayout.incButton);
            GameEngine.addListener(UiLayout.fieldBackground);
            GameEngine.addListener(UiLayout.confirmButton);
        }
    }
    
    public static void hideInput() {
        GameEngine.removeListener(UiLayout.inputField);
        GameEngine.removeListener(UiLayout.decButton);
        GameEngine.removeListener(UiLayout.incButton);
        GameEngine.removeListener(UiLayout.fieldBackground);
        GameEngine.removeListener(UiLayout.confirmButton);
        UiLayout.inputField = null;
        UiLayout.decButton = null;
        UiLayout.incButton = null;
        UiLayout.fieldBackground = null;
        UiLayout.confirmButton = null;
    }
    
    public static void showWideMenu() {
        if (UiLayout.row1 == null || UiLayout.row2 == null || UiLayout.halfRow1 == null || UiLayout.halfRow2 == null || UiLayout.row3 == null || UiLayout.row3Alt == null || UiLayout.row4 == null || UiLayout.row4Alt == null) {
            UiLayout.row1 = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 55, 128, 30);
            UiLayout.row2 = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 55 + 30, 128, 30);
            UiLayout.halfRow1 = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 55 + 60, 48, 30);
            UiLayout.halfRow2 = new Hitbox((Screen.width >> 1) - 64 + 80, (Screen.height >> 1) - 55 + 60, 48, 30);
            UiLayout.row3 = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 55 + 90, 128, 30);
            UiLayout.row3Alt = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 55 + 90, 128, 30);
            UiLayout.row4 = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 55 + 120, 128, 30);
            UiLayout.row4Alt = new Hitbox((Screen.width >> 1) - 64, (Screen.height >> 1) - 55 + 120, 128, 30);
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
    
    public static void showPause() {
        if (UiLayout.pauseButton == null) {
            UiLayout.pauseButton = new Hitbox(Screen.width - 35 - 24, 2, 48, 48);
            GameEngine.addListener(UiLayout.pauseButton);
        }
    }
    
    public static void hidePause() {
        if (UiLayout.pauseButton != null) {
            GameEngine.removeListener(UiLayout.pauseButton);
            UiLayout.pauseButton = null;
        }
    }
    
    public static void setModeLow() {
        UiLayout.maskB = 260;
        UiLayout.maskC = 16392;
        UiLayout.maskA = 1040;
        UiLayout.maskD = 4128;
        UiLayout.maskE = 2112;
    }
    
    public static void setModeHigh() {
        UiLayout.maskB = 900;
        UiLayout.maskC = 16392;
        UiLayout.maskA = 1168;
        UiLayout.maskD = 4640;
        UiLayout.maskE = 2112;
    }
    
    public static void clearInput() {
        KeyState.clearAll();
    }
    
    // drops the hover/click every registered region has latched; the regions stay registered
    public static void refreshRegions() {
        for (int i = 0; i < GameEngine.listeners.size(); i++) {
            ((TouchListener)GameEngine.listeners.elementAt(i)).refresh();
        }
    }
    
    // forgets every touch in progress and the keys
    public static void clearRegions() {
        refreshRegions();
        clearInput();
    }
    
    public static boolean isPressed(final int n) {
        return UiLayout.enabled && KeyState.isPressed(n);
    }
    
    public static boolean isReleased(final int n) {
        return UiLayout.enabled && KeyState.isHeld(n);
    }
    
    public static boolean isHeld(final int n) {
        return UiLayout.enabled && KeyState.isReleased(n);
    }
    
    public static void setEnabled(final boolean enabled) {
        UiLayout.enabled = enabled;
    }
    
    public static boolean isAnyKeyPressed() {
        return UiLayout.enabled && KeyState.isPressed(-1);
    }
    
    // the menu touch layout of the in-game screens (back button, skip arrow); the in-game jump button makes room for it
    public static void clearTouch() {
        if (UiLayout.overlay == null && UiLayout.dpadDown != null) {
            GameEngine.removeListener(UiLayout.dpadDown);
            UiLayout.dpadDown = null;
        }
        showDpad();
    }
    
    public static void setupMainMenuRegions() {
        hideBackdrop();
        showDpad();
    }
    
    static {
        UiLayout.enabled = true;
    }
}
