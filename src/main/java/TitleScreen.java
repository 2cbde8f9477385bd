/**
 * Runs one stage session as a state machine kept in the static byte state. It covers loading with
 * a random tip, the sliding title card, live play, the pause menu with its options, info and
 * confirmation dialogs, the game-over or restart message, the stage result, and the closing
 * credits. update advances the current state once per frame and paint draws it; both switch on the
 * same state values, and onPause and onResume list them too, so a new state must be handled in all
 * four. Requests to leave go through startFade, which stores a request number that update passes
 * to Screen.setState once the fade has finished.
 */
public final class TitleScreen extends Screen
{
	/**
	 * Current phase, shared statically. Values used here: 0 play, 1 pause menu, 4 result and
	 * ending set-up, 5 loading, 6 and 7 info and options, 8–11 confirmation dialogs, 12–14 end
	 * message, 15 credits, 16–18 title card.
	 */
	public static byte state = 2;
	/**
	 * Sprite id of the message shown in states 12–14: 78 for game over, 136 for a restart.
	 */
	private int messageId = 0;
	/**
	 * X of that message while it slides in during state 12.
	 */
	private int messageX = 0;
	private Bitmap loadingImage;
	private int frame;
	/**
	 * Frames counted in state 14 while the volume is 0; the wait ends at 128.
	 */
	private int waitCounter;
	/**
	 * True from the start of loading until the title card has left and play begins.
	 */
	public static boolean stageStarting;
	/**
	 * Five title-card parts, each {x, y, x speed, y speed}: 0 the column, 1 the tile row, 2 the
	 * scrolling stage row, 3 banner sprite 122, 4 the act sprites.
	 */
	private int[][] titleCardParts = new int[5][4];
	private static int tileStep;
	private static int tileCount;
	public static boolean pendingFlag = false;
	public static boolean extraFlag = false;
	private static int[] menuIndexes = { 0, 1, 2, 3, 4 };
	/**
	 * In game mode 0, turns a pause-menu cursor into an action code for the switch in update: 0
	 * resume, 1 dialog state 10, 3 options, 4 info, 5 dialog state 11.
	 */
	private static int[] menuIndexMap = { 0, 3, 4, 1, 5 };
	/**
	 * Set only by useMappedMenu and read in game mode 0 to translate the cursor.
	 */
	private static int[] activeMenuMap;
	public static int pauseMenuOffsetY = 0;
	private AnimationPlayer sonicAnimation;
	private static String[] tips;
	private static String[] currentTipLines;
	private int tipPadding = 16;
	private int tipHeadingY = 0;
	private int tipTextY = Screen2.textTop;
	private int firstTipLine = Screen2.tipFirstLine;
	private int timer;
	/**
	 * Start X of the scrolling stage row, moved left by whole tiles until it is at or left of
	 * scrollOffset.
	 */
	private int rowStartX = 0;
	/**
	 * State remembered by onPause outside live play. paint skips the map layers while it is 5, 15
	 * or 4, and onResume clears it to -1.
	 */
	private byte lastState;
	private static int selectedOption;
	/**
	 * Label ids for the volume row, indexed by volume, so the eleven entries allow volumes 0 to
	 * 10.
	 */
	private static int[] volumeLabels = { 55, 58, 58, 58, 57, 57, 57, 57, 56, 56, 56 };
	private static int[] soundLabels;
	/**
	 * For each option row, its value label ids. The row length bounds that row's entry in
	 * optionSelections.
	 */
	private static int[][] optionValueLabels;
	private static int[] optionRows;
	private static int optionCount;
	/**
	 * The static block sets optionCount before any instance exists, so this has one slot per
	 * option row.
	 */
	private int[] optionSelections = new int[optionCount];
	/**
	 * True only while rowShift has fully reached Metrics.viewOffset; the left and right volume
	 * controls work only then.
	 */
	private static boolean sliderOpen;
	/**
	 * Extra Y for option rows after the first. It eases to Metrics.viewOffset while the volume row
	 * is selected, which opens room for the bar.
	 */
	private int rowShift = 0;
	/**
	 * Repeat gate for the volume slider. A change applies when it is 5 (first held frame) or 0,
	 * and it resets to 5 when nothing is held.
	 */
	private byte optionRepeatCounter = 5;
	/**
	 * Request passed to Screen.setState when the fade begun by startFade completes.
	 */
	private int pendingRequest;
	private AnimationPlayer planeAnimation;
	private AnimationPlayer cloudAnimation;
	private AnimationPlayer[] birdAnimations = new AnimationPlayer[10];
	/**
	 * Cloud slots, each {kind 1–3 or 0 when free, x, y}.
	 */
	private int[][] cloudSprites = new int[10][3];
	/**
	 * Frames the credits wait before the plane starts moving.
	 */
	private int delayCounter;
	/**
	 * Credits sub-phase 0–5 inside state 15.
	 */
	private byte creditsPhase;
	private static int[] cloudSpeeds;
	private int cloudSpawnDelay = 0;
	private int planeX;
	private int planeY;
	/**
	 * Bird slots, each {x offset from flockX, y, wave phase}.
	 */
	private int[][] birdOffsets = new int[10][3];
	private int flockX;
	/**
	 * Bobbing phase shared by plane and birds. It gains 10 each frame and wraps at 360, so one
	 * cycle lasts 36 frames.
	 */
	private int waveAngle;
	public static String[] staffLines;
	/**
	 * Credit pages, each an array of wrapped lines. Built once from staffLines, with two extra
	 * slots.
	 */
	private static String[][] wrappedStaffLines;
	private int staffColorIndex;
	/**
	 * Index into wrappedStaffLines of the page on screen.
	 */
	private int staffPage;
	/**
	 * Frames a centred credit page waits before leaving; set to 45 on arrival.
	 */
	private int holdTimer;
	private static int[] staffColors;
	/**
	 * X of the credit text or sprite, moving from -width/2 to the centre and out to 1.5 widths.
	 */
	private int staffX;
	private boolean staffLeaving;
	private boolean staffMoving;
	private static int staffY;
	private static int[] menuRows;
	private static int[] menuSizes;
	private static int panelX;
	private static int screenHeight;
	private static int unusedCounter;

	public TitleScreen()
	{
		// Starting at 5 makes the first update begin loading the stage.
		state = 5;
		Screen.setFade(255, 0);
		// Fade stays off so update does not treat this fade as a pending screen change.
		Screen.fadeEnabled = false;
		// Staff text is loaded once into a static field and kept across instances.
		if (staffLines == null)
			staffLines = TrigTable.loadStrings("/staff");
	}

	public final void update()
	{
		// A fade started by startFade has finished: hand its request to Screen.setState and skip
		// the rest of this frame.
		if (Screen.fadeEnabled && Screen.isFadeDone())
		{
			Screen.setState(pendingRequest);
			Screen.setFade(255, 0);
			return;
		}
		l1: switch (state)
		{
		case 0:
			// The clock stops once the goal has started or while objects are paused.
			if (!StageProgress.isGoalStarted() && !MapObject.paused)
				Player2.updateClock();
			MapObject.updateObjects();
			StageProgress.tickTimers();
			// The pause button dims the screen 0→102, stops the music and swaps to menu controls
			// before state 1.
			if (UiLayout.pauseButton.consumeTouch() && !StageProgress.isGoalStarted())
			{
				Player2.onPause();
				state = 1;
				UiLayout.hidePause();
				MapObject.paused = true;
				Screen.setFade(0, 102);
				SoundManager.getInstance().stopBgm();
				UiLayout.clearInput();
				UiLayout.switchToMenuControls();
			}
			// While the goal timer runs, the end and clear flags and hasProgress are reset every
			// frame. State 4 therefore starts with timer 0 and fires startGoal once.
			if (!StageProgress.isGoalTimerExpired())
			{
				Player2.handleInput();
				timer = 0;
				Player2.ended = false;
				StageProgress.hasProgress = true;
				Player2.cleared = false;
			}
			else
				state = 4;
			// Retry returns at once, so the game-over checks below do not run on this frame.
			if (StageProgress.isRetryTimerExpired())
			{
				state = 5;
				UiLayout.clearInput();
				UiLayout.switchToMenuControls();
				Screen.setFade(255, 0);
				return;
			}
			// Game over: message 78 starts 30 px past the right edge and track 6 plays once.
			if (StageProgress.isGameOverTimerExpired())
			{
				Screen.gameOverPending = true;
				state = 12;
				messageId = 78;
				SoundManager.getInstance().stopBgm();
				SoundManager.getInstance().playBgmTrack(6, false);
				messageX = Screen2.screenWidth + 30;
				UiLayout.clearInput();
				UiLayout.switchToMenuControls();
			}
			// Disabled with the game-over timer still running is a restart (message 136). With it
			// expired, the flags turn into game over instead.
			if (StageProgress.isDisabled())
			{
				Screen.restartPending = true;
				state = 12;
				messageX = Screen2.screenWidth + 30;
				if (!StageProgress.isGameOverTimerExpired())
					messageId = 136;
				else
				{
					Screen.restartPending = false;
					Screen.gameOverPending = true;
					SoundManager.getInstance().stopBgm();
					SoundManager.getInstance().playBgmTrack(6, false);
				}
				UiLayout.clearInput();
				UiLayout.switchToMenuControls();
			}
			// Once game over is flagged, message 78 overrides the restart message chosen above.
			if (Screen.gameOverPending)
			{
				messageId = 78;
				return;
			}
			break;
		case 1:
		{
			UiLayout.switchToMenuControls();
			if (MapObject.gameMode == 0)
			{
				pauseMenuOffsetY = 25;
				UiLayout.showPauseMenu(false);
			}
			else if (MapObject.gameMode == 1)
			{
				pauseMenuOffsetY = 0;
				UiLayout.showPauseMenu(true);
			}
			if (MapObject.gameMode == 0)
			{
				// An item fires only when tapped while it is already under the cursor. Otherwise
				// hovering just moves the cursor. So tapping item 3 with the cursor on item 1 only
				// selects it, and a second tap runs its action.
				if ((UiLayout.listItem1.consumeTouch() && Player2.menuCursor == 0 + Player2.menuOffset) || (UiLayout.listItem2.consumeTouch() && Player2.menuCursor == 1 + Player2.menuOffset)
						|| (UiLayout.listItem3.consumeTouch() && Player2.menuCursor == 2 + Player2.menuOffset) || (UiLayout.listItem4.consumeTouch() && Player2.menuCursor == 3 + Player2.menuOffset) || (UiLayout.listItem5.consumeTouch()
						&& Player2.menuCursor == 4 + Player2.menuOffset))
				{
					// In mode 0 the cursor goes through activeMenuMap. With the mapped table,
					// cursor 1 gives code 3, which opens options in state 7.
					switch (activeMenuMap[Player2.menuCursor])
					{
					case 1:
						state = 10;
						selectedIndex = 1;
						break;
					case 5:
						state = 11;
						selectedIndex = 1;
						break;
					case 0:
						resumeGame();
						break;
					case 3:
						initOptions();
						state = 7;
						break;
					case 4:
						openInfo();
						state = 6;
						break;
					case 2:
					{
						Player2.menuCursor = 0;
						state = 23;
						TrigTable.resetFont();
						UiLayout.hideArrows();
					}
						break;
					}
					SoundManager.getInstance().playSe(0);
					UiLayout.hidePauseMenu(false);
				}
				else if (UiLayout.listItem1.isHovered())
					Player2.menuCursor = 0 + Player2.menuOffset;
				else if (UiLayout.listItem2.isHovered())
					Player2.menuCursor = 1 + Player2.menuOffset;
				else if (UiLayout.listItem3.isHovered())
					Player2.menuCursor = 2 + Player2.menuOffset;
				else if (UiLayout.listItem4.isHovered())
					Player2.menuCursor = 3 + Player2.menuOffset;
				else if (UiLayout.listItem5.isHovered())
					Player2.menuCursor = 4 + Player2.menuOffset;
			}
			else if (MapObject.gameMode == 1)
				if ((UiLayout.listItem1.consumeTouch() && Player2.menuCursor == 0 + Player2.menuOffset) || (UiLayout.listItem2.consumeTouch() && Player2.menuCursor == 1 + Player2.menuOffset)
						|| (UiLayout.listItem3.consumeTouch() && Player2.menuCursor == 2 + Player2.menuOffset) || (UiLayout.listItem4.consumeTouch() && Player2.menuCursor == 3 + Player2.menuOffset) || (UiLayout.listItem5.consumeTouch()
						&& Player2.menuCursor == 4 + Player2.menuOffset) || (UiLayout.listItem6.consumeTouch() && Player2.menuCursor == 5 + Player2.menuOffset)
						|| (UiLayout.listItem7.consumeTouch() && Player2.menuCursor == 6 + Player2.menuOffset))
				{
					// Mode 1 uses the cursor itself as the action, over seven items.
					switch (Player2.menuCursor)
					{
					case 0:
						resumeGame();
						break;
					case 1:
						state = 8;
						selectedIndex = 1;
						break;
					case 2:
						state = 9;
						selectedIndex = 1;
						break;
					case 5:
						state = 10;
						selectedIndex = 1;
						break;
					case 6:
						state = 11;
						selectedIndex = 1;
						break;
					case 3:
						initOptions();
						state = 7;
						selectedIndex = 0;
						break;
					case 4:
						openInfo();
						state = 6;
						selectedIndex = 0;
						break;
					}
					UiLayout.hidePauseMenu(true);
				}
				else if (UiLayout.listItem1.isHovered())
					Player2.menuCursor = 0 + Player2.menuOffset;
				else if (UiLayout.listItem2.isHovered())
					Player2.menuCursor = 1 + Player2.menuOffset;
				else if (UiLayout.listItem3.isHovered())
					Player2.menuCursor = 2 + Player2.menuOffset;
				else if (UiLayout.listItem4.isHovered())
					Player2.menuCursor = 3 + Player2.menuOffset;
				else if (UiLayout.listItem5.isHovered())
					Player2.menuCursor = 4 + Player2.menuOffset;
				else if (UiLayout.listItem6.isHovered())
					Player2.menuCursor = 5 + Player2.menuOffset;
				else if (UiLayout.listItem7.isHovered())
					Player2.menuCursor = 6 + Player2.menuOffset;
		}
			return;
		case 2:
			return;
		case 3:
			return;
		case 4:
		{
			// The result runs once Player2 reports the stage ended; timer counts frames since
			// then.
			if (Player2.ended)
			{
				timer++;
				if (timer == 1 && MapObject.gameMode == 1)
					Player2.onStageEnd();
				if (timer == 2)
					SoundManager.getInstance().playSe(2);
				// On frame 21 the result leaves. Mode 0 advances the stage and either flags the
				// ending or reloads at state 5; mode 1 fades out with request 3.
				if (timer > 20 && timer == 21)
				{
					if (MapObject.gameMode == 0)
					{
						StageProgress.advanceStage();
						if (StageProgress.isGameCleared())
							Screen.endingPending = true;
						else
						{
							state = 5;
							Screen.setFade(255, 0);
						}
					}
					else if (MapObject.gameMode == 1)
					{
						startFade(3);
						UiLayout.clearInput();
						UiLayout.switchToMenuControls();
					}
					StageProgress.clearResult();
				}
			}
			// The world keeps updating under the result.
			MapObject.updateObjects();
			StageProgress.tickTimers();
			// hasProgress, set every play frame, acts as a one-shot: startGoal runs on the first
			// frame the goal has started, then the flag clears.
			if (StageProgress.isGoalStarted() && StageProgress.hasProgress)
			{
				StageProgress.hasProgress = false;
				Player2.startGoal();
			}
			// Ending flagged: load the plane, cloud and bird animations, place them, build the
			// credit pages once, save the score, then go to credits state 15.
			if (Screen.endingPending)
			{
				Screen.fadeEnabled = false;
				Screen.setFade(255, 0);
				planeAnimation = new Animation("/animation/ending_plane").createPlayer();
				cloudAnimation = new Animation("/animation/ending_cloud").createPlayer();
				Animation birdAnim = new Animation("/animation/ending_bird");
				for (int i = 0; i < 10; i++)
					birdAnimations[i] = birdAnim.createPlayer();
				creditsPhase = 0;
				cloudSpawnDelay = 0;
				delayCounter = 20;
				planeX = Screen2.screenWidth + 60;
				// Plane at four fifths of the screen height, e.g. 256 on a 320-high screen.
				planeY = (Screen2.screenHeight << 2) / 5;
				// Birds 0–4 are drawn behind the plane. i=0 sits 50 px right and 80 px above
				// planeY; i=4 sits 10 right and 40 above.
				for (int i = 4; i >= 0; i--)
				{
					birdOffsets[i][1] = planeY - 10 * (5 - i) - 30;
					birdOffsets[i][0] = 10 * (5 - i);
					birdOffsets[i][2] = Rand.randomInt(360);
				}
				// Birds 5–9 are drawn in front, with x offset 14×(i−4). i=5 is 14 right and 1
				// above planeY; i=9 is 70 right and 55 below.
				for (int i = 5; i < 10; i++)
				{
					birdOffsets[i][1] = planeY - 14 * (4 - i) - 15;
					birdOffsets[i][0] = -14 * (4 - i);
					birdOffsets[i][2] = Rand.randomInt(360);
				}
				flockX = Screen2.screenWidth + 30;
				if (wrappedStaffLines == null)
				{
					// Two slots beyond staffLines.length, because entry 18 can fill up to three
					// pages.
					wrappedStaffLines = new String[staffLines.length + 3 - 1][];
					int line = 0;
					int page = 0;
					while (line < staffLines.length)
					{
						// entry 18 holds several '|'-separated names, split into pages of four
						if (line == 18)
						{
							String s = staffLines[line];
							int name = 0;
							StringBuffer buffer = new StringBuffer();
							// Names gather in the buffer joined by '|'. After every fourth name
							// the group is wrapped into page + name/4 and a new buffer starts.
							// With nine names, 0–3 fill page p, 4–7 fill p+1, and the last name
							// after the loop fills p+2.
							while (s.indexOf("|") != -1)
							{
								buffer.append(s.substring(0, s.indexOf("|")));
								if (name % 4 == 3)
								{
									wrappedStaffLines[page + name / 4] = TrigTable.wrapText(buffer.toString(), Screen2.screenWidth - 20);
									buffer = new StringBuffer();
								}
								else
									buffer.append("|");
								s = s.substring(s.indexOf("|") + 1, s.length());
								name++;
							}
							buffer.append(s);
							wrappedStaffLines[page + name / 4] = TrigTable.wrapText(buffer.toString(), Screen2.screenWidth - 20);
							// Skip the two extra pages, so with the increment below the next entry
							// lands at p+3.
							page = page + 3 - 1;
						}
						else
							wrappedStaffLines[page] = TrigTable.wrapText(staffLines[line], Screen2.screenWidth - 20);
						line++;
						page++;
					}
				}
				staffColorIndex = Rand.randomInt(staffColors.length);
				staffPage = 0;
				// Credits start off-screen to the left at -width/2.
				staffX = -Screen2.screenWidth >> 1;
				staffLeaving = false;
				SoundManager.getInstance().playBgmTrack(0, true);
				state = 15;
				// Score and progress are saved before the credits play.
				StageProgress.insertScore(Player2.getScore());
				StageProgress.saveProgress();
				Screen.endingPending = false;
				UiLayout.clearInput();
				UiLayout.switchToMenuControls();
			}
		}
			return;
		case 5:
			stageStarting = true;
			// runStep is called once per frame until it reports done; only then is the title card
			// set up.
			if (StageProgress.runStep())
			{
				UiLayout.showPause();
				Screen.gameOverPending = false;
				state = 16;
				Player2.setArea(0, (Screen2.screenHeight >> 1) - 10, 20, Screen2.screenWidth, 40);
				frame = 0;
				// Parts start away from their resting spots with zero speed. The column is at x
				// -40, the two rows at centre+56, the banner at y -116 and the act sprites below
				// the bottom edge.
				titleCardParts[0][0] = -40;
				titleCardParts[0][1] = 0;
				titleCardParts[0][2] = 0;
				titleCardParts[0][3] = 0;
				titleCardParts[1][0] = 0;
				titleCardParts[1][1] = (Screen2.screenHeight >> 1) + 56;
				titleCardParts[1][2] = 0;
				titleCardParts[1][3] = 0;
				titleCardParts[2][0] = 48;
				titleCardParts[2][1] = (Screen2.screenHeight >> 1) + 56;
				titleCardParts[2][2] = 0;
				titleCardParts[2][3] = 0;
				titleCardParts[3][0] = 28;
				titleCardParts[3][1] = -116;
				titleCardParts[3][2] = 0;
				titleCardParts[3][3] = 0;
				// The act sprites sit 20 px further left on screens 208 wide or narrower.
				titleCardParts[4][0] = (Screen2.screenWidth >> 1) + 78 - (Screen2.screenWidth <= 208 ? 20 : 0);
				titleCardParts[4][1] = Screen2.screenHeight + Metrics.viewOffset;
				titleCardParts[4][2] = 0;
				titleCardParts[4][3] = 0;
				Screen.setFade(0, 102);
				UiLayout.showGameControls();
				UiLayout.clearInput();
				UiLayout.restoreGameControls();
			}
			return;
		case 6:
			handleOptionInput();
			if (UiLayout.backButton.consumeTouch())
			{
				state = 1;
				MapObject.paused = true;
				UiLayout.hideArrows();
				SoundManager.getInstance().playSe(1);
			}
			return;
		case 7:
		{
			// These flags gather this frame's input. Later checks overwrite earlier ones, so down
			// beats up and a slider change cancels both.
			boolean moveUp = false;
			boolean moveDown = false;
			boolean decrease = false;
			boolean increase = false;
			UiLayout.showInput();
			if (rowShift == Metrics.viewOffset)
				sliderOpen = true;
			else
				sliderOpen = false;
			// Tapping another row moves the selection the same way as the arrow keys.
			if (UiLayout.isPressed(UiLayout.maskUp) || (UiLayout.firstOptionRow.consumeTouch() && selectedOption == 1))
			{
				moveUp = true;
				moveDown = false;
				decrease = false;
				increase = false;
			}
			if (UiLayout.isPressed(UiLayout.maskDown) || (UiLayout.thirdOptionRow.consumeTouch() && selectedOption == 0))
			{
				moveUp = false;
				moveDown = true;
				decrease = false;
				increase = false;
			}
			if (sliderOpen)
			{
				if (UiLayout.isHeld(UiLayout.maskLeft) || UiLayout.decButton.consumeTouch())
				{
					moveUp = false;
					moveDown = false;
					decrease = true;
					increase = false;
				}
				else if (UiLayout.isHeld(UiLayout.maskRight) || UiLayout.incButton.consumeTouch())
				{
					moveUp = false;
					moveDown = false;
					decrease = false;
					increase = true;
				}
			}
			else if (UiLayout.secondOptionRow.consumeTouch())
			{
				// With the bar closed, tapping the value row cycles its value modulo its label
				// count, and forces 0 while the volume is 0.
				optionSelections[selectedOption]++;
				optionSelections[selectedOption] %= optionValueLabels[selectedOption].length;
				if (SaveData.volume == 0)
					optionSelections[selectedOption] = 0;
				switch (optionRows[selectedOption])
				{
				case 143:
					if (SaveData.volume == 0)
						optionSelections[selectedOption] = 0;
					SaveData.seMode = optionSelections[selectedOption];
					SoundManager.getInstance().setSeMode(SaveData.seMode);
					SoundManager.getInstance().playSe(0);
					break;
				}
			}
			if (UiLayout.secondOptionRow.consumeTouch())
				UiLayout.secondOptionRow.refresh();
			if (UiLayout.isPressed(524288))
				UiLayout.hideInput();
			else if (moveUp)
				selectedOption = ((selectedOption = --selectedOption + optionCount) % optionCount);
			else if (moveDown)
				selectedOption = ((selectedOption = ++selectedOption + optionCount) % optionCount);
			// Volume changes apply only once the bar is fully open.
			if (rowShift == Metrics.viewOffset && (decrease | increase))
			{
				if (decrease)
				{
					// Holding a key: frame 1 at 5 applies and drops to 4. Frames 2–5 count down to
					// 0 without change. From frame 6 on, at 0, every frame applies.
					if (optionRepeatCounter == 5 || optionRepeatCounter == 0)
					{
						optionSelections[selectedOption]--;
						if (optionSelections[selectedOption] < 0)
							optionSelections[selectedOption] = 0;
					}
				}
				else if (increase)
					if (optionRepeatCounter == 5 || optionRepeatCounter == 0)
					{
						optionSelections[selectedOption]++;
						if (optionSelections[selectedOption] >= optionValueLabels[selectedOption].length)
							optionSelections[selectedOption] = optionValueLabels[selectedOption].length - 1;
					}
				// On the volume row the value is the volume. 0 sets sound-effect mode 0 and any
				// other value sets 1, then a test sound plays.
				if (optionRows[selectedOption] == 54)
				{
					if ((SaveData.volume = optionSelections[selectedOption]) == 0)
						SaveData.seMode = 0;
					else
						SaveData.seMode = 1;
					SoundManager.getInstance().setVolume(SaveData.volume);
					SoundManager.getInstance().setSeMode(SaveData.seMode);
					SoundManager.getInstance().playSe(0);
				}
				if (optionRepeatCounter > 0)
					optionRepeatCounter--;
			}
			else
				optionRepeatCounter = 5;
			if (UiLayout.backButton.consumeTouch())
			{
				state = 1;
				UiLayout.hideInput();
				MapObject.paused = true;
				UiLayout.hideArrows();
				SoundManager.getInstance().playSe(1);
			}
		}
			return;
		case 8:
			// handleChoiceInput returns 0 to confirm; 1 or 400 go back to the pause menu with
			// objects still paused.
			switch (handleChoiceInput())
			{
			case 0:
				// Confirming in state 8 reloads the stage through state 5.
				state = 5;
				Screen.setFade(255, 0);
				break l1;
			case 1:
			case 400:
				state = 1;
				MapObject.paused = true;
				break;
			}
			return;
		case 9:
			switch (handleChoiceInput())
			{
			case 0:
				startFade(3);
				break l1;
			case 1:
			case 400:
				state = 1;
				MapObject.paused = true;
				break;
			}
			return;
		case 10:
			switch (handleChoiceInput())
			{
			case 0:
				// Confirming in state 10 saves progress in mode 1 and fades out with request 2.
				if (MapObject.gameMode == 1)
					StageProgress.saveProgress();
				Player2.prepareExit();
				startFade(2);
				UiLayout.hidePause();
				break l1;
			case 1:
			case 400:
				state = 1;
				MapObject.paused = true;
				break;
			}
			return;
		case 11:
			switch (handleChoiceInput())
			{
			case 0:
				// Confirming in state 11 saves in mode 1, hides the menu controls and calls
				// Screen.exitGame.
				if (MapObject.gameMode == 1)
					StageProgress.saveProgress();
				Player2.prepareExit();
				UiLayout.hideMenuControls();
				Screen.exitGame();
				break l1;
			case 1:
			case 400:
				state = 1;
				MapObject.paused = true;
				break;
			}
			return;
		case 12:
			// On a 240-wide screen the message starts at 270 and moves 25 px per frame: 245, 220,
			// 195, 170, 145, 120. At 120 the next step would pass the centre, so it fades to black
			// and goes to state 13.
			if (messageX - 25 < Screen2.screenWidth >> 1)
			{
				messageX = Screen2.screenWidth;
				Screen.setFade(0, 255);
				state = 13;
				return;
			}
			messageX -= 25;
			return;
		case 13:
			if (Screen.isFadeDone())
			{
				state = 14;
				waitCounter = 0;
				return;
			}
			break;
		case 14:
			if (Screen.isFadeDone())
			{
				if (Screen.gameOverPending)
				{
					// Game over waits for the music to stop, or 128 frames with volume 0. Then
					// mode 0 saves the score and fades to request 4, and mode 1 fades to request
					// 3; repeat calls do nothing because startFade accepts only the first.
					if ((!SoundManager.isMusicPlaying() && SaveData.volume != 0) || (SaveData.volume == 0 && waitCounter == 128))
					{
						if (MapObject.gameMode == 0)
						{
							startFade(4);
							StageProgress.insertScore(Player2.getScore());
							StageProgress.saveProgress();
						}
						else if (MapObject.gameMode == 1)
							startFade(3);
						UiLayout.clearInput();
						UiLayout.switchToMenuControls();
					}
					else
						waitCounter++;
				}
				// A restart reloads the stage once the fade to black is done.
				if (Screen.restartPending)
				{
					state = 5;
					Screen.setFade(255, 0);
					return;
				}
			}
			break;
		case 15:
		{
			if (delayCounter > 0)
				delayCounter--;
			waveAngle += 10;
			waveAngle %= 360;
			updateClouds();
			switch (creditsPhase)
			{
			case 0:
				if (delayCounter == 0)
				{
					creditsPhase = 1;
					return;
				}
				break;
			case 1:
			{
				// The plane moves 2 px left per frame until the centre. On a 240-wide screen it
				// goes from 300 to 120 in 90 frames.
				planeX -= 2;
				if (planeX < Screen2.screenWidth >> 1)
					planeX = Screen2.screenWidth >> 1;
				if (planeX == Screen2.screenWidth >> 1)
				{
					creditsPhase = 2;
					return;
				}
			}
				break;
			case 2:
			{
				flockX -= 2;
				boolean arrived;
				// The flock stops 30 px right of the centre, which ends phase 2.
				if (flockX < (Screen2.screenWidth >> 1) + 30)
				{
					flockX = (Screen2.screenWidth >> 1) + 30;
					arrived = true;
				}
				else
					arrived = false;
				if (arrived)
				{
					creditsPhase = 3;
					return;
				}
			}
				break;
			case 3:
				// holdTimer is 0 on entry, so sprite 79 moves in at once. It holds 45 frames once
				// centred, then leaves to 1.5 widths, and phase 4 starts.
				if (holdTimer > 0)
					holdTimer--;
				if (holdTimer == 0)
					staffMoving = true;
				if (staffMoving)
				{
					if (staffLeaving)
					{
						staffX = TrigTable.depart(staffX, Screen2.screenWidth >> 1, Screen2.screenWidth * 3 >> 1, 1, 3);
						if (staffX == Screen2.screenWidth * 3 >> 1)
						{
							staffLeaving = false;
							staffX = -Screen2.screenWidth >> 1;
							creditsPhase = 4;
							UiLayout.clearInput();
							UiLayout.switchToMenuControls();
							return;
						}
					}
					else
					{
						staffX = TrigTable.approach(staffX, Screen2.screenWidth >> 1, 1, 3);
						if (staffX == Screen2.screenWidth >> 1)
						{
							staffLeaving = true;
							holdTimer = 45;
							staffMoving = false;
							return;
						}
					}
				}
				break;
			case 4:
			{
				if (holdTimer > 0)
					holdTimer--;
				// Touching jump cuts the remaining hold short.
				if (holdTimer > 0 && UiLayout.jumpButton.isHovered())
					holdTimer = 0;
				// Pages keep moving only while staffPage is below staffLines.length + 1, the last
				// index of wrappedStaffLines.
				if (holdTimer == 0 && staffPage < staffLines.length + 3 - 1 - 1)
					staffMoving = true;
				if (staffMoving)
				{
					if (staffLeaving)
					{
						staffX = TrigTable.depart(staffX, Screen2.screenWidth >> 1, Screen2.screenWidth * 3 >> 1, 1, 3);
						if (staffX == Screen2.screenWidth * 3 >> 1)
						{
							staffLeaving = false;
							staffX = -Screen2.screenWidth >> 1;
							staffPage++;
							// After a page leaves, the next one enters from the left and the
							// colour index steps by a random amount, wrapped into staffColors.
							staffColorIndex += Rand.randomRange(1, staffColors.length - 1);
							staffColorIndex %= staffColors.length;
						}
					}
					else
					{
						staffX = TrigTable.approach(staffX, Screen2.screenWidth >> 1, 1, 3);
						if (staffX == Screen2.screenWidth >> 1)
						{
							staffMoving = false;
							staffLeaving = true;
							holdTimer = 45;
						}
					}
				}
				// Phase 5 starts once the page is centred, its hold is over and staffPage has
				// reached staffLines.length − 1.
				if (!staffMoving && holdTimer == 0 && staffPage >= staffLines.length - 1)
				{
					creditsPhase = 5;
					return;
				}
			}
				break;
			case 5:
				// Back ends the credits: music stops, a fade to request 4 starts and
				// TitleScreen2.externalPromoPending is set.
				if (UiLayout.backButton.consumeTouch())
				{
					SoundManager.getInstance().stopBgm();
					startFade(4);
					TitleScreen2.externalPromoPending = true;
				}
				break;
			}
		}
			break;
		case 16:
			// The card enters over frames 1–10. The column goes -40 → -10 → 20 and is clamped at
			// 40 on frame 3. The banner goes -116 → -41 and is clamped at 20 on frames 8–9. The
			// act sprites drop 60 per frame on frames 9–10, clamped at centre+56+viewOffset.
			if (frame < 10)
				frame++;
			else
			{
				// Once the card is complete, the loading tip and animation are dropped so the next
				// load picks new ones.
				currentTipLines = null;
				sonicAnimation = null;
				state = 17;
			}
			if (frame >= 1 && frame <= 3)
				titleCardParts[0][2] = 30;
			else
				titleCardParts[0][2] = 0;
			if (frame >= 5 && frame <= 7)
				titleCardParts[1][2] = -97;
			else
				titleCardParts[1][2] = 0;
			if (frame >= 5 && frame <= 7)
				titleCardParts[2][2] = -7;
			else if (frame >= 8 && frame <= 10)
				titleCardParts[2][2] = -7;
			else
				titleCardParts[2][2] = 0;
			if (frame >= 8 && frame <= 9)
				titleCardParts[3][3] = 75;
			else
				titleCardParts[3][3] = 0;
			if (frame <= 8)
				titleCardParts[4][3] = 0;
			else if (frame == 9 || frame == 10)
				titleCardParts[4][3] = -60;
			if (titleCardParts[0][0] + titleCardParts[0][2] > 40)
				titleCardParts[0][0] = 40;
			else
				titleCardParts[0][0] += titleCardParts[0][2];
			titleCardParts[0][1] += titleCardParts[0][3];
			titleCardParts[1][0] += titleCardParts[1][2];
			if (titleCardParts[1][0] < 0)
				titleCardParts[1][0] = 0;
			titleCardParts[1][1] += titleCardParts[1][3];
			titleCardParts[2][0] += titleCardParts[2][2];
			// Keeps the stage row's x in [0, bannerTileWidth) so it repeats seamlessly. With width
			// 40, 3 − 7 = −4 becomes 36.
			while (titleCardParts[2][0] < 0)
				titleCardParts[2][0] += Screen.bannerTileWidth;
			titleCardParts[2][0] %= Screen.bannerTileWidth;
			titleCardParts[2][1] += titleCardParts[2][3];
			titleCardParts[3][0] += titleCardParts[3][2];
			if (titleCardParts[3][1] + titleCardParts[3][3] > 20)
				titleCardParts[3][1] = 20;
			else
				titleCardParts[3][1] += titleCardParts[3][3];
			titleCardParts[4][0] += titleCardParts[4][2];
			if (titleCardParts[4][1] + titleCardParts[4][3] < (Screen2.screenHeight >> 1) + 56 + Metrics.viewOffset)
				titleCardParts[4][1] = (Screen2.screenHeight >> 1) + 56 + Metrics.viewOffset;
			else
				titleCardParts[4][1] += titleCardParts[4][3];
			// Frame restarts only after this frame's movement has used frame 10.
			if (state == 17)
				frame = 0;
			// Camera and objects keep updating so the stage behind the card is live.
			MapView.snapToTarget();
			MapObject.updateObjects();
			return;
		case 17:
			// The card holds for 48 frames or until any key, while the stage row keeps scrolling.
			if (frame < 48)
				frame++;
			else
				state = 18;
			titleCardParts[2][2] = -7;
			titleCardParts[4][3] = 0;
			titleCardParts[0][0] += titleCardParts[0][2];
			titleCardParts[0][1] += titleCardParts[0][3];
			titleCardParts[1][0] += titleCardParts[1][2];
			titleCardParts[1][1] += titleCardParts[1][3];
			titleCardParts[2][0] += titleCardParts[2][2];
			while (titleCardParts[2][0] < 0)
				titleCardParts[2][0] += Screen.bannerTileWidth;
			titleCardParts[2][0] %= Screen.bannerTileWidth;
			titleCardParts[2][1] += titleCardParts[2][3];
			titleCardParts[3][0] += titleCardParts[3][2];
			titleCardParts[3][1] += titleCardParts[3][3];
			titleCardParts[4][0] += titleCardParts[4][2];
			titleCardParts[4][1] += titleCardParts[4][3];
			if (UiLayout.isAnyKeyPressed())
				state = 18;
			if (state == 18)
				frame = 0;
			MapView.snapToTarget();
			MapObject.updateObjects();
			return;
		case 18:
			// Exit moves the parts on four updates, frame 0→3 plus the switch frame. The banner
			// goes from 20 to 20 − 4×75 = −280.
			if (frame < 3)
				frame++;
			else
			{
				state = 0;
				stageStarting = false;
			}
			titleCardParts[0][2] = -30;
			titleCardParts[1][2] = 0;
			titleCardParts[2][2] = -105;
			titleCardParts[3][3] = -75;
			titleCardParts[4][3] = 45;
			titleCardParts[0][0] += titleCardParts[0][2];
			titleCardParts[0][1] += titleCardParts[0][3];
			titleCardParts[1][0] += titleCardParts[1][2];
			titleCardParts[1][1] += titleCardParts[1][3];
			titleCardParts[2][0] += titleCardParts[2][2];
			titleCardParts[2][1] += titleCardParts[2][3];
			titleCardParts[3][0] += titleCardParts[3][2];
			titleCardParts[3][1] += titleCardParts[3][3];
			titleCardParts[4][0] += titleCardParts[4][2];
			titleCardParts[4][1] += titleCardParts[4][3];
			if (state == 0)
			{
				frame = 0;
				// Dim lifts 102→0 as play starts.
				Screen.setFade(102, 0);
			}
			MapView.snapToTarget();
			MapObject.updateObjects();
			return;
		default:
			break;
		}
	}

	public final void paint(Painter painter)
	{
		// States 3 and 20–25 draw nothing here.
		switch (state)
		{
		case 3:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			break;
		case 2:
			StageProgress.drawStageSelect(painter);
			break;
		case 5:
		{
			drawMenuBackground(painter);
			int tickerY = Screen2.screenHeight * 3 / 4;
			Screen.drawPanel(painter, Screen2.screenWidth - Screen2.panelWidth >> 1, (Screen2.screenHeight >> 2) - 16, Screen2.panelWidth, (Screen2.screenHeight >> 1) + 16);
			// The first frame of a load picks and wraps a random tip and draws it from the next
			// frame on; the animation below is created the same lazy way.
			if (currentTipLines == null)
			{
				currentTipLines = TrigTable.wrapText(tips[Rand.randomRange(0, tips.length - 1)], Screen2.panelWidth - tipPadding);
				TrigTable.resetFont();
			}
			else
			{
				painter.setColor(0);
				TrigTable.drawString(painter, Screen.strings[154], Screen2.screenWidth - Screen2.panelWidth + tipPadding >> 1, (Screen2.screenHeight >> 2) - 8 + tipHeadingY, 0);
				TrigTable.drawWrapped(painter, currentTipLines, Screen2.screenWidth - Screen2.panelWidth + tipPadding >> 1, (Screen2.screenHeight >> 2) - 8 + tipTextY,
						Screen2.panelWidth - tipPadding, Screen2.screenHeight >> 1, firstTipLine, false, 16777215, 4656650, 0);
			}
			if (sonicAnimation == null)
				sonicAnimation = new Animation("/animation/sonic_look").createPlayer(0, true, 0);
			else
				sonicAnimation.draw(painter, (Screen2.screenWidth - Screen2.panelWidth >> 1) + (Screen2.screenWidth > 240 ? -15 : 25), tickerY - Screen.bottomBarHeight * 3 / 4);
			Screen.drawTileRowAt(painter, 0, tickerY);
			// Ticker scrolls 3 px per frame modulo tileStep. The tileCount tiles from startX cover
			// the width throughout the shift.
			scrollOffset += 3;
			scrollOffset %= tileStep;
			int startX;
			for (startX = 0; startX - scrollOffset > 0; startX -= tileStep)
			{
			}
			for (int tile = 0; tile < tileCount; tile++)
			{
				int x = startX + tile * tileStep;
				painter.drawImage(loadingImage, x - scrollOffset, tickerY, 3);
			}
			drawFooter(painter);
			break;
		}
		case 6:
			UiLayout.showArrows();
			drawOptions(painter);
			break;
		case 7:
		{
			UiLayout.showInput();
			drawMenuBackground(painter);
			drawScrollingRow(painter, 5);
			// Each row draws its button, label at centre−70 and value at centre+75. The selected
			// row also gets marker 113 at centre−90. Rows after the first sit rowShift lower.
			for (int i = 0; i < optionCount; i++)
			{
				// With the bar fully open, row 0's button is drawn twice through 30×25 clips as
				// left and right arrow halves, the hovered side pressed.
				if (rowShift != 0 && rowShift == Metrics.viewOffset)
				{
					if (UiLayout.decButton.isHovered() && i == 0 && selectedOption == 0)
					{
						painter.setClip((Screen2.screenWidth >> 1) - 66, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) + 12, 30, 25);
						Player2.buttonPressedSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) - -16);
						painter.setClip((Screen2.screenWidth >> 1) + 35, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) + 12, 30, 25);
						Player2.buttonSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) - -16);
					}
					else if (UiLayout.incButton.isHovered() && i == 0 && selectedOption == 0)
					{
						painter.setClip((Screen2.screenWidth >> 1) - 66, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) + 12, 30, 25);
						Player2.buttonSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) - -16);
						painter.setClip((Screen2.screenWidth >> 1) + 35, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) + 12, 30, 25);
						Player2.buttonPressedSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) - -16);
					}
					else
					{
						painter.setClip((Screen2.screenWidth >> 1) + 35, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) + 12, 30, 25);
						Player2.buttonSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) - -16);
						painter.setClip((Screen2.screenWidth >> 1) - 66, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) + 12, 30, 25);
						Player2.buttonSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0) - -16);
					}
					painter.setClip(0, 0, Screen2.screenWidth, Screen2.screenHeight);
				}
				else if ((UiLayout.decButton.isHovered() || UiLayout.incButton.isHovered() || UiLayout.secondOptionRow.isHovered()) && i == 1)
					Player2.buttonPressedSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0));
				else
				{
					if (UiLayout.firstOptionRow.isHovered() && i == 0)
						Player2.buttonPressedSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0));
					else
						Player2.buttonSprite.draw(painter, Screen2.screenWidth >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0));
				}
				Screen.drawLabel(painter, optionRows[i], (Screen2.screenWidth >> 1) - 70, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0), 20);
				Screen.drawLabel(painter, optionValueLabels[i][optionSelections[i]], (Screen2.screenWidth >> 1) + 75, Screen.centerYFor(i, optionCount)
						+ (i > 0 ? rowShift : 0), 24);
				if (i == selectedOption)
					Screen.drawSprite(painter, 113, (Screen2.screenWidth >> 1) - 90, Screen.centerYFor(i, optionCount) + (i > 0 ? rowShift : 0));
			}
			if (optionRows[selectedOption] == 54)
				rowShift = TrigTable.approach(rowShift, Metrics.viewOffset, 1, 3, 2);
			else
				rowShift = TrigTable.approach(rowShift, 0, 1, 3, 2);
			if (rowShift != 0)
			{
				painter.setColor(0);
				if (rowShift == Metrics.viewOffset)
				{
					int volume = SaveData.volume;
					// Ten segments, the first `volume` filled. Each sits segmentWidth − scale(1)
					// from the last so neighbours overlap, and end caps close both sides.
					for (int i = 0; i < 10; i++)
						TrigTable.drawRegion(painter, Screen.volumeImage, i < volume ? 0 : Screen.volumeSegmentWidth, 0, Screen.volumeSegmentWidth, TrigTable.roundUp(Screen.volumeImage.getHeight(), true), 0, Screen.volumeBarX
								+ (Screen.volumeSegmentWidth - TrigTable.scale(1)) * i, Screen.centerYFor(1, optionCount) - 10, 6);
					TrigTable.drawRegion(painter, Screen.volumeImage, (Screen.volumeSegmentWidth << 1) + Screen.volumeEndWidth, 0, Screen.volumeEndWidth, TrigTable.roundUp(
							Screen.volumeImage.getHeight(), true), 0, Screen.volumeBarX - 4, Screen.centerYFor(1, optionCount) - 10, 10);
					TrigTable.drawRegion(painter, Screen.volumeImage, Screen.volumeSegmentWidth << 1, 0, Screen.volumeEndWidth, TrigTable.roundUp(Screen.volumeImage.getHeight(), true), 0, Screen.volumeBarX
							+ 10 * (Screen.volumeSegmentWidth - TrigTable.scale(1)) + 1 + 4, Screen.centerYFor(1, optionCount) - 10, 6);
				}
			}
			break;
		}
		case 14:
			painter.setColor(0);
			painter.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
			Screen.drawSprite(painter, messageId, Screen2.screenWidth >> 1, (Screen2.screenHeight >> 1) - 20);
			break;
		case 15:
		{
			painter.setColor(35064);
			painter.fillRect(0, 0, Screen2.screenWidth, Screen2.screenHeight);
			// Drawing order gives the layering: clouds, birds 0–4, plane, birds 5–9.
			for (int i = 0; i < 10; i++)
			{
				if (cloudSprites[i][0] != 0)
				{
					cloudAnimation.setAnim(cloudSprites[i][0] - 1);
					cloudAnimation.draw(painter, cloudSprites[i][1], cloudSprites[i][2]);
				}
			}
			for (int i = 0; i < 5; i++)
				birdAnimations[i].draw(painter, flockX + birdOffsets[i][0], birdOffsets[i][1] + waveOffset(birdOffsets[i][2]));
			planeAnimation.draw(painter, planeX, planeY + waveOffset(0));
			for (int i = 5; i < 10; i++)
				birdAnimations[i].draw(painter, flockX + birdOffsets[i][0], birdOffsets[i][1] + waveOffset(birdOffsets[i][2]));
			switch (creditsPhase)
			{
			case 4:
				drawCreditsText(painter);
				if (UiLayout.jumpButton.isHovered())
					Screen.arrowRightPressed.draw(painter, Screen2.screenWidth - 40 - 9, (Screen2.screenHeight >> 1) - 1);
				else
					Screen.arrowRight.draw(painter, Screen2.screenWidth - 40, Screen2.screenHeight >> 1);
				break;
			case 3:
				Screen.drawSprite(painter, 79, staffX, staffY);
				break;
			case 5:
				drawCreditsText(painter);
				break;
			}
			drawFadeSlow(painter);
			break;
		}
		default:
			// Map layers back to front, skipped while lastState is 5, 15 or 4.
			if (lastState != 5 && lastState != 15 && lastState != 4)
			{
				MapView.drawBackground(painter);
				MapObject.renderBottom(painter);
				MapObject.renderMiddle(painter);
				MapView.drawBorders(painter);
				MapObject.renderPlayer(painter);
				MapObject.renderTop(painter);
				EffectPool.drawAll(painter);
				MapView.drawForeground(painter);
			}
			// HUD hidden during the title card. Softkeys are hidden over the pause menu, the
			// dialogs and once the goal has started.
			if (state != 16 && state != 17 && state != 18)
			{
				Player2.drawHud(painter);
				if (state != 1 && state != 10 && state != 11 && state != 8 && state != 9 && state != 26 && state != 27 && !StageProgress.isGoalStarted())
				{
					Screen.drawSoftkeys(painter);
				}
			}
			if (state == 1)
			{
				drawFadeSlow(painter);
				Player2.drawMenu(painter);
			}
			if (state == 26)
			{
				drawFadeSlow(painter);
				Screen.drawPanel(painter, (Screen2.screenWidth >> 1) + Player2.panelOffsetX, (Screen2.screenHeight >> 1) + Player2.panelOffsetY, Player2.panelWidth, Player2.panelHeight);
				TrigTable.drawRegion(painter, null, 0, 0, 0, 0, 0, Screen2.screenWidth >> 1, (Screen2.screenHeight >> 1) + Player2.panelOffsetY + Screen2.lineHeight, 3);
				Screen.drawSprite(painter, 119, Screen2.screenWidth >> 1, (Screen2.screenHeight >> 1) + Player2.panelOffsetY + 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset * Player2.menuCursor);
				Screen.drawSprite(painter, 113, (Screen2.screenWidth >> 1) - 56, (Screen2.screenHeight >> 1) + Player2.panelOffsetY + 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset
						* Player2.menuCursor);
				// Row i shows the count of item menuRows[i] from Screen.itemCounts, rows
				// Metrics.viewOffset apart.
				for (int i = 0; i < menuRows.length; i++)
				{
					int iconFrame;
					if (Screen.itemCounts[menuRows[i]] != 0)
					{
						int item;
						boolean usable;
						switch (item = menuRows[i])
						{
						case 0:
							usable = Player2.isShieldItemUsable();
							break;
						case 1:
						case 2:
							usable = Player2.isInvincibilityItemUsable();
							break;
						case 3:
							usable = Player2.isSpeedShoesItemUsable();
							break;
						default:
							usable = false;
							break;
						}
						if (!usable)
							iconFrame = 0;
						else
							iconFrame = 0;
					}
					else
						iconFrame = 0;
					TrigTable.drawRegion(painter, null, 0, iconFrame, 0, 0, 0, Screen2.screenWidth >> 1, (Screen2.screenHeight >> 1) + Player2.panelOffsetY + 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset * i, 6);
					painter.setColor(0);
					TrigTable.drawText(painter, (""
							+ '\u00d7'), Screen2.screenWidth >> 1, (Screen2.screenHeight >> 1) + Player2.panelOffsetY + 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset * i
							- Screen2.textHalfHeight, 17, 16777215, 4656650);
					TrigTable.drawText(painter, new StringBuffer().append("").append(Screen.itemCounts[menuRows[i]]).toString(), Screen2.screenWidth >> 1, (Screen2.screenHeight >> 1) + Player2.panelOffsetY
							+ 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset * i - Screen2.textHalfHeight, 24, 16777215, 4656650);
				}
				// The notice panel moves to y 0 when the item under the cursor has a count of 0
				// and toward Screen.offscreenY otherwise.
				if (Screen.itemCounts[menuRows[Player2.menuCursor]] == 0)
					itemNoticeY = TrigTable.approach(itemNoticeY, 0, 1, 3);
				else
					itemNoticeY = TrigTable.depart(itemNoticeY, 0, Screen.offscreenY, 1, 3);
				Screen.drawPanel(painter, Screen.cellMargin, itemNoticeY, Screen.innerWidth, 0);
				for (int i = 0; i < ((Object[])null).length; i++)
					TrigTable.drawString(painter, null, Screen2.screenWidth >> 1, itemNoticeY + 10 + i * Screen2.lineHeight, 17);
			}
			if (state == 27)
			{
				drawFadeSlow(painter);
				drawMenuFrame(painter, null);
			}
			// Title card over the dimmed map; the second act sprite is 15 + stage % 2, alternating
			// by stage.
			if (state == 16 || state == 17 || state == 18)
			{
				drawFadeSlow(painter);
				drawColumn(painter, titleCardParts[0][0], titleCardParts[0][1]);
				int rowX = titleCardParts[1][0];
				int rowY = titleCardParts[1][1];
				Screen.drawTileRow(painter, 2, rowX, rowY);
				drawScrollingRow(painter, StageProgress.getCurrentStage(), titleCardParts[2][0], titleCardParts[2][1]);
				int bannerX = titleCardParts[3][0];
				int bannerY = titleCardParts[3][1];
				Screen.drawSprite(painter, 122, bannerX, bannerY);
				int stage = StageProgress.getCurrentStage();
				int actX = titleCardParts[4][0];
				int actY = titleCardParts[4][1];
				Screen.drawSprite(painter, 14, actX, actY);
				Screen.drawSprite(painter, 15 + stage % 2, actX + 24, actY);
			}
			// Each confirmation state shows its own dialog string: 83, 84, 85 and 9.
			if (state == 8)
			{
				drawFadeSlow(painter);
				Screen.drawDialog(painter, 83);
			}
			if (state == 9)
			{
				drawFadeSlow(painter);
				Screen.drawDialog(painter, 84);
			}
			if (state == 10)
			{
				drawFadeSlow(painter);
				Screen.drawDialog(painter, 85);
			}
			if (state == 11)
			{
				drawFadeSlow(painter);
				Screen.drawDialog(painter, 9);
			}
			if (state == 12)
				Screen.drawSprite(painter, messageId, messageX, (Screen2.screenHeight >> 1) - 20);
			if (state == 13)
			{
				drawFadeSlow(painter);
				Screen.drawSprite(painter, messageId, Screen2.screenWidth >> 1, (Screen2.screenHeight >> 1) - 20);
			}
			if (state == 4)
				Player2.drawResult(painter);
			break;
		}
		// Outside the full-screen states, draw either the touch controls or the back button at x
		// width−45, y 164. The dialogs and message states get neither.
		if (state != 5 && state != 15 && state != 1 && state != 16 && state != 17 && state != 18 && state != 4)
			if (UiLayout.menuControls == null)
				drawTouchControls(painter);
			else if (state != 8 && state != 9 && state != 14 && state != 13 && state != 12 && state != 10 && state != 11)
				if (UiLayout.backButton.isHovered())
					Screen.drawTouchButton(painter, 6, Screen2.screenWidth - 79 + 34, 164);
				else
					Screen.drawTouchButton(painter, 5, Screen2.screenWidth - 79 + 34, 164);
		// The credits show the back button only in phase 5, when back is handled.
		if (state == 15 && creditsPhase > 4 && state != 1 && UiLayout.menuControls != null)
			if (UiLayout.backButton.isHovered())
				Screen.drawTouchButton(painter, 6, Screen2.screenWidth - 79 + 34, 164);
			else
				Screen.drawTouchButton(painter, 5, Screen2.screenWidth - 79 + 34, 164);
	}

	public final void onExit()
	{
		// Drops the loading image, ending animations and map objects, then requests garbage
		// collection.
		UiLayout.hidePause();
		loadingImage = null;
		planeAnimation = null;
		cloudAnimation = null;
		for (int i = 0; i < birdAnimations.length; i++)
			birdAnimations[i] = null;
		birdAnimations = null;
		MapObject.releaseAll();
		System.gc();
	}

	public final void onEnter()
	{
		UiLayout.showPause();
		// Image loaded once. tileStep is its width plus 20, and tileCount covers the screen plus
		// two. A 60-wide image on a 240 screen gives step 80 and count (240+79)/80+2 = 5. A load
		// failure is printed and the image stays null.
		if (loadingImage == null)
			try
			{
				loadingImage = Bitmap.loadImage(GameEngine.openResource("/title/loading.png"));
				tileStep = loadingImage.getWidth() + 20;
				tileCount = (Screen2.screenWidth + tileStep - 1) / tileStep + 2;
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		if (tips == null)
			tips = TrigTable.loadStrings("/tips");
		// A fresh tip is chosen on every entry.
		currentTipLines = null;
	}

	public static void useMappedMenu()
	{
		activeMenuMap = menuIndexMap;
	}

	// the bottom bar of the loading screen: the one bar tile row (bottomBarTiles[1]) nothing else draws
	private static void drawFooter(Painter painter)
	{
		Screen.drawTileRowAt(painter, 1, Screen2.screenHeight - (Screen.bottomBarHeight >> 1));
	}

	private static void drawColumn(Painter painter, int x, int y)
	{
		// Stacks ceil(height/32) copies of sprite 121, 32 px apart; 10 on a 320-high screen.
		for (int tile = 0; tile < (Screen2.screenHeight + 31) / 32; tile++)
			Screen.drawSprite(painter, 121, x, y + tile * 32);
	}

	private void drawScrollingRow(Painter painter, int stage, int x, int y)
	{
		// Shares scrollOffset with the loading ticker and advances it 3 px per call. It draws
		// bannerTileCount copies of the stage's frame shifted by x.
		scrollOffset += 3;
		scrollOffset %= Screen.bannerTileWidth;
		while (rowStartX - scrollOffset > 0)
			rowStartX -= Screen.bannerTileWidth;
		for (int column = 0; column < Screen.bannerTileCount; column++)
		{
			int tileX = rowStartX + column * Screen.bannerTileWidth;
			Screen.drawSprite(painter, StageProgress.getFrameId(stage), tileX - scrollOffset + x, y);
		}
	}

	public final void onPause()
	{
		// States 19, 1, 21, 22 and 24 are left as they are.
		if (state == 19 || state == 1 || state == 21 || state == 24 || state == 22)
			return;
		// Live play is pushed into the pause menu exactly as the pause button does. Every other
		// listed state keeps running and is remembered in lastState.
		if (state != 5 && state != 15 && state != 4 && state != 7 && state != 8 && state != 9 && state != 10 && state != 11 && state != 6 && state != 16
				&& state != 17 && state != 18 && state != 12 && state != 13 && state != 14)
		{
			Player2.onPause();
			state = 1;
			UiLayout.hidePause();
			MapObject.paused = true;
			Screen.setFade(0, 102);
			SoundManager.getInstance().stopBgm();
		}
		else
			lastState = state;
	}

	public final void onResume()
	{
		if (state == 19 || state == 1 || state == 21 || state == 24 || state == 22)
			return;
		// Restores the fade and hides arrows. Then options reset controls, credits restart their
		// music, the title card restarts stage music unless the goal is over, and dialogs reset
		// the choice to 1.
		if (state == 5 || state == 15 || state == 4 || state == 7 || state == 8 || state == 9 || state == 10 || state == 11 || state == 6 || state == 16
				|| state == 17 || state == 18)
		{
			lastState = -1;
			Screen.setFade(255, 0);
			UiLayout.hideArrows();
			switch (state)
			{
			case 7:
				UiLayout.clearInput();
				UiLayout.switchToMenuControls();
				return;
			case 15:
				SoundManager.getInstance().playBgmTrack(0, true);
				return;
			case 16:
			case 17:
			case 18:
				if (!StageProgress.isGoalTimerExpired())
					SoundManager.getInstance().playBgmTrack(StageProgress.getStageBgm(), true);
				break;
			case 8:
			case 9:
			case 10:
			case 11:
				selectedIndex = 1;
				return;
			}
		}
	}

	private void initOptions()
	{
		// Loads the saved volume into the single slot and starts the bar fully open, so the slider
		// responds at once.
		selectedOption = 0;
		setChoiceCount(optionCount);
		optionSelections[0] = SaveData.volume;
		rowShift = Metrics.viewOffset;
	}

	private void startFade(int request)
	{
		// Only the first request counts while a fade is pending. The fade goes to 255, then update
		// switches.
		if (!Screen.fadeEnabled)
		{
			Screen.fadeEnabled = true;
			Screen.setFade(0, 255);
			this.pendingRequest = request;
		}
	}

	private void updateClouds()
	{
		// Clouds drift right by speed 5, 4 or 3 by kind and free their slot once 75 px past the
		// right edge. A free slot spawns at x 0, random y in 20..height−40, and sets an 8–20 frame
		// delay, so at most one cloud spawns per delay.
		if (cloudSpawnDelay > 0)
			cloudSpawnDelay--;
		for (int i = 0; i < 10; i++)
		{
			if (cloudSprites[i][0] != 0)
			{
				cloudSprites[i][1] += cloudSpeeds[cloudSprites[i][0] - 1];
				if (cloudSprites[i][1] >= Screen2.screenWidth + 75)
					cloudSprites[i][0] = 0;
			}
			if (cloudSprites[i][0] == 0 && cloudSpawnDelay == 0)
			{
				cloudSprites[i][0] = Rand.randomRange(1, 3);
				cloudSprites[i][1] = 0;
				cloudSprites[i][2] = Rand.randomRange(20, Screen2.screenHeight - 40);
				cloudSpawnDelay = Rand.randomRange(8, 20);
			}
		}
	}

	private int waveOffset(int phase)
	{
		// Scales TrigTable.sin of waveAngle plus the slot's phase by 10/100, giving each bird its
		// own bob.
		return 10 * TrigTable.sin(waveAngle + phase) / 100;
	}

	private void drawCreditsText(Painter painter)
	{
		int top;
		// Centres the page vertically on staffY, but never above y 10. Five lines of 16 px on a
		// 320-high screen: staffY 91, top 91 − 40 = 51.
		if ((top = staffY - (wrappedStaffLines[staffPage].length * Screen2.lineHeight >> 1)) < 10)
			top = 10;
		for (int line = 0; line < wrappedStaffLines[staffPage].length; line++)
			TrigTable.drawText(painter, wrappedStaffLines[staffPage][line], staffX, top + Screen2.lineHeight * line, 17, 16777215, 0);
	}

	private void resumeGame()
	{
		// Unpauses and lifts the dim. Music, only while the goal timer runs: boss fight track 15
		// with speed-up or 9 without; speed-up outlasting invincibility uses the stage's speed-up
		// track, the reverse uses track 16, and otherwise the stage track plays.
		state = 0;
		MapObject.paused = false;
		Screen.setFade(102, 0);
		if (!StageProgress.isGoalTimerExpired())
			if (MapObject.bossFight)
			{
				if (Player2.speedUpTime > 0)
					SoundManager.getInstance().playBgmTrack(15, true);
				else
					SoundManager.getInstance().playBgmTrack(9, true);
			}
			else if (Player2.speedUpTime > 0 && Player2.speedUpTime > Player2.invincibleTime)
				SoundManager.getInstance().playBgmTrack(StageProgress.getSpeedUpBgm(), true);
			else if (Player2.invincibleTime > 0 && Player2.invincibleTime > Player2.speedUpTime)
				SoundManager.getInstance().playBgmTrack(16, true);
			else
				SoundManager.getInstance().playBgmTrack(StageProgress.getStageBgm(), true);
		UiLayout.showPause();
		UiLayout.clearInput();
		UiLayout.restoreGameControls();
		UiLayout.hideArrows();
	}

	static
	{
		// Options have one row, label 54, whose values are volumeLabels.
		soundLabels = new int[] { 55, 144 };
		optionValueLabels = new int[][] { volumeLabels };
		int[] singleKind = { 54 };
		optionRows = singleKind;
		optionCount = singleKind.length;
		sliderOpen = false;
		cloudSpeeds = new int[] { 5, 4, 3 };
		staffLines = null;
		wrappedStaffLines = null;
		staffColors = new int[] { 16777024, 16756912, 11599680, 16756800 };
		// Credit text centre at two sevenths of the height, e.g. 91 on a 320-high screen.
		staffY = ((Screen2.screenHeight << 1) / 7);
		menuRows = new int[] { 0, 1, 3 };
		menuSizes = new int[] { 5, 3, 5 };
		panelX = (Screen2.screenWidth - 32 >> 1);
		screenHeight = Screen2.screenHeight;
		unusedCounter = 0;
	}
}
