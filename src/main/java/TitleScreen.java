public final class TitleScreen extends Screen
{
	public static byte state2 = 2;
	private int messageId = 0;
	private int messageX = 0;
	private Bitmap loadingImage;
	private int frame;
	private int waitCounter;
	public static boolean inCredits;
	private int[][] spritePositions = new int[5][4];
	private static int tileStep;
	private static int tileCount;
	public static boolean pendingFlag = false;
	public static boolean extraFlag = false;
	private static int[] menuIndexes = { 0, 1, 2, 3, 4 };
	private static int[] menuIndexMap = { 0, 3, 4, 1, 5 };
	private static int[] activeMenuMap;
	public static int scrollOffset2 = 0;
	private AnimationPlayer sonicAnimation;
	private static String[] tips;
	private static String[] currentTipLines;
	private int textPadding = 16;
	private int textOffsetY = 0;
	private int textTargetY = Screen2.textTop;
	private int textTargetY2 = Screen2.textBoxHeight;
	private int timer;
	private int cloudPhase = 0;
	private byte lastState;
	private static int selectedOption;
	private static int[] frameTable = { 55, 58, 58, 58, 57, 57, 57, 57, 56, 56, 56 };
	private static int[] frameTableCopy;
	private static int[] extraFrames;
	private static int[][] optionValues;
	private static int[][] optionValuesAlt;
	private static int[] optionKindsCopy;
	private static int[] optionKinds;
	private static int optionCount;
	private int[] optionSelections = new int[optionCount];
	private static boolean rowIsSelected;
	private int rowShift = 0;
	private byte optionRepeatCounter = 5;
	private int pendingRequest;
	private AnimationPlayer planeAnimation;
	private AnimationPlayer cloudAnimation;
	private AnimationPlayer[] birdAnimations = new AnimationPlayer[10];
	private int[][] cloudSprites = new int[10][3];
	private int delayCounter;
	private byte creditsPhase;
	private static int[] cloudSpeeds;
	private int cloudSpawnDelay = 0;
	private int planeX;
	private int planeY;
	private int[][] creditsSprites = new int[10][3];
	private int creditsX;
	private int waveAngle;
	public static String[] staffLines;
	private static String[][] wrappedStaffLines;
	private int menuHighlight;
	private int creditsLineIndex;
	private int holdTimer;
	private static int[] paletteColors;
	private int creditsScrollX;
	private boolean scrollingDown;
	private boolean scrollDone;
	private static int titleY;
	private static int[] menuRows;
	private static int[] menuRowsB;
	private static int[] menuSizes;
	private static int panelX;
	private static int screenHeight;
	private static int unusedCounter;

	public TitleScreen()
	{
		state2 = 5;
		Screen.setScreenSize(255, 0);
		Screen.fadeEnabled = false;
		if (staffLines == null)
			staffLines = TrigTable.loadStrings("/staff");
	}

	public final void update()
	{
		TitleScreen self = this;
		if (Screen.fadeEnabled && Screen.isFadeDone())
		{
			Screen.setState(self.pendingRequest);
			Screen.setScreenSize(255, 0);
			return;
		}
		l1: switch (state2)
		{
		case 0:
			if (!StageProgress.isFlagAStarted() && !MapObject.paused)
				Player2.updateClock();
			MapObject.updateObjects();
			StageProgress.tickTimers();
			if (UiLayout.pauseButton.consumeTouch() && !StageProgress.isFlagAStarted())
			{
				Player2.onPause();
				state2 = 1;
				UiLayout.hidePause();
				MapObject.paused = true;
				Screen.setScreenSize(0, 102);
				SoundManager.getInstance().stopBgm();
				UiLayout.clearInput();
				UiLayout.clearTouch();
			}
			if (!StageProgress.isTimerAExpired())
			{
				Player2.handleInput();
				timer = 0;
				Player2.ended = false;
				StageProgress.hasProgress = true;
				Player2.cleared = false;
			}
			else
				state2 = 4;
			if (StageProgress.isTimerBExpired())
			{
				state2 = 5;
				UiLayout.clearInput();
				UiLayout.clearTouch();
				Screen.setScreenSize(255, 0);
				return;
			}
			if (StageProgress.isTimerCExpired())
			{
				TitleScreen self1 = this;
				Screen.pendingFade = true;
				state2 = 12;
				self1.messageId = 78;
				SoundManager.getInstance().stopBgm();
				SoundManager.getInstance().playBgmTrack(6, false);
				self1.messageX = Screen2.width + 30;
				UiLayout.clearInput();
				UiLayout.clearTouch();
			}
			if (StageProgress.isDisabled())
			{
				Screen.exitRequested = true;
				state2 = 12;
				messageX = Screen2.width + 30;
				if (!StageProgress.isTimerCExpired())
					messageId = 136;
				else
				{
					Screen.exitRequested = false;
					Screen.pendingFade = true;
					SoundManager.getInstance().stopBgm();
					SoundManager.getInstance().playBgmTrack(6, false);
				}
				UiLayout.clearInput();
				UiLayout.clearTouch();
			}
			if (Screen.pendingFade)
			{
				messageId = 78;
				return;
			}
			break;
		case 1:
		{
			TitleScreen self1 = this;
			UiLayout.clearTouch();
			if (MapObject.loadTicks == 0)
			{
				scrollOffset2 = 25;
				UiLayout.showSettings(false);
			}
			else if (MapObject.loadTicks == 1)
			{
				scrollOffset2 = 0;
				UiLayout.showSettings(true);
			}
			if (MapObject.loadTicks == 0)
			{
				if ((UiLayout.listItem1.consumeTouch() && Player2.menuCursor == 0 + Player2.menuOffset) || (UiLayout.listItem2.consumeTouch() && Player2.menuCursor == 1 + Player2.menuOffset)
						|| (UiLayout.listItem3.consumeTouch() && Player2.menuCursor == 2 + Player2.menuOffset) || (UiLayout.listItem4.consumeTouch() && Player2.menuCursor == 3 + Player2.menuOffset) || (UiLayout.listItem5.consumeTouch()
						&& Player2.menuCursor == 4 + Player2.menuOffset))
				{
					switch (activeMenuMap[Player2.menuCursor])
					{
					case 1:
						state2 = 10;
						self1.selectedIndex = 1;
						break;
					case 5:
						state2 = 11;
						self1.selectedIndex = 1;
						break;
					case 0:
						self1.resumeGame();
						break;
					case 3:
						self1.initOptions();
						state2 = 7;
						break;
					case 4:
						self1.openInfo();
						state2 = 6;
						break;
					case 2:
					{
						int choice = 1;
						Player2.menuCursor = 0;
						state2 = 23;
						TrigTable.resetFont();
						UiLayout.hideArrows();
					}
						break;
					}
					SoundManager.getInstance().playSe(0);
					UiLayout.hideSettings(false);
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
			else if (MapObject.loadTicks == 1)
				if ((UiLayout.listItem1.consumeTouch() && Player2.menuCursor == 0 + Player2.menuOffset) || (UiLayout.listItem2.consumeTouch() && Player2.menuCursor == 1 + Player2.menuOffset)
						|| (UiLayout.listItem3.consumeTouch() && Player2.menuCursor == 2 + Player2.menuOffset) || (UiLayout.listItem4.consumeTouch() && Player2.menuCursor == 3 + Player2.menuOffset) || (UiLayout.listItem5.consumeTouch()
						&& Player2.menuCursor == 4 + Player2.menuOffset) || (UiLayout.listItem6.consumeTouch() && Player2.menuCursor == 5 + Player2.menuOffset)
						|| (UiLayout.listItem7.consumeTouch() && Player2.menuCursor == 6 + Player2.menuOffset))
				{
					switch (Player2.menuCursor)
					{
					case 0:
						self1.resumeGame();
						break;
					case 1:
						state2 = 8;
						self1.selectedIndex = 1;
						break;
					case 2:
						state2 = 9;
						self1.selectedIndex = 1;
						break;
					case 5:
						state2 = 10;
						self1.selectedIndex = 1;
						break;
					case 6:
						state2 = 11;
						self1.selectedIndex = 1;
						break;
					case 3:
						self1.initOptions();
						state2 = 7;
						self1.selectedIndex = 0;
						break;
					case 4:
						self1.openInfo();
						state2 = 6;
						self1.selectedIndex = 0;
						break;
					}
					UiLayout.hideSettings(true);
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
			TitleScreen self1 = this;
			if (Player2.ended)
			{
				self1.timer++;
				if (self1.timer == 1 && MapObject.loadTicks == 1)
					Player2.onStageEnd();
				if (self1.timer == 2)
					SoundManager.getInstance().playSe(2);
				if (self1.timer > 20 && self1.timer == 21)
				{
					if (MapObject.loadTicks == 0)
					{
						StageProgress.advanceStage();
						if (StageProgress.isGameCleared())
							Screen.loadRequested = true;
						else
						{
							state2 = 5;
							Screen.setScreenSize(255, 0);
						}
					}
					else if (MapObject.loadTicks == 1)
					{
						self1.startFade(3);
						UiLayout.clearInput();
						UiLayout.clearTouch();
					}
					StageProgress.clearResult();
				}
			}
			MapObject.updateObjects();
			StageProgress.tickTimers();
			if (StageProgress.isFlagAStarted() && StageProgress.hasProgress)
			{
				StageProgress.hasProgress = false;
				Player2.startGoal();
			}
			if (Screen.loadRequested)
			{
				Screen.fadeEnabled = false;
				Screen.setScreenSize(255, 0);
				TitleScreen self2 = this;
				self1.planeAnimation = new Animation("/animation/ending_plane").createPlayer();
				self2.cloudAnimation = new Animation("/animation/ending_cloud").createPlayer();
				Animation birdAnim = new Animation("/animation/ending_bird");
				for (int i = 0; i < 10; i++)
					self2.birdAnimations[i] = birdAnim.createPlayer();
				self2.creditsPhase = 0;
				self2.cloudSpawnDelay = 0;
				self2.delayCounter = 20;
				TitleScreen self3 = self2;
				self2.planeX = Screen2.width + 60;
				self3.planeY = (Screen2.height << 2) / 5;
				TitleScreen self4 = self2;
				for (int i = 4; i >= 0; i--)
				{
					self4.creditsSprites[i][1] = self4.planeY - 10 * (5 - i) - 30;
					self4.creditsSprites[i][0] = 10 * (5 - i);
					self4.creditsSprites[i][2] = Rand.randomInt(360);
				}
				for (int i = 5; i < 10; i++)
				{
					self4.creditsSprites[i][1] = self4.planeY - 14 * (4 - i) - 15;
					self4.creditsSprites[i][0] = -14 * (4 - i);
					self4.creditsSprites[i][2] = Rand.randomInt(360);
				}
				self4.creditsX = Screen2.width + 30;
				TitleScreen self5 = self2;
				if (wrappedStaffLines == null)
				{
					wrappedStaffLines = new String[staffLines.length + 3 - 1][];
					int i = 0;
					int i1 = 0;
					while (i < staffLines.length)
					{
						// entry 18 holds several '|'-separated names, split into pages of four
						if (i == 18)
						{
							String s = staffLines[i];
							int i2 = 0;
							StringBuffer buffer = new StringBuffer();
							while (s.indexOf("|") != -1)
							{
								buffer.append(s.substring(0, s.indexOf("|")));
								if (i2 % 4 == 3)
								{
									wrappedStaffLines[i1 + i2 / 4] = TrigTable.wrapText(buffer.toString(), Screen2.width - 20);
									buffer = new StringBuffer();
								}
								else
									buffer.append("|");
								s = s.substring(s.indexOf("|") + 1, s.length());
								i2++;
							}
							buffer.append(s);
							wrappedStaffLines[i1 + i2 / 4] = TrigTable.wrapText(buffer.toString(), Screen2.width - 20);
							i1 = i1 + 3 - 1;
						}
						else
							wrappedStaffLines[i1] = TrigTable.wrapText(staffLines[i], Screen2.width - 20);
						i++;
						i1++;
					}
				}
				self5.menuHighlight = Rand.randomInt(paletteColors.length);
				self5.creditsLineIndex = 0;
				self5.creditsScrollX = -Screen2.width >> 1;
				self5.scrollingDown = false;
				SoundManager.getInstance().playBgmTrack(0, true);
				state2 = 15;
				StageProgress.insertScore(Player2.getScore());
				StageProgress.saveProgress();
				Screen.loadRequested = false;
				UiLayout.clearInput();
				UiLayout.clearTouch();
			}
		}
			return;
		case 5:
			inCredits = true;
			if (StageProgress.runStep())
			{
				UiLayout.showPause();
				Screen.pendingFade = false;
				state2 = 16;
				Player2.setArea(0, (Screen2.height >> 1) - 10, 20, Screen2.width, 40);
				frame = 0;
				spritePositions[0][0] = -40;
				spritePositions[0][1] = 0;
				spritePositions[0][2] = 0;
				spritePositions[0][3] = 0;
				spritePositions[1][0] = 0;
				spritePositions[1][1] = (Screen2.height >> 1) + 56;
				spritePositions[1][2] = 0;
				spritePositions[1][3] = 0;
				spritePositions[2][0] = 48;
				spritePositions[2][1] = (Screen2.height >> 1) + 56;
				spritePositions[2][2] = 0;
				spritePositions[2][3] = 0;
				spritePositions[3][0] = 28;
				spritePositions[3][1] = -116;
				spritePositions[3][2] = 0;
				spritePositions[3][3] = 0;
				spritePositions[4][0] = (Screen2.width >> 1) + 78 - (Screen2.width <= 208 ? 20 : 0);
				spritePositions[4][1] = Screen2.height + Metrics.viewOffset;
				spritePositions[4][2] = 0;
				spritePositions[4][3] = 0;
				Screen.setScreenSize(0, 102);
				UiLayout.showBanner();
				UiLayout.clearInput();
				UiLayout.resetPointer();
			}
			return;
		case 6:
			handleOptionInput();
			if (UiLayout.dpadUp.consumeTouch())
			{
				state2 = 1;
				MapObject.paused = true;
				UiLayout.hideArrows();
				SoundManager.getInstance().playSe(1);
			}
			return;
		case 7:
		{
			TitleScreen self1 = this;
			boolean moveUp = false;
			boolean moveDown = false;
			boolean decrease = false;
			boolean increase = false;
			UiLayout.showInput();
			if (self1.rowShift == Metrics.viewOffset)
				rowIsSelected = true;
			else
				rowIsSelected = false;
			if (UiLayout.isPressed(UiLayout.maskB) || (UiLayout.inputField.consumeTouch() && selectedOption == 1))
			{
				moveUp = true;
				moveDown = false;
				decrease = false;
				increase = false;
			}
			if (UiLayout.isPressed(UiLayout.maskC) || (UiLayout.confirmButton.consumeTouch() && selectedOption == 0))
			{
				moveUp = false;
				moveDown = true;
				decrease = false;
				increase = false;
			}
			if (rowIsSelected)
			{
				if (UiLayout.isReleased(UiLayout.maskA) || UiLayout.decButton.consumeTouch())
				{
					moveUp = false;
					moveDown = false;
					decrease = true;
					increase = false;
				}
				else if (UiLayout.isReleased(UiLayout.maskD) || UiLayout.incButton.consumeTouch())
				{
					moveUp = false;
					moveDown = false;
					decrease = false;
					increase = true;
				}
			}
			else if (UiLayout.fieldBackground.consumeTouch())
			{
				self1.optionSelections[selectedOption]++;
				self1.optionSelections[selectedOption] %= optionValuesAlt[selectedOption].length;
				if (SaveData.lives == 0)
					self1.optionSelections[selectedOption] = 0;
				switch (optionKinds[selectedOption])
				{
				case 143:
					if (SaveData.lives == 0)
						self1.optionSelections[selectedOption] = 0;
					SaveData.slot = self1.optionSelections[selectedOption];
					SoundManager.getInstance().setSeMode(SaveData.slot);
					SoundManager.getInstance().playSe(0);
					break;
				}
			}
			if (UiLayout.fieldBackground.consumeTouch())
				UiLayout.fieldBackground.refresh();
			if (UiLayout.isPressed(524288))
				UiLayout.hideInput();
			else if (moveUp)
				selectedOption = ((selectedOption = --selectedOption + optionCount) % optionCount);
			else if (moveDown)
				selectedOption = ((selectedOption = ++selectedOption + optionCount) % optionCount);
			if (self1.rowShift == Metrics.viewOffset && (decrease | increase))
			{
				if (decrease)
				{
					if (self1.optionRepeatCounter == 5 || self1.optionRepeatCounter == 0)
					{
						self1.optionSelections[selectedOption]--;
						if (self1.optionSelections[selectedOption] < 0)
							self1.optionSelections[selectedOption] = 0;
					}
				}
				else if (increase)
					if (self1.optionRepeatCounter == 5 || self1.optionRepeatCounter == 0)
					{
						self1.optionSelections[selectedOption]++;
						if (self1.optionSelections[selectedOption] >= optionValuesAlt[selectedOption].length)
							self1.optionSelections[selectedOption] = optionValuesAlt[selectedOption].length - 1;
					}
				if (optionKinds[selectedOption] == 54)
				{
					if ((SaveData.lives = self1.optionSelections[selectedOption]) == 0)
						SaveData.slot = 0;
					else
						SaveData.slot = 1;
					SoundManager.getInstance().setSeVolume(SaveData.lives);
					SoundManager.getInstance().setSeMode(SaveData.slot);
					SoundManager.getInstance().playSe(0);
				}
				if (self1.optionRepeatCounter > 0)
					self1.optionRepeatCounter--;
			}
			else
				self1.optionRepeatCounter = 5;
			if (UiLayout.dpadUp.consumeTouch())
			{
				state2 = 1;
				UiLayout.hideInput();
				MapObject.paused = true;
				UiLayout.hideArrows();
				SoundManager.getInstance().playSe(1);
			}
		}
			return;
		case 8:
			switch (handleChoiceInput())
			{
			case 0:
				state2 = 5;
				Screen.setScreenSize(255, 0);
				break l1;
			case 1:
			case 400:
				state2 = 1;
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
				state2 = 1;
				MapObject.paused = true;
				break;
			}
			return;
		case 10:
			switch (handleChoiceInput())
			{
			case 0:
				if (MapObject.loadTicks == 1)
					StageProgress.saveProgress();
				Player2.prepareExit();
				startFade(2);
				UiLayout.hidePause();
				break l1;
			case 1:
			case 400:
				state2 = 1;
				MapObject.paused = true;
				break;
			}
			return;
		case 11:
			switch (handleChoiceInput())
			{
			case 0:
				if (MapObject.loadTicks == 1)
					StageProgress.saveProgress();
				Player2.prepareExit();
				UiLayout.hideDpad();
				Screen.release();
				break l1;
			case 1:
			case 400:
				state2 = 1;
				MapObject.paused = true;
				break;
			}
			return;
		case 12:
			if (messageX - 25 < Screen2.width >> 1)
			{
				messageX = Screen2.width;
				Screen.setScreenSize(0, 255);
				state2 = 13;
				return;
			}
			messageX -= 25;
			return;
		case 13:
			if (Screen.isFadeDone())
			{
				state2 = 14;
				waitCounter = 0;
				return;
			}
			break;
		case 14:
			if (Screen.isFadeDone())
			{
				if (Screen.pendingFade)
				{
					SoundManager.getInstance();
					if ((!SoundManager.isMuted() && SaveData.lives != 0) || (SaveData.lives == 0 && waitCounter == 128))
					{
						if (MapObject.loadTicks == 0)
						{
							startFade(4);
							StageProgress.insertScore(Player2.getScore());
							StageProgress.saveProgress();
						}
						else if (MapObject.loadTicks == 1)
							startFade(3);
						UiLayout.clearInput();
						UiLayout.clearTouch();
					}
					else
						waitCounter++;
				}
				if (Screen.exitRequested)
				{
					state2 = 5;
					Screen.setScreenSize(255, 0);
					return;
				}
			}
			break;
		case 15:
		{
			TitleScreen self1 = this;
			if (delayCounter > 0)
				self1.delayCounter--;
			TitleScreen self2 = self1;
			self1.waveAngle += 10;
			self2.waveAngle %= 360;
			self1.updateClouds();
			switch (self1.creditsPhase)
			{
			case 0:
				if (self1.delayCounter == 0)
				{
					self1.creditsPhase = 1;
					return;
				}
				break;
			case 1:
			{
				TitleScreen self3 = self1;
				self1.planeX -= 2;
				if (self3.planeX < Screen2.width >> 1)
					self3.planeX = Screen2.width >> 1;
				if (self1.planeX == Screen2.width >> 1)
				{
					self1.creditsPhase = 2;
					return;
				}
			}
				break;
			case 2:
			{
				TitleScreen self3 = self1;
				self1.creditsX -= 2;
				boolean i;
				if (self3.creditsX < (Screen2.width >> 1) + 30)
				{
					self3.creditsX = (Screen2.width >> 1) + 30;
					i = true;
				}
				else
					i = false;
				if (i)
				{
					self1.creditsPhase = 3;
					return;
				}
			}
				break;
			case 3:
				if (self1.holdTimer > 0)
					self1.holdTimer--;
				if (self1.holdTimer == 0)
					self1.scrollDone = true;
				if (self1.scrollDone)
				{
					if (self1.scrollingDown)
					{
						self1.creditsScrollX = TrigTable.depart(self1.creditsScrollX, Screen2.width >> 1, Screen2.width * 3 >> 1, 1, 3);
						if (self1.creditsScrollX == Screen2.width * 3 >> 1)
						{
							self1.scrollingDown = false;
							self1.creditsScrollX = -Screen2.width >> 1;
							self1.creditsPhase = 4;
							UiLayout.clearInput();
							UiLayout.clearTouch();
							return;
						}
					}
					else
					{
						self1.creditsScrollX = TrigTable.approach(self1.creditsScrollX, Screen2.width >> 1, 1, 3);
						if (self1.creditsScrollX == Screen2.width >> 1)
						{
							self1.scrollingDown = true;
							self1.holdTimer = 45;
							self1.scrollDone = false;
							return;
						}
					}
				}
				break;
			case 4:
			{
				TitleScreen self3 = self1;
				if (self1.holdTimer > 0)
					self3.holdTimer--;
				if (self3.holdTimer > 0 && UiLayout.dpadDown.isHovered())
					self3.holdTimer = 0;
				if (self3.holdTimer == 0 && self3.creditsLineIndex < staffLines.length + 3 - 1 - 1)
					self3.scrollDone = true;
				if (self3.scrollDone)
				{
					if (self3.scrollingDown)
					{
						self3.creditsScrollX = TrigTable.depart(self3.creditsScrollX, Screen2.width >> 1, Screen2.width * 3 >> 1, 1, 3);
						if (self3.creditsScrollX == Screen2.width * 3 >> 1)
						{
							self3.scrollingDown = false;
							self3.creditsScrollX = -Screen2.width >> 1;
							self3.creditsLineIndex++;
							self3.menuHighlight += Rand.randomRange(1, paletteColors.length - 1);
							self3.menuHighlight %= paletteColors.length;
						}
					}
					else
					{
						self3.creditsScrollX = TrigTable.approach(self3.creditsScrollX, Screen2.width >> 1, 1, 3);
						if (self3.creditsScrollX == Screen2.width >> 1)
						{
							self3.scrollDone = false;
							self3.scrollingDown = true;
							self3.holdTimer = 45;
						}
					}
				}
				if (!self1.scrollDone && self1.holdTimer == 0 && self1.creditsLineIndex >= staffLines.length - 1)
				{
					self1.creditsPhase = 5;
					return;
				}
			}
				break;
			case 5:
				if (UiLayout.dpadUp.consumeTouch())
				{
					SoundManager.getInstance().stopBgm();
					self1.startFade(4);
					TitleScreen2.pendingAction = true;
				}
				break;
			}
		}
			break;
		case 16:
			if (frame < 10)
				frame++;
			else
			{
				TitleScreen self1 = this;
				currentTipLines = null;
				self1.sonicAnimation = null;
				state2 = 17;
			}
			if (frame >= 1 && frame <= 3)
				spritePositions[0][2] = 30;
			else
				spritePositions[0][2] = 0;
			if (frame >= 5 && frame <= 7)
				spritePositions[1][2] = -97;
			else
				spritePositions[1][2] = 0;
			if (frame >= 5 && frame <= 7)
				spritePositions[2][2] = -7;
			else if (frame >= 8 && frame <= 10)
				spritePositions[2][2] = -7;
			else
				spritePositions[2][2] = 0;
			if (frame >= 8 && frame <= 9)
				spritePositions[3][3] = 75;
			else
				spritePositions[3][3] = 0;
			if (frame <= 8)
				spritePositions[4][3] = 0;
			else if (frame == 9 || frame == 10)
				spritePositions[4][3] = -60;
			if (spritePositions[0][0] + spritePositions[0][2] > 40)
				spritePositions[0][0] = 40;
			else
				spritePositions[0][0] += spritePositions[0][2];
			spritePositions[0][1] += spritePositions[0][3];
			spritePositions[1][0] += spritePositions[1][2];
			if (spritePositions[1][0] < 0)
				spritePositions[1][0] = 0;
			spritePositions[1][1] += spritePositions[1][3];
			spritePositions[2][0] += spritePositions[2][2];
			while (spritePositions[2][0] < 0)
				spritePositions[2][0] += Screen.panelHeight;
			spritePositions[2][0] %= Screen.panelHeight;
			spritePositions[2][1] += spritePositions[2][3];
			spritePositions[3][0] += spritePositions[3][2];
			if (spritePositions[3][1] + spritePositions[3][3] > 20)
				spritePositions[3][1] = 20;
			else
				spritePositions[3][1] += spritePositions[3][3];
			spritePositions[4][0] += spritePositions[4][2];
			if (spritePositions[4][1] + spritePositions[4][3] < (Screen2.height >> 1) + 56 + Metrics.viewOffset)
				spritePositions[4][1] = (Screen2.height >> 1) + 56 + Metrics.viewOffset;
			else
				spritePositions[4][1] += spritePositions[4][3];
			if (state2 == 17)
				frame = 0;
			MapView.snapToTarget();
			MapObject.updateObjects();
			return;
		case 17:
			if (frame < 48)
				frame++;
			else
				state2 = 18;
			spritePositions[2][2] = -7;
			spritePositions[4][3] = 0;
			spritePositions[0][0] += spritePositions[0][2];
			spritePositions[0][1] += spritePositions[0][3];
			spritePositions[1][0] += spritePositions[1][2];
			spritePositions[1][1] += spritePositions[1][3];
			spritePositions[2][0] += spritePositions[2][2];
			while (spritePositions[2][0] < 0)
				spritePositions[2][0] += Screen.panelHeight;
			spritePositions[2][0] %= Screen.panelHeight;
			spritePositions[2][1] += spritePositions[2][3];
			spritePositions[3][0] += spritePositions[3][2];
			spritePositions[3][1] += spritePositions[3][3];
			spritePositions[4][0] += spritePositions[4][2];
			spritePositions[4][1] += spritePositions[4][3];
			if (UiLayout.isAnyKeyPressed())
				state2 = 18;
			if (state2 == 18)
				frame = 0;
			MapView.snapToTarget();
			MapObject.updateObjects();
			return;
		case 18:
			if (frame < 3)
				frame++;
			else
			{
				state2 = 0;
				inCredits = false;
			}
			spritePositions[0][2] = -30;
			spritePositions[1][2] = 0;
			spritePositions[2][2] = -105;
			spritePositions[3][3] = -75;
			spritePositions[4][3] = 45;
			spritePositions[0][0] += spritePositions[0][2];
			spritePositions[0][1] += spritePositions[0][3];
			spritePositions[1][0] += spritePositions[1][2];
			spritePositions[1][1] += spritePositions[1][3];
			spritePositions[2][0] += spritePositions[2][2];
			spritePositions[2][1] += spritePositions[2][3];
			spritePositions[3][0] += spritePositions[3][2];
			spritePositions[3][1] += spritePositions[3][3];
			spritePositions[4][0] += spritePositions[4][2];
			spritePositions[4][1] += spritePositions[4][3];
			if (state2 == 0)
			{
				frame = 0;
				Screen.setScreenSize(102, 0);
			}
			MapView.snapToTarget();
			MapObject.updateObjects();
			return;
		default:
			break;
		}
	}

	public final void draw(Painter painter)
	{
		switch (state2)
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
			int i = Screen2.height * 3 / 4;
			Painter painter1 = painter;
			TitleScreen self = this;
			int i1 = i;
			Painter painter2 = painter1;
			TitleScreen self1 = this;
			Screen.drawPanel(painter2, Screen2.width - Screen2.panelWidth >> 1, (Screen2.height >> 2) - 16, Screen2.panelWidth, (Screen2.height >> 1) + 16);
			if (currentTipLines == null)
			{
				currentTipLines = TrigTable.wrapText(tips[Rand.randomRange(0, tips.length - 1)], Screen2.panelWidth - self1.textPadding);
				TrigTable.resetFont();
			}
			else
			{
				painter2.setColor(0);
				TrigTable.drawString(painter2, Screen.strings[154], Screen2.width - Screen2.panelWidth + self1.textPadding >> 1, (Screen2.height >> 2) - 8 + self1.textOffsetY, 0);
				TrigTable.drawWrapped(painter2, currentTipLines, Screen2.width - Screen2.panelWidth + self1.textPadding >> 1, (Screen2.height >> 2) - 8 + self1.textTargetY,
						Screen2.panelWidth - self1.textPadding, Screen2.height >> 1, self1.textTargetY2, false, 16777215, 4656650, 0);
			}
			if (self1.sonicAnimation == null)
				self1.sonicAnimation = new Animation("/animation/sonic_look").createPlayer(0, true, 0);
			else
				self1.sonicAnimation.draw(painter2, (Screen2.width - Screen2.panelWidth >> 1) + (Screen2.width > 240 ? -15 : 25), i1 - Screen.bottomBarHeight * 3 / 4);
			Screen.drawTileRowAt(painter1, 0, i);
			self.scrollOffset += 3;
			self.scrollOffset %= tileStep;
			int i2;
			for (i2 = 0; i2 - self.scrollOffset > 0; i2 -= tileStep)
			{
			}
			for (int i3 = 0; i3 < tileCount; i3++)
			{
				int i4 = i2 + i3 * tileStep;
				painter1.drawImage(self.loadingImage, i4 - self.scrollOffset, i, 3);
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
			Painter painter1 = painter;
			TitleScreen self = this;
			drawScrollingRow(painter1, 5);
			for (int i = 0; i < optionCount; i++)
			{
				if (self.rowShift != 0 && self.rowShift == Metrics.viewOffset)
				{
					if (UiLayout.decButton.isHovered() && i == 0 && selectedOption == 0)
					{
						painter1.setClip((Screen2.width >> 1) - 66, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) + 12, 30, 25);
						Player2.buttonPressedSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) - -16);
						painter1.setClip((Screen2.width >> 1) + 35, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) + 12, 30, 25);
						Player2.buttonSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) - -16);
					}
					else if (UiLayout.incButton.isHovered() && i == 0 && selectedOption == 0)
					{
						painter1.setClip((Screen2.width >> 1) - 66, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) + 12, 30, 25);
						Player2.buttonSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) - -16);
						painter1.setClip((Screen2.width >> 1) + 35, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) + 12, 30, 25);
						Player2.buttonPressedSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) - -16);
					}
					else
					{
						painter1.setClip((Screen2.width >> 1) + 35, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) + 12, 30, 25);
						Player2.buttonSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) - -16);
						painter1.setClip((Screen2.width >> 1) - 66, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) + 12, 30, 25);
						Player2.buttonSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0) - -16);
					}
					painter1.setClip(0, 0, 432, 240);
				}
				else if ((UiLayout.decButton.isHovered() || UiLayout.incButton.isHovered() || UiLayout.fieldBackground.isHovered()) && i == 1)
					Player2.buttonPressedSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0));
				else
				{
					if (UiLayout.inputField.isHovered() && i == 0)
						Player2.buttonPressedSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0));
					else
						Player2.buttonSprite.draw(painter1, Screen2.width >> 1, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0));
				}
				Screen.drawLabel(painter1, optionKinds[i], (Screen2.width >> 1) - 70, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0), 20);
				Screen.drawLabel(painter1, optionValuesAlt[i][self.optionSelections[i]], (Screen2.width >> 1) + 75, Screen.centerYFor(i, optionCount)
						+ (i > 0 ? self.rowShift : 0), 24);
				if (i == selectedOption)
					Screen.drawSprite(painter1, 113, (Screen2.width >> 1) - 90, Screen.centerYFor(i, optionCount) + (i > 0 ? self.rowShift : 0));
			}
			if (optionKinds[selectedOption] == 54)
				self.rowShift = TrigTable.approach(self.rowShift, Metrics.viewOffset, 1, 3, 2);
			else
				self.rowShift = TrigTable.approach(self.rowShift, 0, 1, 3, 2);
			if (self.rowShift != 0)
			{
				painter1.setColor(0);
				if (self.rowShift == Metrics.viewOffset)
				{
					int b1 = SaveData.lives;
					for (int i = 0; i < 10; i++)
						TrigTable.drawRegion(painter1, Screen.volumeImage, i < b1 ? 0 : Screen.gridCols, 0, Screen.gridCols, TrigTable.roundUp(Screen.volumeImage.getHeight(), true), 0, Screen.originX
								+ (Screen.gridCols - TrigTable.scale(1)) * i, Screen.centerYFor(1, optionCount) - 10, 6);
					TrigTable.drawRegion(painter1, Screen.volumeImage, (Screen.gridCols << 1) + Screen.gridRowSpacing, 0, Screen.gridRowSpacing, TrigTable.roundUp(
							Screen.volumeImage.getHeight(), true), 0, Screen.originX - 4, Screen.centerYFor(1, optionCount) - 10, 10);
					TrigTable.drawRegion(painter1, Screen.volumeImage, Screen.gridCols << 1, 0, Screen.gridRowSpacing, TrigTable.roundUp(Screen.volumeImage.getHeight(), true), 0, Screen.originX
							+ 10 * (Screen.gridCols - TrigTable.scale(1)) + 1 + 4, Screen.centerYFor(1, optionCount) - 10, 6);
				}
			}
			break;
		}
		case 14:
			painter.setColor(0);
			painter.fillRect(0, 0, Screen2.width, Screen2.height);
			Screen.drawSprite(painter, messageId, Screen2.width >> 1, (Screen2.height >> 1) - 20);
			break;
		case 15:
		{
			Painter painter1 = painter;
			TitleScreen self = this;
			painter1.setColor(35064);
			painter1.fillRect(0, 0, Screen2.width, Screen2.height);
			Painter painter2 = painter1;
			TitleScreen self1 = self;
			for (int i = 0; i < 10; i++)
			{
				if (self1.cloudSprites[i][0] != 0)
				{
					self1.cloudAnimation.setAnim(self1.cloudSprites[i][0] - 1);
					self1.cloudAnimation.draw(painter2, self1.cloudSprites[i][1], self1.cloudSprites[i][2]);
				}
			}
			Painter painter3 = painter1;
			TitleScreen self2 = self;
			for (int i = 0; i < 5; i++)
				self2.birdAnimations[i].draw(painter3, self2.creditsX + self2.creditsSprites[i][0], self2.creditsSprites[i][1] + self2.waveOffset(self2.creditsSprites[i][2]));
			Painter painter4 = painter1;
			TitleScreen self3 = self;
			self.planeAnimation.draw(painter4, self3.planeX, self3.planeY + self3.waveOffset(0));
			Painter painter5 = painter1;
			TitleScreen self4 = self;
			for (int i = 5; i < 10; i++)
				self4.birdAnimations[i].draw(painter5, self4.creditsX + self4.creditsSprites[i][0], self4.creditsSprites[i][1] + self4.waveOffset(self4.creditsSprites[i][2]));
			switch (self.creditsPhase)
			{
			case 4:
				self.drawCreditsText(painter1);
				if (UiLayout.dpadDown.isHovered())
					Screen.cursorDown.draw(painter1, Screen2.width - 40 - 9, (Screen2.height >> 1) - 1);
				else
					Screen.cursorLeftPressed.draw(painter1, Screen2.width - 40, Screen2.height >> 1);
				break;
			case 3:
				Screen.drawSprite(painter1, 79, self.creditsScrollX, titleY);
				break;
			case 5:
				self.drawCreditsText(painter1);
				break;
			}
			drawFadeSlow(painter);
			break;
		}
		default:
			if (lastState != 5 && lastState != 15 && lastState != 4)
			{
				MapView.drawBackground(painter);
				MapObject.renderBottom(painter);
				MapObject.renderMiddle(painter);
				MapView.drawBorders(painter);
				MapObject.renderCurrent(painter);
				MapObject.renderTop(painter);
				EffectPool.drawAll(painter);
				MapView.drawForeground(painter);
			}
			if (state2 != 16 && state2 != 17 && state2 != 18)
			{
				Player2.drawHud(painter);
				Painter painter1 = painter;
				if (state2 != 1 && state2 != 10 && state2 != 11 && state2 != 8 && state2 != 9 && state2 != 26 && state2 != 27 && !StageProgress.isFlagAStarted())
				{
					Screen.drawSoftkeys(painter1);
					if (state2 != 26 && state2 != 27 && state2 != 1 && state2 != 6 && state2 != 7 && state2 != 8 && state2 != 9 && state2 == 10)
						;
				}
			}
			if (state2 == 1)
			{
				drawFadeSlow(painter);
				Player2.drawMenu(painter);
			}
			if (state2 == 26)
			{
				drawFadeSlow(painter);
				Painter painter1 = painter;
				Screen screen = this;
				Screen.drawPanel(painter1, (Screen2.width >> 1) + Player2.panelOffsetX, (Screen2.height >> 1) + Player2.panelOffsetY, Player2.panelWidth, Player2.panelHeight);
				TrigTable.drawRegion(painter1, null, 0, 0, 0, 0, 0, Screen2.width >> 1, (Screen2.height >> 1) + Player2.panelOffsetY + Screen2.lineHeight, 3);
				Screen.drawSprite(painter1, 119, Screen2.width >> 1, (Screen2.height >> 1) + Player2.panelOffsetY + 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset * Player2.menuCursor);
				Screen.drawSprite(painter1, 113, (Screen2.width >> 1) - 56, (Screen2.height >> 1) + Player2.panelOffsetY + 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset
						* Player2.menuCursor);
				for (int i = 0; i < menuRowsB.length; i++)
				{
					int i1 = menuRowsB[i];
					int i2;
					if (Screen.pixelBuffer[menuRowsB[i]] != 0)
					{
						int i3;
						boolean usable;
						switch (i3 = menuRowsB[i])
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
							i2 = 0;
						else
							i2 = 0;
					}
					else
						i2 = 0;
					TrigTable.drawRegion(painter1, null, 0, i2, 0, 0, 0, Screen2.width >> 1, (Screen2.height >> 1) + Player2.panelOffsetY + 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset * i, 6);
					painter1.setColor(0);
					TrigTable.drawText(painter1, (""
							+ '\u00d7'), Screen2.width >> 1, (Screen2.height >> 1) + Player2.panelOffsetY + 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset * i
							- Screen2.textBaseline, 17, 16777215, 4656650);
					TrigTable.drawText(painter1, new StringBuffer().append("").append(Screen.pixelBuffer[menuRowsB[i]]).toString(), Screen2.width >> 1, (Screen2.height >> 1) + Player2.panelOffsetY
							+ 10 + (Metrics.viewOffset >> 1) + Metrics.viewOffset + Metrics.viewOffset * i - Screen2.textBaseline, 24, 16777215, 4656650);
				}
				if (Screen.pixelBuffer[menuRowsB[Player2.menuCursor]] == 0)
					screen.savedOffscreenY = TrigTable.approach(screen.savedOffscreenY, 0, 1, 3);
				else
					screen.savedOffscreenY = TrigTable.depart(screen.savedOffscreenY, 0, Screen.defaultOffscreenY, 1, 3);
				Screen.drawPanel(painter1, Screen.defaultCellMargin, screen.savedOffscreenY, Screen.defaultInnerWidth, 0);
				for (int i = 0; i < ((Object[])null).length; i++)
					TrigTable.drawString(painter1, null, Screen2.width >> 1, screen.savedOffscreenY + 10 + i * Screen2.lineHeight, 17);
			}
			if (state2 == 27)
			{
				drawFadeSlow(painter);
				Painter painter1 = painter;
				TitleScreen self = this;
				drawMenuFrame(painter1, null);
			}
			if (state2 == 16 || state2 == 17 || state2 == 18)
			{
				drawFadeSlow(painter);
				drawColumn(painter, spritePositions[0][0], spritePositions[0][1]);
				int i = spritePositions[1][0];
				int i1 = spritePositions[1][1];
				int i2 = i;
				Painter painter1 = painter;
				Screen.drawTileRow(painter, 2, i2, i1);
				drawScrollingRow(painter, StageProgress.getCurrentStage(), spritePositions[2][0], spritePositions[2][1]);
				int i3 = spritePositions[3][0];
				int i4 = spritePositions[3][1];
				int i5 = i3;
				Painter painter2 = painter;
				Screen.drawSprite(painter, 122, i5, i4);
				int stage = StageProgress.getCurrentStage();
				int i6 = spritePositions[4][0];
				int i7 = spritePositions[4][1];
				int i8 = i6;
				int i9 = stage;
				Painter painter3 = painter;
				Screen.drawSprite(painter, 14, i8, i7);
				Screen.drawSprite(painter3, 15 + i9 % 2, i8 + 24, i7);
			}
			if (state2 == 8)
			{
				drawFadeSlow(painter);
				Screen.drawDialog(painter, 83);
			}
			if (state2 == 9)
			{
				drawFadeSlow(painter);
				Screen.drawDialog(painter, 84);
			}
			if (state2 == 10)
			{
				drawFadeSlow(painter);
				Screen.drawDialog(painter, 85);
			}
			if (state2 == 11)
			{
				drawFadeSlow(painter);
				Screen.drawDialog(painter, 9);
			}
			if (state2 == 12)
				Screen.drawSprite(painter, messageId, messageX, (Screen2.height >> 1) - 20);
			if (state2 == 13)
			{
				drawFadeSlow(painter);
				Screen.drawSprite(painter, messageId, Screen2.width >> 1, (Screen2.height >> 1) - 20);
			}
			if (state2 == 4)
				Player2.drawResult(painter);
			break;
		}
		if (state2 != 5 && state2 != 15 && state2 != 1 && state2 != 16 && state2 != 17 && state2 != 18 && state2 != 4)
			if (UiLayout.overlay == null)
				drawTouchControls(painter);
			else if (state2 != 8 && state2 != 9 && state2 != 14 && state2 != 13 && state2 != 12 && state2 != 10 && state2 != 11)
				if (UiLayout.dpadUp.isHovered())
					Screen.drawTouchButton(painter, 6, Screen2.width - 79 + 34, 164);
				else
					Screen.drawTouchButton(painter, 5, Screen2.width - 79 + 34, 164);
		if (state2 == 15 && creditsPhase > 4 && state2 != 1 && UiLayout.overlay != null)
			if (UiLayout.dpadUp.isHovered())
				Screen.drawTouchButton(painter, 6, Screen2.width - 79 + 34, 164);
			else
				Screen.drawTouchButton(painter, 5, Screen2.width - 79 + 34, 164);
	}

	public final void unload()
	{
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

	public final void load()
	{
		UiLayout.showPause();
		if (loadingImage == null)
			try
			{
				String s = "/title/loading.png";
				loadingImage = Bitmap.loadImage(GameEngine.openResource("/title/loading.png"));
				tileStep = loadingImage.getWidth() + 20;
				tileCount = (Screen2.width + tileStep - 1) / tileStep + 2;
			}
			catch (Exception ex)
			{
				Exception error = ex;
				ex.printStackTrace();
			}
		if (tips == null)
			tips = TrigTable.loadStrings("/tips");
		currentTipLines = null;
	}

	public static void useMappedMenu()
	{
		activeMenuMap = menuIndexMap;
	}

	// the bottom bar of the loading screen: the one bar tile row (bottomBarTiles[1]) nothing else draws
	private static void drawFooter(Painter painter)
	{
		Screen.drawTileRowAt(painter, 1, Screen2.height - (Screen.bottomBarHeight >> 1));
	}

	// Screen's life cycle
	public final void paint(Painter painter)
	{
		draw(painter);
	}

	public final void onEnter()
	{
		load();
	}

	public final void onExit()
	{
		unload();
	}

	// Screen.resetGameScenes: the story-mode pause menu map
	public static void loadTouchPanel()
	{
		useMappedMenu();
	}

	private static void drawColumn(Painter painter, int i, int i1)
	{
		for (int i2 = 0; i2 < (Screen2.height + 31) / 32; i2++)
			Screen.drawSprite(painter, 121, i, i1 + i2 * 32);
	}

	private void drawScrollingRow(Painter painter, int i, int i1, int i2)
	{
		scrollOffset += 3;
		scrollOffset %= Screen.panelHeight;
		while (cloudPhase - scrollOffset > 0)
			cloudPhase -= Screen.panelHeight;
		for (int i3 = 0; i3 < Screen.panelColumns; i3++)
		{
			int i4 = cloudPhase + i3 * Screen.panelHeight;
			Screen.drawSprite(painter, StageProgress.getFrameId(i), i4 - scrollOffset + i1, i2);
		}
	}

	public final void onPause()
	{
		if (state2 == 19 || state2 == 1 || state2 == 21 || state2 == 24 || state2 == 22)
			return;
		if (state2 != 5 && state2 != 15 && state2 != 4 && state2 != 7 && state2 != 8 && state2 != 9 && state2 != 10 && state2 != 11 && state2 != 6 && state2 != 16
				&& state2 != 17 && state2 != 18 && state2 != 12 && state2 != 13 && state2 != 14)
		{
			Player2.onPause();
			state2 = 1;
			UiLayout.hidePause();
			MapObject.paused = true;
			Screen.setScreenSize(0, 102);
			SoundManager.getInstance().stopBgm();
		}
		else
			lastState = state2;
	}

	public final void onResume()
	{
		if (state2 == 19 || state2 == 1 || state2 == 21 || state2 == 24 || state2 == 22)
			return;
		if (state2 == 5 || state2 == 15 || state2 == 4 || state2 == 7 || state2 == 8 || state2 == 9 || state2 == 10 || state2 == 11 || state2 == 6 || state2 == 16
				|| state2 == 17 || state2 == 18)
		{
			lastState = -1;
			Screen.setScreenSize(255, 0);
			UiLayout.hideArrows();
			switch (state2)
			{
			case 7:
				UiLayout.clearInput();
				UiLayout.clearTouch();
				return;
			case 15:
				SoundManager.getInstance().playBgmTrack(0, true);
				return;
			case 16:
			case 17:
			case 18:
				if (!StageProgress.isTimerAExpired())
					SoundManager.getInstance().playBgmTrack(StageProgress.getStageGroup(), true);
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
		selectedOption = 0;
		setChoiceCount(optionCount);
		optionSelections[0] = SaveData.lives;
		rowShift = Metrics.viewOffset;
	}

	private void startFade(int request)
	{
		if (!Screen.fadeEnabled)
		{
			Screen.fadeEnabled = true;
			Screen.setScreenSize(0, 255);
			this.pendingRequest = request;
		}
	}

	private void updateClouds()
	{
		if (cloudSpawnDelay > 0)
			cloudSpawnDelay--;
		for (int i = 0; i < 10; i++)
		{
			if (cloudSprites[i][0] != 0)
			{
				cloudSprites[i][1] += cloudSpeeds[cloudSprites[i][0] - 1];
				if (cloudSprites[i][1] >= Screen2.width + 75)
					cloudSprites[i][0] = 0;
			}
			if (cloudSprites[i][0] == 0 && cloudSpawnDelay == 0)
			{
				cloudSprites[i][0] = Rand.randomRange(1, 3);
				cloudSprites[i][1] = 0;
				cloudSprites[i][2] = Rand.randomRange(20, Screen2.height - 40);
				cloudSpawnDelay = Rand.randomRange(8, 20);
			}
		}
	}

	private int waveOffset(int i)
	{
		return 10 * TrigTable.sin(waveAngle + i) / 100;
	}

	private void drawCreditsText(Painter painter)
	{
		int i;
		if ((i = titleY - (wrappedStaffLines[creditsLineIndex].length * Screen2.lineHeight >> 1)) < 10)
			i = 10;
		for (int i1 = 0; i1 < wrappedStaffLines[creditsLineIndex].length; i1++)
			TrigTable.drawText(painter, wrappedStaffLines[creditsLineIndex][i1], creditsScrollX, i + Screen2.lineHeight * i1, 17, 16777215, 0);
	}

	private void resumeGame()
	{
		TitleScreen self = this;
		state2 = 0;
		MapObject.paused = false;
		Screen.setScreenSize(102, 0);
		if (!StageProgress.isTimerAExpired())
			if (MapObject.loading)
			{
				if (Player2.speedUpTime > 0)
					SoundManager.getInstance().playBgmTrack(15, true);
				else
					SoundManager.getInstance().playBgmTrack(9, true);
			}
			else if (Player2.speedUpTime > 0 && Player2.speedUpTime > Player2.invincibleTime)
				SoundManager.getInstance().playBgmTrack(StageProgress.getStageTarget(), true);
			else if (Player2.invincibleTime > 0 && Player2.invincibleTime > Player2.speedUpTime)
				SoundManager.getInstance().playBgmTrack(16, true);
			else
				SoundManager.getInstance().playBgmTrack(StageProgress.getStageGroup(), true);
		UiLayout.showPause();
		UiLayout.clearInput();
		UiLayout.resetPointer();
		UiLayout.hideArrows();
	}

	static
	{
		int[] volumeFramePair = { 55, 144 };
		frameTableCopy = (int[]) frameTable;
		extraFrames = new int[] { 55, 144 };
		int[][] optionValuePairs = { frameTableCopy, extraFrames };
		optionValuesAlt = optionValues = new int[][] { frameTableCopy };
		int[] optionKindPair = { 54, 143 };
		int[] singleKind = { 54 };
		optionKindsCopy = singleKind;
		optionKinds = singleKind;
		optionCount = singleKind.length;
		rowIsSelected = false;
		cloudSpeeds = new int[] { 5, 4, 3 };
		staffLines = null;
		wrappedStaffLines = null;
		paletteColors = new int[] { 16777024, 16756912, 11599680, 16756800 };
		titleY = ((Screen2.height << 1) / 7);
		menuRows = new int[] { 0, 1, 3 };
		int[] altMenuRows = { 0, 2, 3 };
		menuRowsB = menuRows;
		menuSizes = new int[] { 5, 3, 5 };
		int[] uniformSizes = { 5, 5, 5 };
		panelX = (Screen2.width - 32 >> 1);
		screenHeight = Screen2.height;
		unusedCounter = 0;
	}
}
