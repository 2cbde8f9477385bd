// The "enable sound?" prompt and the loading bar shown in TitleScreen2 state 1, and the yes/no
// button art the dialogs draw (Screen.drawDialog, TitleScreen2 state 29).
public final class LoadingScreen {
    // yes/no button plate, pressed and idle (/animation/menu_bg_act animations 5 and 4)
    public static AnimationPlayer buttonPressed = TitleScreen2.menuBgAnimation.createPlayer(5, false, 0);
    public static AnimationPlayer buttonIdle = TitleScreen2.menuBgAnimation.createPlayer(4, false, 0);

    private static final int LOAD_MILLIS = 1500;

    // 0 not answered yet, 1 sound on, 2 sound off
    private static int choice = 0;
    private static boolean loading = false;
    private static long loadedMillis = 0L;
    private static long lastMillis = 0L;

    // left softkey: sound on, then load
    public static void chooseSoundOn() {
        // Only the first answer counts; later presses change nothing.
        if (choice == 0) {
            choice = 1;
        }
    }

    // right softkey: sound off, then load
    public static void chooseSoundOff() {
        if (choice == 0) {
            choice = 2;
        }
    }

    // 0 nothing yet, 1 sound on, 2 sound off (each once, when answered), 3 loading done
    public static int tick() {
        if (!loading) {
            // KeyState bit 1 or the fire mask answers yes; bit 2 answers no.
            if (UiLayout.isPressed(1 | UiLayout.maskFire)) {
                chooseSoundOn();
            } else if (UiLayout.isPressed(2)) {
                chooseSoundOff();
            }

            if (choice == 0) {
                return 0;
            }

            // loading is set before returning, so the answer is reported once; later calls only
            // count time.
            loading = true;
            // Timing starts at the answer, so the time spent on the prompt does not count.
            lastMillis = System.currentTimeMillis();
            return choice;
        }

        long now = System.currentTimeMillis();
        // Time is summed in deltas, so a gap skipped by resetTimer on resume is left out.
        loadedMillis += now - lastMillis;
        lastMillis = now;
        return loadedMillis >= LOAD_MILLIS ? 3 : 0;
    }

    public static void pause() {
        // Banks the time up to the pause; the time until resetTimer is then skipped.
        if (loading) {
            long now = System.currentTimeMillis();
            loadedMillis += now - lastMillis;
            lastMillis = now;
        }
    }

    // the time spent paused does not count as loading
    public static void resetTimer() {
        lastMillis = System.currentTimeMillis();
    }

    public static void render(Painter g, int width, int height) {
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, width, height);
        if (!loading) {
            Screen.drawWhiteText(g, Screen.strings[157], width >> 1, (height >> 1) - 10, 17);
            if (UiLayout.leftButton.isHovered()) {
                buttonPressed.draw(g, 40, height - 25);
            } else {
                buttonIdle.draw(g, 40, height - 25);
            }

            if (UiLayout.rightButton.isHovered()) {
                buttonPressed.draw(g, width - 40, height - 25);
            } else {
                buttonIdle.draw(g, width - 40, height - 25);
            }

            Screen.drawWhiteText(g, Screen.strings[148], 40, height - 25, 17);
            Screen.drawWhiteText(g, Screen.strings[149], width - 40, height - 25, 17);
            return;
        }

        int barWidth = width >> 1;
        // Parsed as (width - barWidth) >> 1, which centres the bar.
        int barX = width - barWidth >> 1;
        int barY = (height >> 1) + 20;
        // Clamped to LOAD_MILLIS so the bar never overfills: width 432 gives barWidth 216 and, at
        // 750 ms, filled = 213 * 750 / 1500 = 106.
        int filled = (int) ((barWidth - 3) * (loadedMillis > LOAD_MILLIS ? LOAD_MILLIS : loadedMillis) / LOAD_MILLIS);
        g.setColor(16777215);
        g.drawRect(barX, barY, barWidth, 8);
        g.fillRect(barX + 2, barY + 2, filled, 5);
    }
}
