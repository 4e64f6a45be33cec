/*
 * Runs a kabaddi raid game on a Java ME canvas. run requests a repaint about every 50 ms, and
 * paint draws whichever screen GameAssets.currentScreen names, so screen changes made by input
 * handlers or by game logic show on the next repaint. On the gameplay screen, renderGame first
 * calls updateGame to move the raider and defenders from the held directions in
 * GameAssets.verticalInput and horizontalInput, then draws the field, then tests the bottom line,
 * fouls, the baulk line and touches; the flags these tests latch steer the following frames. Once
 * a raid-ending message has shown for about 21 frames, finishRaid scores a won raid, or
 * recordRaidScore and advanceSelection handle a lost one, and play moves to raider selection or
 * the level result screen. Key and pointer callbacks route each event by screen to a handler that
 * edits the shared GameAssets fields, and resetState clears one raid's worth of those fields
 * before each new raid.
 */
package Kabaddi;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/*
 * Input event codes passed to the handlers:
 * 0 = key pressed, 1 = key repeated, 2 = key released,
 * 3 = pointer pressed, 4 = pointer dragged, 5 = pointer released.
 */
public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Soft key codes are compared with the raw key code rather than a game action. The left one
	 * acts as Menu on the pause and retry screens and as Next or Menu on the level result screen.
	 */
	private static final int SOFT_KEY_LEFT = -6;
	/**
	 * The right soft key goes back from the about, help and points screens, resumes from pause,
	 * retries from the retry screen and confirms a raider on the selection screen.
	 */
	private static final int SOFT_KEY_RIGHT = -7;

	/**
	 * Kept only so Exit on the menu can call notifyDestroyed.
	 */
	private MIDlet midlet;
	/**
	 * Opened in the constructor. If opening throws, it stays null, and loadSavedScore catches the
	 * resulting exception and leaves savedScore as it was.
	 */
	private RecordStore recordStore = null;

	/**
	 * All game state lives in GameAssets. The static currentScreen selects the screen: 1 logo, 2
	 * splash, 3 menu, 4 about us, 5 help, 6 gameplay, 7 pause, 8 menu/retry, 9 level result, 10
	 * raider selection, 13 points. Screens 11 and 12 draw nothing and ignore input.
	 */
	GameAssets state;
	/**
	 * Wall-clock milliseconds of the last raid-clock tick. 0 means the clock is not yet seeded;
	 * updateGame seeds it on the first gameplay frame after resetState.
	 */
	private long lastTickTime = 0;
	/**
	 * Scratch string shared by the drawing code for the label being drawn. Each user sets it and
	 * clears it to null when done.
	 */
	private String label = null;
	private int counter = 0;
	/**
	 * Set by every splash-screen pointer event and cleared at the end of the next menu or
	 * selection pointer call. A drag or release that belongs to the splash tap therefore does not
	 * act on those screens.
	 */
	private boolean dragging = false;
	/**
	 * Supplies the 1-in-3 draw made each time a raider is confirmed.
	 */
	private Random random;

	/**
	 * Layout is computed once from the full-screen size. Later size changes are not read again.
	 */
	public GameCanvas(MIDlet target) {
		midlet = target;
		setFullScreenMode(true);
		state = new GameAssets();
		// Assets must load first, because the defender layout below and resetState read sizes from
		// oppStandSprites and playerUpSprites.
		state.loadAssets();
		// Level 0's raid length in seconds. finishRaid lowers it to 40 and then 35 for the later
		// levels, and the new-match and menu paths restore 45.
		state.raidSeconds = 45;
		random = new Random();
		dragging = false;
		state.screenWidth = getWidth();
		state.screenHeight = getHeight();
		// Every screen positions its images and text from these centre values. They are computed
		// once with integer division, so a 241 px wide screen gives centerX 120.
		state.centerX = state.screenWidth / 2;
		state.centerY = state.screenHeight / 2;

		// The sample label has 13 characters, the width budget of the widest menu entry. It is
		// only measured and then dropped.
		label = "  Sound Off  ";

		// The width of 'A' stands in for every character, so label widths are estimates when the
		// font is proportional.
		state.charWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)
				.charWidth('A');
		state.fontHeight = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM)
				.getHeight();

		// menu items are as wide as the longest label
		state.menuItemWidth = label.length() * state.charWidth;
		// Rows are one medium font line tall. Example: a charWidth of 8 makes menuItemWidth 13 × 8
		// = 104, and a font height of 17 makes every row 17 px high.
		state.menuItemHeight = state.fontHeight;
		label = null;

		// Screen 1 is the logo, which paint shows for 50 repaints before moving to the splash.
		GameAssets.currentScreen = 1;

		// defenderCount is the number of defenders on the field. It must be set before resetState,
		// which lays the defenders out from it.
		state.defenderCount = 5;
		state.defender1X = state.centerX - state.oppStandSprites[0].getWidth()
				/ 2;
		state.defender1Y = state.centerY - state.oppStandSprites[0].getWidth() - 10;
		// Places the raider at the bottom centre and the five defenders around the centre, and
		// zeroes the raid clock.
		this.resetState();

		try
		{
			// The second argument creates the store on first run. Any failure is swallowed, and
			// recordStore stays null.
			this.recordStore = RecordStore.openRecordStore("Kabaddi", true);
		}
		catch(Exception e)
		{}
		// Runs after resetState, which zeroes savedScore, so the value read here is the one kept
		// until the next resetState.
		this.loadSavedScore();
	}


	/**
	 * Called by the platform when the canvas is hidden. Only gameplay reacts: it switches to the
	 * pause screen and stops sound. The raid clock only advances inside renderGame, so it stops
	 * too.
	 */
	protected final void hideNotify() {
		if (GameAssets.currentScreen == 6) {
			GameAssets.currentScreen = 7;
			state.stopSounds();
		}
	}

	/**
	 * Resets one raid: flags, positions and the clock. Match-level values (defenderCount,
	 * playersIn, playerOut, scores) are kept, except savedScore, which is zeroed.
	 */
	private void resetState() {
		// Requests a collection between raids; the VM may ignore the request.
		System.gc();
		// 0 clears the highlighted on-screen direction button.
		state.pressedButton = 0;
		// Restarts the 20-step budget that limits a touched raider's retreat when canRetreatFully
		// is false.
		state.retreatSteps = 0;
		// refereeFrame counts the frames an end-of-raid message has been shown. renderGame
		// resolves the raid once it passes 20.
		state.refereeFrame = 0;
		// These flags end a raid in renderGame when set (player out, time up, one or two defenders
		// out, foul), so each must start false.
		state.isPlayerOutShown = false;
		state.isTimeUp = false;
		state.isOneOpponentOut = false;
		state.isTwoOpponentsOut = false;
		state.showOutMessage = false;
		// The limit flags are latched by updateBoundaryFlags and block further defender drift.
		// Clearing them lets defenders move freely from their new start positions.
		state.defender5RightLimit = false;
		state.defender4LeftLimit = false;
		state.defender3LeftLimit = false;
		state.defender5TopLimit = false;
		state.defender4TopLimit = false;
		state.defender3TopLimit = false;
		state.defender2TopLimit = false;
		// Clearing the per-defender touch flags lets each defender count once again toward
		// touchCount in the next raid.
		state.touchFlag5 = 0;
		state.touchFlag4 = 0;
		state.touchFlag3 = 0;
		state.touchFlag2 = 0;
		state.touchFlag1 = 0;
		state.touchCount = 0;
		// Latched by checkBottomLine and read by the retreat branches of updateGame.
		state.isBackOverLine = false;
		state.isFoulActive = false;
		state.defender1MovingX = false;
		state.defender2MovingX = false;
		state.defender3MovingX = false;
		state.defender4MovingX = false;
		state.defender5MovingX = false;
		state.defender1MovingY = false;
		state.defender2MovingY = false;
		state.defender3MovingY = false;
		state.defender4MovingY = false;
		state.defender5MovingY = false;
		// defendersChasing and raiderReturned drive the chase in updateGame. Both start false, so
		// defenders wait until the new raid has crossed the baulk line and a touch or return
		// happens.
		state.defendersChasing = false;
		state.raiderReturned = false;
		// frameCount picks animation frames by modulo. idleFrame and idleFrameCalls drive
		// nextIdleSprite's cycle.
		state.frameCount = 0;
		state.idleFrame = 0;
		state.idleFrameCalls = 0;
		// raiderFacing 0 shows the up-facing stand pose until the raider moves.
		state.raiderFacing = 0;
		// Starting exactly at centerX affects drawing: when raiderX equals centerX, renderGame
		// shows defender 1's idle cycle and fixed stand poses for the other defenders.
		state.raiderX = state.screenWidth / 2;
		// Example: a 320 px screen and a 40 × 30 up sprite put the raider at 320 − 40 − 15 = 265.
		// Its bottom at 305 is short of checkBottomLine's 316 if the down sprite is also 40 high.
		state.raiderY = state.screenHeight
				- state.playerUpSprites[0].getHeight()
				- state.playerUpSprites[0].getWidth() / 2;
		state.movingDown = false;
		state.movingUp = false;
		state.movingLeft = false;
		state.movingRight = false;
		// isPastBaulkLine gates most defender reactions and the chase. checkBaulkLine latches it
		// again once the raider crosses y 228.
		state.isPastBaulkLine = false;
		// The touched flags are set by checkTouches and drawn as catch marks. Clearing them
		// returns every defender to the untouched state.
		state.defender1Touched = false;
		state.defender2Touched = false;
		state.defender3Touched = false;
		state.defender4Touched = false;
		state.defender5Touched = false;
		// ************* defender positions *************
		if (state.defenderCount == 4) {
			state.defender1X = state.centerX - state.oppStandSprites[0].getWidth()
					/ 2;
			state.defender1Y = state.centerY - state.oppStandSprites[0].getWidth()
					- 10;
			state.defender2X = state.centerX
					+ state.oppStandSprites[0].getWidth()
					- state.oppStandSprites[0].getWidth() / 2;
			state.defender2Y = state.centerY - state.oppStandSprites[0].getWidth()
					- 5;
			state.defender3X = state.centerX - state.oppStandSprites[0].getWidth()
					- state.oppStandSprites[0].getWidth() / 2;
			state.defender3Y = state.centerY - state.oppStandSprites[0].getWidth();
			// Defender 4 sits three sprite widths left of centre and defender 5 two widths right
			// of it, both at mid-height. With the same numbers they are at x 30 and 180.
			state.defender4X = state.centerX - 2
					* state.oppStandSprites[0].getWidth()
					- state.oppStandSprites[0].getWidth();
			state.defender4Y = state.centerY - state.oppStandSprites[0].getWidth()
					/ 2;
			state.defender5X = state.centerX + 2
					* state.oppStandSprites[0].getWidth();
			state.defender5Y = state.centerY
					- state.oppStandSprites[0].getWidth() / 2;
		} else {
			state.defender1X = state.centerX - state.oppStandSprites[0].getWidth()
					/ 2;
			state.defender1Y = state.centerY - state.oppStandSprites[0].getWidth()
					- 10;
			state.defender2X = state.centerX
					+ state.oppStandSprites[0].getWidth()
					- state.oppStandSprites[0].getWidth() / 2 + 10;
			state.defender2Y = state.centerY - state.oppStandSprites[0].getWidth()
					- 5;
			state.defender3X = state.centerX - state.oppStandSprites[0].getWidth()
					- state.oppStandSprites[0].getWidth();
			state.defender3Y = state.centerY - state.oppStandSprites[0].getWidth();
			state.defender4X = state.centerX - 2
					* state.oppStandSprites[0].getWidth()
					- state.oppStandSprites[0].getWidth();
			state.defender4Y = state.centerY - state.oppStandSprites[0].getWidth()
					/ 2;
			state.defender5X = state.centerX + 2
					* state.oppStandSprites[0].getWidth();
			state.defender5Y = state.centerY
					- state.oppStandSprites[0].getWidth() / 2;
		}
		// ************* reset position *************
		state.scrollOffset = 0;
		state.scrollSpeed = 0;
		state.scrollStep = state.screenHeight / 90;
		// ************* timer and level *************
		counter = 0;
		// Zeroing lastTickTime makes updateGame reseed the clock on the next gameplay frame, so
		// the new raid gets its first second counted from then.
		lastTickTime = 0;
		state.savedScore = 0;
		// elapsedSeconds 0 restarts the clock. Setting verticalInput and horizontalInput to 0 drops any
		// held direction.
		GameAssets.elapsedSeconds = 0;
		GameAssets.horizontalInput = 0;
		GameAssets.verticalInput = 0;
	}

	/**
	 * paint doubles as the game loop, because screen 6 advances play here. When a screen changes
	 * currentScreen during paint, the new screen appears from the next repaint.
	 */
	public final void paint(Graphics graphics) {
		switch (GameAssets.currentScreen) {
		// *************** logo *************
		case 1:
			// At about 50 ms per repaint, 50 frames show the logo for roughly 2.5 s. The 51st
			// paint switches to the splash without drawing.
			if (state.logoFrames < 50) {
				graphics.drawImage(state.logoImage,
						state.centerX, state.centerY,
						Graphics.HCENTER | Graphics.VCENTER);

				// Nothing in this class resets logoFrames, so the logo counts down only once.
				state.logoFrames++;
				return;
			}
			GameAssets.currentScreen = 2;
			return;

		// ************ splash *************
		case 2:
			// The splash stays until a key press, or a pointer press anywhere on it.
			graphics.drawImage(state.splashImage,
					state.centerX, state.centerY,
					Graphics.HCENTER | Graphics.VCENTER);

			// VCENTER places the tap image's centre, not its top, at screenHeight minus its height
			// minus 5. A 20 px image on a 320 px screen is centred at 295 and spans 285 to 305.
			graphics.drawImage(state.tapImage,
					state.centerX, state.screenHeight - state.tapImage.getHeight() - 5,
					Graphics.HCENTER | Graphics.VCENTER);
			return;

		// ************ menu *************
		case 3:
			// Only the logo leads to screen 2, and it runs once, so the two splash images are
			// dropped when the menu first paints.
			state.splashImage = null;
			state.tapImage = null;

			// set font
			label = null;
			graphics.setFont(Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_BOLD,
					Font.SIZE_MEDIUM));

			// background
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0,
					state.screenWidth,
					state.screenHeight);

			// panel
			graphics.setColor(0x60, 0x92, 0x9F);
			// Outer panel, inset 5 px on every side.
			graphics.fillRoundRect(5, 5,
					state.screenWidth - 10,
					state.screenHeight - 10,
					10, 10);

			graphics.setColor(0x1B, 0x36, 0x36);
			// The inner panel is inset a tenth of the width and an eighth of the height; the shift
			// doubles each inset to get the total. Example on 240 × 320: x 24, y 40, size 192 ×
			// 240.
			graphics.fillRoundRect(getWidth() / 10,
					getHeight() / 8,
					getWidth()
							- ((getWidth() / 10) << 1),
					getHeight()
							- ((getHeight() / 8) << 1),
					7, 7);

			// menu item backgrounds
			graphics.setColor(0x6A, 0x3F, 0x53);
			// Six rows are centred on centerY at offsets of -10, -6, -2, +2, +6 and +10 half item
			// heights, each raised 8 px. menuItemHeight / 2 is truncated first: a height of 17
			// gives 8, so the offsets run -80 to +80. handleMenuPointer uses the same boxes.
			graphics.fillRoundRect(
					(state.centerX - state.menuItemWidth / 2),
					(state.centerY - state.menuItemHeight / 2 * 10) - 8,
					state.menuItemWidth,
					state.menuItemHeight, 0, 0);

			graphics.fillRoundRect(
					(state.centerX - state.menuItemWidth / 2),
					(state.centerY - state.menuItemHeight / 2 * 6) - 8,
					state.menuItemWidth,
					state.menuItemHeight, 0, 0);

			graphics.fillRoundRect(
					(state.centerX - state.menuItemWidth / 2),
					(state.centerY - (state.menuItemHeight / 2 << 1)) - 8,
					state.menuItemWidth,
					state.menuItemHeight, 0, 0);

			graphics.fillRoundRect(
					(state.centerX - state.menuItemWidth / 2),
					(state.centerY + (state.menuItemHeight / 2 << 1)) - 8,
					state.menuItemWidth,
					state.menuItemHeight, 0, 0);

			graphics.fillRoundRect(
					(state.centerX - state.menuItemWidth / 2),
					(state.centerY + state.menuItemHeight / 2 * 6) - 8,
					state.menuItemWidth,
					state.menuItemHeight, 0, 0);

			graphics.fillRoundRect(
					(state.centerX - state.menuItemWidth / 2),
					(state.centerY + state.menuItemHeight / 2 * 10) - 8,
					state.menuItemWidth,
					state.menuItemHeight, 0, 0);

			// highlighted option
			graphics.setColor(0x91, 0xF2, 0xED);

			// menuCursor 0 highlights nothing. It is set when a screen is left, or by a tap
			// outside the rows.
			switch (state.menuCursor) {
				case 1:
					graphics.fillRoundRect(
							(state.centerX - state.menuItemWidth / 2),
							(state.centerY - state.menuItemHeight / 2 * 10) - 8,
							state.menuItemWidth,
							state.menuItemHeight, 0, 0);
					break;

				case 2:
					graphics.fillRoundRect(
							(state.centerX - state.menuItemWidth / 2),
							(state.centerY - state.menuItemHeight / 2 * 6) - 8,
							state.menuItemWidth,
							state.menuItemHeight, 0, 0);
					break;

				case 3:
					graphics.fillRoundRect(
							(state.centerX - state.menuItemWidth / 2),
							(state.centerY - (state.menuItemHeight / 2 << 1)) - 8,
							state.menuItemWidth,
							state.menuItemHeight, 0, 0);
					break;

				case 4:
					graphics.fillRoundRect(
							(state.centerX - state.menuItemWidth / 2),
							(state.centerY + (state.menuItemHeight / 2 << 1)) - 8,
							state.menuItemWidth,
							state.menuItemHeight, 0, 0);
					break;

				case 5:
					graphics.fillRoundRect(
							(state.centerX - state.menuItemWidth / 2),
							(state.centerY + state.menuItemHeight / 2 * 6) - 8,
							state.menuItemWidth,
							state.menuItemHeight, 0, 0);
					break;

				case 6:
					graphics.fillRoundRect(
							(state.centerX - state.menuItemWidth / 2),
							(state.centerY + state.menuItemHeight / 2 * 10) - 8,
							state.menuItemWidth,
							state.menuItemHeight, 0, 0);
					break;

				default:
					break;
			}

			// labels
			// start
			if (state.menuCursor == 1)
				graphics.setColor(0, 0, 0);
			else
				graphics.setColor(255, 255, 255);

			label = "Start";
			// Text starts a sixth of the row width in from the row's left edge and sits at the
			// row's top. With centerX 120 and width 104 that is x 120 − 52 + 17 = 85.
			graphics.drawString(label,
					state.centerX - state.menuItemWidth / 2
							+ (state.menuItemWidth / 6),
					state.centerY - state.menuItemHeight / 2 * 10 - 8,
					Graphics.TOP | Graphics.LEFT);

			// points
			if (state.menuCursor == 2)
				graphics.setColor(0, 0, 0);
			else
				graphics.setColor(255, 255, 255);

			label = "Points";
			graphics.drawString(label,
					state.centerX - state.menuItemWidth / 2
							+ (state.menuItemWidth / 6),
					state.centerY - state.menuItemHeight / 2 * 6 - 8,
					Graphics.TOP | Graphics.LEFT);

			// sound
			if (state.menuCursor == 3)
				graphics.setColor(0, 0, 0);
			else
				graphics.setColor(255, 255, 255);

			// The label follows soundEnabled, which both menu handlers toggle.
			label = "Sound " + (state.soundEnabled ? "On" : "Off");
			graphics.drawString(label,
					state.centerX - state.menuItemWidth / 2
							+ (state.menuItemWidth / 6),
					state.centerY - (state.menuItemHeight / 2 << 1) - 8,
					Graphics.TOP | Graphics.LEFT);

			// help
			if (state.menuCursor == 4)
				graphics.setColor(0, 0, 0);
			else
				graphics.setColor(255, 255, 255);

			label = "Help";
			graphics.drawString(label,
					state.centerX - state.menuItemWidth / 2
							+ (state.menuItemWidth / 6),
					state.centerY + (state.menuItemHeight / 2 << 1) - 8,
					Graphics.TOP | Graphics.LEFT);

			// about us
			if (state.menuCursor == 5)
				graphics.setColor(0, 0, 0);
			else
				graphics.setColor(255, 255, 255);

			label = "About Us";
			graphics.drawString(label,
					state.centerX - state.menuItemWidth / 2
							+ (state.menuItemWidth / 6),
					state.centerY + state.menuItemHeight / 2 * 6 - 8,
					Graphics.TOP | Graphics.LEFT);

			// exit
			if (state.menuCursor == 6)
				graphics.setColor(0, 0, 0);
			else
				graphics.setColor(255, 255, 255);

			label = "Exit";
			graphics.drawString(label,
					state.centerX - state.menuItemWidth / 2
							+ (state.menuItemWidth / 6),
					state.centerY + state.menuItemHeight / 2 * 10 - 8,
					Graphics.TOP | Graphics.LEFT);

			label = null;
			return;


		// ************ about us *************
		case 4:
			// The image is loaded through GameAssets.loadImage on every repaint of this screen.
			graphics.drawImage(
					GameAssets.loadImage("/aboutus.jpg"),
					state.centerX, state.centerY,
					Graphics.HCENTER | Graphics.VCENTER);

			// The Back strip sits at the bottom right. handleAboutPointer and handleHelpPointer
			// test a box of the same width there.
			drawBackButton(graphics);
			return;

		// ************ help *************
		case 5:
			graphics.drawImage(
					GameAssets.loadImage("/help.jpg"),
					state.centerX, state.centerY,
					Graphics.HCENTER | Graphics.VCENTER);

			drawBackButton(graphics);
			return;

		// ************ gameplay *************
		case 6:
			renderGame(graphics);
			return;
		// ************ pause *************
		case 7:
			// Pause shows the score table under its own text. renderScoreScreen's soft-key call
			// leaves the colour white and the font bold medium for the two lines below.
			renderScoreScreen(graphics);

			graphics.drawImage(
					state.pauseTextImage,
					state.centerX, state.pauseTextImage.getHeight(),
					Graphics.HCENTER | Graphics.VCENTER);

			String line1 = "If you select Menu then you  ";
			String line2 = "will lost the game state.  ";

			// Anchor 0 means TOP | LEFT. The lines start at a sixth of centerX, four and three
			// rows above the bottom.
			graphics.drawString(line1,
					state.centerX / 6,
					state.screenHeight - 4 * state.menuItemHeight,
					0);

			graphics.drawString(line2,
					state.centerX / 6,
					state.screenHeight - 3 * state.menuItemHeight,
					0);

			// Here the left key reads Menu and the right key Resume, because the Next label is
			// suppressed on screen 7.
			drawSoftKeys(graphics);
			return;

		// ************** blank screen with soft keys *************
		case 8:
			// Screen 8 is a black page whose right soft key reads Retry. handleRetryKey and
			// handleRetryPointer serve it.
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0,
					getWidth(),
					getHeight());

			drawSoftKeys(graphics);
			return;

		// ************** level result *************
		case 9:
			graphics.setColor(0, 0, 0);
			graphics.fillRect(0, 0,
					getWidth(),
					getHeight());

			// Both flags come from the raid logic: finishRaid sets isMatchWon after level 2 is
			// cleared, and recordRaidScore sets isMatchLost when all five players are out.
			if (state.isMatchWon)
				graphics.drawImage(state.winImage,
						state.centerX, state.centerY,
						Graphics.HCENTER | Graphics.VCENTER);

			if (state.isMatchLost)
				graphics.drawImage(state.loseImage,
						state.centerX, state.centerY,
						Graphics.HCENTER | Graphics.VCENTER);

			// Between levels (currentLevel 1 or 2, match neither won nor lost) the banner for the
			// level just reached is shown.
			if (state.currentLevel == 1 &&
					!state.isMatchWon &&
					!state.isMatchLost)
				graphics.drawImage(state.firstLevelImage,
						state.centerX, state.centerY,
						Graphics.HCENTER | Graphics.VCENTER);

			if (state.currentLevel == 2 &&
					!state.isMatchWon &&
					!state.isMatchLost)
				graphics.drawImage(state.secondLevelImage,
						state.centerX, state.centerY,
						Graphics.HCENTER | Graphics.VCENTER);

			// The left key reads Next between levels and Menu after a win or loss. Both go through
			// handleLevelResultKey or handleLevelResultPointer.
			drawSoftKeys(graphics);
			return;
		// ******************** raider selection ************************
		case 10:

			// The background is loaded on every repaint and drawn from the top-left corner.
			graphics.drawImage(GameAssets.loadImage("/player.jpg"),
					0, 0,
					0);

			// The Select button sits at the right edge just above the portrait strip.
			// handleSelectionPointer's box starts at the same corner.
			graphics.drawImage(state.selectButtonImage,
					state.screenWidth - state.selectButtonImage.getWidth(),
					state.screenHeight - (state.selectionImage.getHeight()
							+ state.selectButtonImage.getHeight()),
					0);

			// Small bold monospace for the stat lines, drawn in white.
			graphics.setFont(Font.getFont(
					Font.FACE_MONOSPACE,
					Font.STYLE_BOLD,
					Font.SIZE_SMALL));

			graphics.setColor(0xFF, 0xFF, 0xFF);

			// selectedPlayer 0 to 4 is the highlighted player; the selection frame is drawn under slot
			// selectedPlayer × selectionImage width.
			if (state.selectedPlayer == 0) {
				// Each player's block draws a name and four values in rows at centerY − 10, +10,
				// +35, +60 and +85. The leading spaces push the text right of centerX.
				graphics.drawImage(state.selectionImage,
						0,
						state.screenHeight - state.selectionImage.getHeight(),
						0);

				graphics.drawString("            M.N. Varma",
						state.centerX,
						state.centerY - 10,
						0);

				graphics.drawString("            27",
						state.centerX,
						state.centerY + 15 - 5,
						0);

				graphics.drawString("            172",
						state.centerX,
						state.centerY + 15 + 15 + 5,
						0);

				graphics.drawString("            80",
						state.centerX,
						state.centerY + 45 + 15,
						0);

				graphics.drawString("            1",
						state.centerX,
						state.centerY + 60 + 25,
						0);
			}

			if (state.selectedPlayer == 1) {
				// Slots run left to right along the bottom edge, and slot n starts at n × the
				// selectionImage width.
				graphics.drawImage(state.selectionImage,
						state.selectionImage.getWidth(),
						state.screenHeight - state.selectionImage.getHeight(),
						0);

				graphics.drawString("            B. Joshi",
						state.centerX,
						state.centerY - 10,
						0);

				graphics.drawString("            31",
						state.centerX,
						state.centerY + 15 - 5,
						0);

				graphics.drawString("            168",
						state.centerX,
						state.centerY + 15 + 15 + 5,
						0);

				graphics.drawString("            78",
						state.centerX,
						state.centerY + 45 + 15,
						0);

				graphics.drawString("            2",
						state.centerX,
						state.centerY + 60 + 25,
						0);
			}

			if (state.selectedPlayer == 2) {
				graphics.drawImage(state.selectionImage,
						2 * state.selectionImage.getWidth(),
						state.screenHeight - state.selectionImage.getHeight(),
						0);

				graphics.drawString("            S.T. Nair",
						state.centerX,
						state.centerY - 10,
						0);

				graphics.drawString("            21",
						state.centerX,
						state.centerY + 15 - 5,
						0);

				graphics.drawString("            177",
						state.centerX,
						state.centerY + 15 + 15 + 5,
						0);

				graphics.drawString("            73",
						state.centerX,
						state.centerY + 45 + 15,
						0);

				graphics.drawString("            2",
						state.centerX,
						state.centerY + 60 + 25,
						0);
			}

			if (state.selectedPlayer == 3) {
				graphics.drawImage(state.selectionImage,
						3 * state.selectionImage.getWidth(),
						state.screenHeight - state.selectionImage.getHeight(),
						0);

				graphics.drawString("            G.H Desai",
						state.centerX,
						state.centerY - 10,
						0);

				graphics.drawString("            25",
						state.centerX,
						state.centerY + 15 - 5,
						0);

				graphics.drawString("            176",
						state.centerX,
						state.centerY + 15 + 15 + 5,
						0);

				graphics.drawString("            76",
						state.centerX,
						state.centerY + 45 + 15,
						0);

				graphics.drawString("            3",
						state.centerX,
						state.centerY + 60 + 25,
						0);
			}

			if (state.selectedPlayer == 4) {
				graphics.drawImage(state.selectionImage,
						4 * state.selectionImage.getWidth(),
						state.screenHeight - state.selectionImage.getHeight(),
						0);

				graphics.drawString("            L.R. Iyer",
						state.centerX,
						state.centerY - 10,
						0);

				graphics.drawString("            25",
						state.centerX,
						state.centerY + 15 - 5,
						0);

				graphics.drawString("            178",
						state.centerX,
						state.centerY + 15 + 15 + 5,
						0);

				graphics.drawString("            78",
						state.centerX,
						state.centerY + 45 + 15,
						0);

				graphics.drawString("            3",
						state.centerX,
						state.centerY + 60 + 25,
						0);
			}

			// mark players that are out
			if (state.playerOut[0]) {
				// Out marks step by outImage's own width, so they line up with the selection
				// frames when both images are equally wide.
				graphics.drawImage(state.outImage,
						0, state.screenHeight - state.outImage.getHeight(),
						0);
			}

			if (state.playerOut[1]) {
				graphics.drawImage(state.outImage, state.outImage.getWidth(),
						state.screenHeight - state.outImage.getHeight(),
						0);
			}

			if (state.playerOut[2]) {
				graphics.drawImage(state.outImage,
						2 * state.outImage.getWidth(),
						state.screenHeight - state.outImage.getHeight(),
						0);
			}

			if (state.playerOut[3]) {
				graphics.drawImage(state.outImage,
						3 * state.outImage.getWidth(),
						state.screenHeight - state.outImage.getHeight(),
						0);
			}

			if (state.playerOut[4]) {
				graphics.drawImage(state.outImage,
						4 * state.outImage.getWidth(),
						state.screenHeight - state.outImage.getHeight(),
						0);
			}

			// Set when the player who just raided is picked again. The message stays for 20
			// repaints, about a second, and the 21st paint clears the flag without drawing it.
			if (state.showOutMessage) {
				if (state.messageTimer < 20) {
					graphics.drawImage(state.outMessageImage,
							0,
							state.screenHeight / 2,
							0);

					state.messageTimer++;
					return;
				}
				state.showOutMessage = false;
				state.messageTimer = 0;
				return;
			}
			break;
		case 11:
			return;
		case 12:
			return;
		case 13:
			// The points screen reuses the score table, and drawSoftKeys gives it a lower-case
			// "menu" label on the right.
			renderScoreScreen(graphics);
			break;
		default:
			break;
		}
	}

	/**
	 * Raider selection keys; only presses (event 0) act. isTouchInput false hides the on-screen
	 * direction buttons in gameplay, because the last input came from keys.
	 */
	private void handleSelectionKey(int event, int keyCode) {
		state.isTouchInput = false;
		// Game actions serve the arrow and FIRE keys. The right soft key is matched by raw code
		// further down.
		int action = getGameAction(keyCode);

		switch (event) {

			case 0:
				switch (action) {

					case Canvas.LEFT:
						// Moving left from slot 0 wraps to slot 4.
						if (state.selectedPlayer != 0)
							state.selectedPlayer--;
						else
							state.selectedPlayer = 4;

						// skip players that are out
						for (int i = 0;
						i < 5 && state.playerOut[state.selectedPlayer];
						i++) {
							// Each pass steps one more slot left while the pick is out, five
							// passes at most. Reaching −1 clamps to 0, and 0 with player 0 out
							// jumps to 4. Example with players 1 and 2 out, pressing left from 3:
							// 2 is out, so 1; 1 is out, so 0; 0 is in, so the scan stops at 0.
							state.selectedPlayer--;

							if (state.selectedPlayer == -1)
								state.selectedPlayer = 0;

							if (state.selectedPlayer == 0 && state.playerOut[0])
								state.selectedPlayer = 4;
						}
						break;

					case Canvas.RIGHT:
						// Moving right from slot 4 wraps to slot 0.
						if (state.selectedPlayer != 4)
							state.selectedPlayer++;
						else
							state.selectedPlayer = 0;

						for (int i = 0;
						i < 5 && state.playerOut[state.selectedPlayer];
						i++) {
							// Mirror of the left scan: 5 wraps to 0, and reaching 4 while player 4
							// is out jumps to 0 at once.
							state.selectedPlayer++;

							if (state.selectedPlayer == 5)
								state.selectedPlayer = 0;

							if (state.selectedPlayer == 4 && state.playerOut[4])
								state.selectedPlayer = 0;
						}
						break;

					// canRetreatFully decides how far a touched raider can back off (see updateGame):
					// players 0 and 1 only 40 px, players 2 to 4 all the way. With fewer than
					// three players left, a 1-in-3 random draw also allows it.
					case Canvas.FIRE: {
						if (state.selectedPlayer == 0)
							state.canRetreatFully = false;

						if (state.selectedPlayer == 1)
							state.canRetreatFully = false;

						if (state.selectedPlayer == 2)
							state.canRetreatFully = true;

						if (state.selectedPlayer == 3)
							state.canRetreatFully = true;

						if (state.selectedPlayer == 4)
							state.canRetreatFully = true;

						// r is 0, 1 or 2. Only 0 counts, and only while fewer than three players
						// are in.
						int r = random.nextInt(3);
						state.retreatDraw = r;

						if (state.playersIn < 3 && r == 0)
							state.canRetreatFully = true;

						// The player who just raided may not go again. The highlight returns to
						// nextRaider and the out message shows for 20 frames. With one player left
						// (playersIn 1) the raid starts anyway.
						if (state.selectedPlayer == state.lastRaider) {
							state.selectedPlayer = state.nextRaider;
							state.showOutMessage = true;
							// Staying on screen 10 lets paint show the out message with the
							// restored highlight.
							GameAssets.currentScreen = 10;

							if (state.playersIn == 1) {
								state.showOutMessage = false;
								// With a single player left, that player raids with the highlight
								// restored above, and nextRaider records it.
								state.nextRaider = state.selectedPlayer;
								GameAssets.currentScreen = 6;
								resetState();
							}
						} else if (state.isMatchWon || state.isMatchLost) {

							// The won and lost flags outlast the level result screen and the menu.
							// This confirm is therefore where a new match starts from level 0 with
							// zeroed scores.
							state.currentLevel = 0;
							state.raidSeconds = 45;
							state.isMatchWon = false;
							state.isMatchLost = false;
							state.opponentScore = 0;
							state.firstLevelOpponentScore = 0;
							state.secondLevelOpponentScore = 0;
							state.thirdLevelOpponentScore = 0;
							state.teamScore = 0;
							state.firstLevelTeamScore = 0;
							state.secondLevelTeamScore = 0;
							state.thirdLevelTeamScore = 0;

							GameAssets.currentScreen = 6;
							// Any leftover sound from the previous match is stopped before play
							// starts.
							state.stopSounds();
							resetState();
						} else {
							// Normal confirm: the raid starts with the highlighted player and
							// fresh raid state.
							resetState();
							GameAssets.currentScreen = 6;
						}
						break;
					}

					default:
						break;
				}
				break;

			default:
				break;
		}

		// The right soft key confirms the same way as FIRE. It is checked after the game-action
		// switch and acts only on a press.
		if (event == 0 && keyCode == SOFT_KEY_RIGHT) {

			if (state.selectedPlayer == 0)
				state.canRetreatFully = false;

			if (state.selectedPlayer == 1)
				state.canRetreatFully = false;

			if (state.selectedPlayer == 2)
				state.canRetreatFully = true;

			if (state.selectedPlayer == 3)
				state.canRetreatFully = true;

			if (state.selectedPlayer == 4)
				state.canRetreatFully = true;

			int r = random.nextInt(3);
			state.retreatDraw = r;

			if (state.playersIn < 3 && r == 0)
				state.canRetreatFully = true;

			if (state.selectedPlayer == state.lastRaider) {
				state.selectedPlayer = state.nextRaider;
				state.showOutMessage = true;
				GameAssets.currentScreen = 10;

				if (state.playersIn == 1) {
					state.showOutMessage = false;
					state.nextRaider = state.selectedPlayer;
					GameAssets.currentScreen = 6;
					resetState();
				}
			} else if (state.isMatchWon || state.isMatchLost) {

				state.currentLevel = 0;
				state.raidSeconds = 45;
				state.isMatchWon = false;
				state.isMatchLost = false;
				state.opponentScore = 0;
				state.firstLevelOpponentScore = 0;
				state.secondLevelOpponentScore = 0;
				state.thirdLevelOpponentScore = 0;
				state.teamScore = 0;
				state.firstLevelTeamScore = 0;
				state.secondLevelTeamScore = 0;
				state.thirdLevelTeamScore = 0;

				GameAssets.currentScreen = 6;
				state.stopSounds();
				resetState();
			} else {
				resetState();
				GameAssets.currentScreen = 6;
			}
		}
	}

	/*
	 * Pointer handler for the raider selection screen.
	 */
	private void handleSelectionPointer(int event, int x, int y) {

		/* ---------- PRESSED / DRAGGED → highlight ---------- */
		if (event == 3 || (event == 4 && !dragging)) {

			// A press, or a drag when no splash tap is pending, highlights the slot under the
			// pointer unless that player is out. pointInRect excludes edges, so a point on the
			// border between two slots hits neither.
			if (!state.playerOut[0] &&
					pointInRect(0,
							state.screenHeight - state.selectionImage.getHeight(),
							state.selectionImage.getWidth(),
							state.selectionImage.getHeight(),
							x, y)) {
				state.selectedPlayer = 0;
				// Each slot sets canRetreatFully by the same rule as the key path: false for
				// players 0 and 1, true for players 2 to 4.
				state.canRetreatFully = false;
			}

			if (!state.playerOut[1] &&
					pointInRect(state.selectionImage.getWidth(),
							state.screenHeight - state.selectionImage.getHeight(),
							state.selectionImage.getWidth(),
							state.selectionImage.getHeight(),
							x, y)) {
				state.selectedPlayer = 1;
				state.canRetreatFully = false;
			}

			if (!state.playerOut[2] &&
					pointInRect(2 * state.selectionImage.getWidth(),
							state.screenHeight - state.selectionImage.getHeight(),
							state.selectionImage.getWidth(),
							state.selectionImage.getHeight(),
							x, y)) {
				state.selectedPlayer = 2;
				state.canRetreatFully = true;
			}

			if (!state.playerOut[3] &&
					pointInRect(3 * state.selectionImage.getWidth(),
							state.screenHeight - state.selectionImage.getHeight(),
							state.selectionImage.getWidth(),
							state.selectionImage.getHeight(),
							x, y)) {
				state.selectedPlayer = 3;
				state.canRetreatFully = true;
			}

			if (!state.playerOut[4] &&
					pointInRect(4 * state.selectionImage.getWidth(),
							state.screenHeight - state.selectionImage.getHeight(),
							state.selectionImage.getWidth(),
							state.selectionImage.getHeight(),
							x, y)) {
				state.selectedPlayer = 4;
				state.canRetreatFully = true;
			}
		}

		/* ---------- SELECT BUTTON ---------- */
		if (event == 3 &&
				pointInRect(state.screenWidth - state.selectButtonImage.getWidth(),
						state.screenHeight - (state.selectionImage.getHeight()
								+ state.selectButtonImage.getHeight()),
						state.menuItemWidth / 2,
						state.menuItemHeight,
						x, y)) {

			// A tap on Select confirms the pick. canRetreatFully keeps the value set when the slot
			// was highlighted, and the draw can only raise it to true.
			int r = random.nextInt(3);
			state.retreatDraw = r;

			if (state.playersIn < 3 && r == 0)
				state.canRetreatFully = true;

			// Same refusal as the key path when the highlighted player raided last.
			if (state.selectedPlayer == state.lastRaider) {
				state.selectedPlayer = state.nextRaider;
				state.showOutMessage = true;
				GameAssets.currentScreen = 10;

				if (state.playersIn == 1) {
					state.showOutMessage = false;
					state.nextRaider = state.selectedPlayer;
					GameAssets.currentScreen = 6;
					resetState();
				}
			} else if (state.isMatchWon || state.isMatchLost) {

				// Same new-match clearing as the key path.
				state.isMatchLost = false;
				state.currentLevel = 0;
				state.raidSeconds = 45;
				state.isMatchWon = false;
				state.opponentScore = 0;
				state.firstLevelOpponentScore = 0;
				state.secondLevelOpponentScore = 0;
				state.thirdLevelOpponentScore = 0;
				state.teamScore = 0;
				state.firstLevelTeamScore = 0;
				state.secondLevelTeamScore = 0;
				state.thirdLevelTeamScore = 0;

				GameAssets.currentScreen = 6;
				state.stopSounds();
				resetState();
			} else {
				// Unlike the key path, this branch also stores the pick in nextRaider.
				state.nextRaider = state.selectedPlayer;
				GameAssets.currentScreen = 6;
				resetState();
			}
		}

		// dragging is consumed here, as in handleMenuPointer.
		if (dragging) {
			dragging = !dragging;
		}
	}

	/* ================= GAME FLOW METHODS ================= */

	private void recordRaidScore() {

		// Raid lost: opponentScore, the defending side's points, rises by 100.
		state.opponentScore += 100;

		// The level's pair of scores is copied into the slots renderScoreScreen draws; currentLevel
		// acts here as the level index 0 to 2.
		if (state.currentLevel == 0) {
			state.firstLevelTeamScore = state.teamScore;
			state.firstLevelOpponentScore = state.opponentScore;
		}

		if (state.currentLevel == 1) {
			state.secondLevelTeamScore = state.teamScore;
			state.secondLevelOpponentScore = state.opponentScore;
		}

		if (state.currentLevel == 2) {
			state.thirdLevelTeamScore = state.teamScore;
			state.thirdLevelOpponentScore = state.opponentScore;
		}

		// playersIn counts raiders still in, and playerOut[i] marks player i as out. lastRaider
		// remembers who just raided, so the selection screen refuses that player next.
		state.playersIn--;
		// selectedPlayer must be 0 to 4 here, since it indexes playerOut.
		state.playerOut[state.selectedPlayer] = true;
		state.lastRaider = state.selectedPlayer;

		// outQueue is the queue of out players in the order they went out, and outQueueLength is its
		// length. Only four are queued, since a fifth out ends the match below.
		if (GameAssets.outQueueLength < 4)
			state.outQueue[GameAssets.outQueueLength++] = state.selectedPlayer;

		// A lost raid brings a defender back, up to five, while finishRaid takes one away.
		// Example: 3 defenders become 4, so the drawn set changes from defenders 1, 4 and 5 to
		// defenders 2 to 5.
		if (state.defenderCount < 5)
			state.defenderCount++;

		// All five out means the match is lost. playerOut and the out queue are cleared and the
		// running scores are zeroed before the result screen.
		if (state.playerOut[0] && state.playerOut[1]
				&& state.playerOut[2] && state.playerOut[3]
				&& state.playerOut[4]) {

			// Console output only.
			System.out.println("  value of player count = "
					+ state.playersIn);

			for (int i = 0; i < 5; i++)
				state.playerOut[i] = false;
			GameAssets.outQueueLength = 0;

			state.isMatchLost = true;
			state.stopSounds();

			state.teamScore = 0;
			state.opponentScore = 0;
			// No resetState on this path, so the raid flags stay set. renderGame does not run on
			// screen 9, and the level result handlers call resetState before play resumes.
			GameAssets.currentScreen = 9;
		} else {
			// Lost raid with players left: raid state is reset and play returns to selection.
			// renderGame then calls advanceSelection, which moves the highlight off the player
			// just put out.
			GameAssets.currentScreen = 10;
			state.stopSounds();
			resetState();
		}
	}

	/**
	 * Picks the next raider after a lost raid by skipping players who are out, at most five steps.
	 * If nobody is out it steps once. nextRaider keeps the pick so handleSelectionKey can restore
	 * it.
	 */
	private void advanceSelection() {
		// The player who lost the raid is barred from raiding next, as recordRaidScore also
		// recorded.
		state.lastRaider = state.selectedPlayer;
		// Each pass moves on only while the current pick is out, so the scan stops at the first
		// player still in. Example: with player 2 just out and player 3 in, the pick moves from 2
		// to 3 and stays there.
		for (int i = 0; i < 5; i++) {
			if (state.playerOut[state.selectedPlayer]) {
				state.selectedPlayer++;
				if (state.selectedPlayer == 5)
					state.selectedPlayer = 0;
			}
		}
		// When nobody is out, as after a lost match clears playerOut, one step still moves the
		// pick off the barred player, wrapping 4 to 0.
		if (!state.playerOut[0] && !state.playerOut[1] && !state.playerOut[2]
				&& !state.playerOut[3] && !state.playerOut[4]) {
			state.selectedPlayer++;
			if (state.selectedPlayer == 5)
				state.selectedPlayer = 0;
		}
		// handleSelectionKey restores this pick when the barred player is chosen.
		state.nextRaider = state.selectedPlayer;
	}

	/**
	 * Raid won: teamScore gains 100, one team player may return (playersIn up to 5), and one defender
	 * leaves.
	 */
	private void finishRaid() {

		state.teamScore += 100;

		// One player returns per won raid, and playersIn is capped at 5 here.
		if (state.playersIn < 5) state.playersIn++;

		// Floor at 0. Reaching 0 clears the level below.
		if (state.defenderCount > 0)
			state.defenderCount--;

		// The scores are copied into the current level's slots, as recordRaidScore does.
		if (state.currentLevel == 0) {
			state.firstLevelTeamScore = state.teamScore;
			state.firstLevelOpponentScore = state.opponentScore;
		}
		if (state.currentLevel == 1) {
			state.secondLevelTeamScore = state.teamScore;
			state.secondLevelOpponentScore = state.opponentScore;
		}
		if (state.currentLevel == 2) {
			state.thirdLevelTeamScore = state.teamScore;
			state.thirdLevelOpponentScore = state.opponentScore;
		}

		if (state.defenderCount == 0) {

			if (state.currentLevel < 2) {

				// Levels run 0, 1 and 2, with raid lengths of 45, 40 and 35 seconds.
				state.currentLevel++;

				if (state.currentLevel == 1) {
					state.raidSeconds = 40;
				}
				if (state.currentLevel == 2) {
					state.raidSeconds = 35;
				}

				// Screen 9 shows the banner for the level just reached. Its Next key goes to
				// raider selection with defenderCount and playersIn back at 5.
				GameAssets.currentScreen = 9;
				state.stopSounds();

			} else {
				// Clearing the last level wins the match. The level's scores have already been
				// copied above.
				state.isMatchWon = true;
				GameAssets.currentScreen = 9;
				state.stopSounds();
			}

		} else {

			// With isTwoOpponentsOut set, the caller changes screen itself after its second call.
			if (!state.isTwoOpponentsOut) {
				GameAssets.currentScreen = 10;
				state.stopSounds();
				resetState();
			}
		}

		// the player who went out first comes back in
		if (state.playerOut[state.outQueue[0]]) {

			// outQueue[0] holds the oldest out player. Example: a queue of 3 then 1 with length 2
			// becomes 1 with length 1, and player 3 is back in. If that entry's player is not out,
			// the queue is left alone.
			state.playerOut[state.outQueue[0]] = false;
			GameAssets.outQueueLength--;

			// The shift reads outQueue[4], so the array needs at least five entries; the last
			// entry keeps its old value.
			for (int i = 0; i < 4; i++)
				state.outQueue[i] = state.outQueue[i + 1];
		}

		// lastRaider becomes the current pick, which the selection screen refuses until another
		// player has raided.
		state.lastRaider = state.selectedPlayer;
	}

	/**
	 * Advances one frame of play. It is called from renderGame, so every speed here is in pixels
	 * per repaint (roughly every 50 ms from run). verticalInput is 0 for none, 3 up and 4 down;
	 * horizontalInput is 0 for none, 1 left and 2 right.
	 */
	private void updateGame() {

		// frameCount only grows. It picks walk frames by modulo, so each sprite array must hold at
		// least as many frames as the modulo used on it in renderGame.
		state.frameCount++;

		// First frame after resetState: the clock is seeded with the current time.
		if (lastTickTime == 0L) {
			lastTickTime = System.currentTimeMillis();
		}

		// Whole-second values are compared, so a tick fires when the wall clock crosses a second
		// boundary, not a full 1000 ms after seeding. Example: seeded at 12 900 ms, a frame at 13
		// 000 ms already ticks.
		if ((System.currentTimeMillis() / 1000L) -
				(lastTickTime / 1000L) >= 1L) {

			lastTickTime = System.currentTimeMillis();

			// elapsedSeconds counts up to raidSeconds. The on-screen timer shows
			// raidSeconds - elapsedSeconds, so 45 with 12 elapsed shows 33. At the limit it stops
			// counting and time is up.
			if (GameAssets.elapsedSeconds < state.raidSeconds) {
				GameAssets.elapsedSeconds++;
			} else {
				// Once the limit is reached, every later tick sets both flags again.
				// whistlePending arms the one-shot whistle in renderGame.
				state.isTimeUp = true;
				state.whistlePending = 1;
			}
		}

		// ======================
		// Defenders chase the raider
		// ======================

		if ((state.defender1Touched
				|| state.defender2Touched
				|| state.defender3Touched
				|| state.defender4Touched
				|| state.defender5Touched
				|| state.raiderReturned)
				&& state.isPastBaulkLine) {

			// Chase: each defender takes a 1 px step toward the raider on each axis per frame,
			// about 20 px per second on each axis at the 50 ms cadence. An axis's moving flag
			// stays true while that coordinate still differs. defenderCount is not consulted here,
			// so defenders that are not drawn move too.
			state.defendersChasing = true;

			if (state.raiderX < state.defender5X) {
				state.defender5X--;
				state.defender5MovingX = true;
			} else if (state.raiderX > state.defender5X) {
				state.defender5X++;
				state.defender5MovingX = true;
			} else {
				state.defender5MovingX = false;
			}

			if (state.raiderY < state.defender5Y) {
				state.defender5Y--;
				state.defender5MovingY = true;
			} else if (state.raiderY > state.defender5Y) {
				state.defender5Y++;
				state.defender5MovingY = true;
			} else {
				state.defender5MovingY = false;
			}

			if (state.raiderX < state.defender4X) {
				state.defender4X--;
				state.defender4MovingX = true;
			} else if (state.raiderX > state.defender4X) {
				state.defender4X++;
				state.defender4MovingX = true;
			} else {
				state.defender4MovingX = false;
			}

			if (state.raiderY < state.defender4Y) {
				state.defender4Y--;
				state.defender4MovingY = true;
			} else if (state.raiderY > state.defender4Y) {
				state.defender4Y++;
				state.defender4MovingY = true;
			} else {
				state.defender4MovingY = false;
			}

			if (state.raiderX < state.defender3X) {
				state.defender3X--;
				state.defender3MovingX = true;
			} else if (state.raiderX > state.defender3X) {
				state.defender3X++;
				state.defender3MovingX = true;
			} else {
				state.defender3MovingX = false;
			}

			if (state.raiderY < state.defender3Y) {
				state.defender3Y--;
				state.defender3MovingY = true;
			} else if (state.raiderY > state.defender3Y) {
				state.defender3Y++;
				state.defender3MovingY = true;
			} else {
				state.defender3MovingY = false;
			}

			if (state.raiderX < state.defender2X) {
				state.defender2X--;
				state.defender2MovingX = true;
			} else if (state.raiderX > state.defender2X) {
				state.defender2X++;
				state.defender2MovingX = true;
			} else {
				state.defender2MovingX = false;
			}

			if (state.raiderY < state.defender2Y) {
				state.defender2Y--;
				state.defender2MovingY = true;
			} else if (state.raiderY > state.defender2Y) {
				state.defender2Y++;
				state.defender2MovingY = true;
			} else {
				state.defender2MovingY = false;
			}

			if (state.raiderX < state.defender1X) {
				state.defender1X--;
				state.defender1MovingX = true;
			} else if (state.raiderX > state.defender1X) {
				state.defender1X++;
				state.defender1MovingX = true;
			} else {
				state.defender1MovingX = false;
			}

			if (state.raiderY < state.defender1Y) {
				state.defender1Y--;
				state.defender1MovingY = true;
			} else if (state.raiderY > state.defender1Y) {
				state.defender1Y++;
				state.defender1MovingY = true;
			} else {
				state.defender1MovingY = false;
			}
		}

		// ======================
		// Vertical input
		// ======================

		switch (GameAssets.verticalInput) {

			case 0:
				// With no vertical input, vertical motion and all four direction locks are
				// cleared. Defender motion flags are cleared only if nobody has been touched, so
				// touched or chasing defenders keep their walk frames.
				state.movingUp = false;
				state.movingDown = false;
				state.upActive = false;
				state.downActive = false;
				state.leftActive = false;
				state.rightActive = false;

				if (!state.defender1Touched
						&& !state.defender2Touched
						&& !state.defender3Touched
						&& !state.defender4Touched
						&& !state.defender5Touched) {

					state.defender1MovingX = false;
					state.defender1MovingY = false;
					state.defender2MovingX = false;
					state.defender2MovingY = false;
					state.defender3MovingX = false;
					state.defender3MovingY = false;
					state.defender4MovingX = false;
					state.defender4MovingY = false;
					state.defender5MovingX = false;
					state.defender5MovingY = false;
				}
				break;

			case 3: // ---------- raider moves forward ----------

				// The locks only matter when both axes are held, because a 0 on either axis clears
				// all four. With up and left both held, this branch runs first and sets upActive,
				// so the left branch below is skipped and up wins.
				if (!state.leftActive && !state.downActive && !state.rightActive) {

					state.upActive = true;
					state.downActive = false;
					state.movingUp = true;
					state.movingDown = false;
					state.raiderFacing = 0;

					// Only one defenderCount block runs per frame, since none of them changes
					// defenderCount. Before the baulk line the raider climbs 1 px per frame and
					// defenders shift around it. After the line the raider stops at y 114 and
					// nearby defenders back away.
					if (state.defenderCount == 5) {

						if (!state.isPastBaulkLine) {

							state.raiderY--;

							// Defender 5 drifts right toward a point one sprite height left of the
							// raider, until updateBoundaryFlags latches defender5RightLimit once
							// its x passes 190.
							if (state.defender5X < (state.raiderX - state.playerUpSprites[0].getHeight())) {
								if (!state.defender5RightLimit) {
									state.defender5X++;
									state.defender5MovingX = true;
								}
							} else {
								state.defender5MovingX = false;
							}

							// Defender 5 moves down until it is one sprite height above the
							// raider.
							if (state.defender5Y < (state.raiderY - state.playerUpSprites[0].getHeight())) {
								state.defender5Y++;
								state.defender5MovingY = true;
							} else {
								state.defender5MovingY = false;
							}

							// Defender 4 also descends, but stops at centerY plus one and a half
							// sprite heights. With centerY 160 and height 40 that is y 220.
							if (state.defender4Y < (state.raiderY - state.playerUpSprites[0].getHeight())
									&& state.defender4Y < (state.centerY + state.playerUpSprites[0].getHeight()
											+ state.playerUpSprites[0].getHeight() / 2)) {
								state.defender4Y++;
								state.defender4MovingY = true;
							} else {
								state.defender4MovingY = false;
							}

							// Defender 2 follows defender 5 down while it is more than half a
							// left-sprite width above it, going no lower than y 260.
							if (state.defender5MovingY
									&& (state.defender5Y - state.defender1LeftSprites[0].getWidth() / 2 > state.defender2Y)) {
								if (state.defender2Y < 260) {
									state.defender2Y++;
									state.defender2MovingY = true;
								}
							} else {
								state.defender2MovingY = false;
							}

							// Defender 3 follows defender 4 the same way, going no lower than y
							// 206.
							if (state.defender4MovingY
									&& (state.defender4Y - state.defender1LeftSprites[0].getWidth() / 2 > state.defender3Y)) {
								if (state.defender3Y < 206) {
									state.defender3Y++;
									state.defender3MovingY = true;
								}
							} else {
								state.defender3MovingY = false;
							}

							// When the raider is within 50 px vertically and 20 px horizontally of
							// defender 5, defender 5 backs up until its top limit. Defender 4
							// meanwhile slides down to y 140 and left to x 40.
							if (Math.abs(state.raiderY - state.defender5Y) < 50
									&& Math.abs(state.raiderX - state.defender5X) < 20) {
								if (!state.defender5TopLimit) {
									state.defender5Y--;
									state.defender5MovingY = true;
								}
								if (state.defender4Y < 140) {
									state.defender4Y++;
									state.defender4MovingY = true;
								}
								if (state.defender4X > 40 && !state.defender4LeftLimit) {
									state.defender4X--;
									state.defender4MovingX = true;
								}
							}

							// The same holds for defender 4: it backs up, and defender 5 slides
							// down to y 206.
							if (Math.abs(state.raiderY - state.defender4Y) < 50
									&& Math.abs(state.raiderX - state.defender4X) < 20) {
								if (!state.defender4TopLimit) {
									state.defender4Y--;
									state.defender4MovingY = true;
								}
								if (state.defender5X < 40) {
									state.defender5X--;
									state.defender5MovingX = true;
								}
								if (state.defender5Y < 206) {
									state.defender5Y++;
									state.defender5MovingY = true;
								}
							}
						}

						// Past the baulk line the raider keeps climbing only while raiderY is at
						// least 115, so the highest it can reach is 114.
						if (state.isPastBaulkLine
								&& (!state.defender1Touched || !state.defender2Touched
								|| !state.defender3Touched || !state.defender4Touched
								|| !state.defender5Touched)) {

							// The grouped touch test is true unless all five defenders are
							// touched.
							if (Math.abs(state.raiderY - state.defender5Y) < 50
									&& Math.abs(state.raiderX - state.defender5X) < 20
									&& !state.defender5TopLimit) {
								state.defender5Y--;
								state.defender5MovingY = true;
							}

							if (Math.abs(state.raiderY - state.defender4Y) < 50
									&& Math.abs(state.raiderX - state.defender4X) < 20) {
								if (!state.defender4TopLimit) {
									state.defender4Y--;
									state.defender4MovingY = true;
								}
								if (state.defender5X < 40) {
									state.defender5X--;
								}
								state.defender5MovingX = true;
							}

							if (state.raiderY >= 115)
								state.raiderY--;
						}
					}

					// Four defenders: the same moves, with y caps of 260. The closeness tests here
					// are signed, so a defender below the raider also counts as close. Example:
					// raiderY 200 and defender5Y 230 give −30, which is under 50.
					if (state.defenderCount == 4) {

						if (!state.isPastBaulkLine) {

							state.raiderY--;

							if (state.defender5X < (state.raiderX - state.playerUpSprites[0].getHeight())) {
								if (!state.defender5RightLimit) {
									state.defender5X++;
									state.defender5MovingX = true;
								}
							} else {
								state.defender5MovingX = false;
							}

							if (state.defender5Y < (state.raiderY - state.playerUpSprites[0].getHeight())) {
								if (state.defender5Y < 260) {
									state.defender5Y++;
									state.defender5MovingY = true;
								}
							} else {
								state.defender5MovingY = false;
							}

							if (state.defender4Y < (state.raiderY - state.playerUpSprites[0].getHeight())
									&& state.defender4Y < (state.centerY + state.playerUpSprites[0].getHeight()
											+ state.playerUpSprites[0].getHeight() / 2)) {
								if (state.defender4Y < 260) {
									state.defender4Y++;
									state.defender4MovingY = true;
								}
							} else {
								state.defender4MovingY = false;
							}

							if (state.defender5MovingY
									&& (state.defender5Y - state.defender1LeftSprites[0].getWidth() / 2 > state.defender2Y)) {
								if (state.defender2Y < 260) {
									state.defender2Y++;
									state.defender2MovingY = true;
								}
							} else {
								state.defender2MovingY = false;
							}

							if (state.defender4MovingY
									&& (state.defender4Y - state.defender1LeftSprites[0].getWidth() / 2 > state.defender3Y)) {
								if (state.defender3Y < 260) {
									state.defender3Y++;
									state.defender3MovingY = true;
								}
							} else {
								state.defender3MovingY = false;
							}

							if ((state.raiderY - state.defender5Y) < 50
									&& Math.abs(state.raiderX - state.defender5X) < 20
									&& !state.defender5TopLimit) {
								state.defender5Y--;
								state.defender5MovingY = true;
							}

							if ((state.raiderY - state.defender4Y) < 50
									&& Math.abs(state.raiderX - state.defender4X) < 20) {
								if (!state.defender4TopLimit) {
									state.defender4Y--;
									state.defender4MovingY = true;
								}
								if (state.defender5Y < 40) {
									state.defender5X--;
									state.defender5MovingX = true;
								}
							}
						}

						if (state.isPastBaulkLine
								&& (!state.defender2Touched || !state.defender3Touched
								|| !state.defender4Touched || !state.defender5Touched)) {

							if ((state.raiderY - state.defender5Y) < 50
									&& Math.abs(state.raiderX - state.defender5X) < 20
									&& !state.defender5TopLimit) {
								state.defender5Y--;
								state.defender5MovingY = true;
							}

							if ((state.raiderY - state.defender4Y) < 50
									&& Math.abs(state.raiderX - state.defender4X) < 20) {
								if (!state.defender4TopLimit) {
									state.defender4Y--;
									state.defender4MovingY = true;
								}
								state.defender5X--;
								state.defender5MovingX = true;
							}

							if (state.raiderY >= 115)
								state.raiderY--;
						}
					}

					// Three defenders (1, 4 and 5): climbing past the baulk line is handled first,
					// then the moves before the line.
					if (state.defenderCount == 3) {

						if (state.isPastBaulkLine &&
								(!state.defender1Touched || !state.defender2Touched
								|| !state.defender3Touched || !state.defender4Touched
								|| !state.defender5Touched) &&
								state.raiderY >= 115) {
							state.raiderY--;
						}

						if (!state.isPastBaulkLine) {

							state.raiderY--;

							if (state.defender5Y < (state.raiderY - state.playerUpSprites[0].getHeight())) {
								if (state.defender5Y < 260) {
									state.defender5Y++;
									state.defender5MovingY = true;
								}
							} else {
								state.defender5MovingY = false;
							}

							// Defender 1 follows defender 5 down while it is more than one
							// stand-sprite height above it, going no lower than y 260.
							if (state.defender1Y < (state.defender5Y - state.oppStandSprites[0].getHeight())
									&& state.defender1Y < 260) {
								state.defender1Y++;
								state.defender1MovingY = true;
							}

							// Defender 4 descends only while the raider is more than a sprite
							// width below the centre and defender 4 is left of the centre minus a
							// sprite width.
							if (state.raiderY > (state.centerY + state.playerUpSprites[0].getWidth()) &&
									state.defender4X < (state.centerX - state.oppStandSprites[0].getWidth())) {

								if (state.defender4Y < 260) {
									state.defender4Y++;
									state.defender4MovingY = true;
								}
							} else {
								state.defender4MovingY = false;
							}

							if (Math.abs(state.raiderY - state.defender5Y) < 50 &&
									Math.abs(state.raiderX - state.defender5X) < 20 &&
									!state.defender5TopLimit) {

								state.defender5Y--;
								state.defender5MovingY = true;
							}

							if (Math.abs(state.raiderY - state.defender4Y) < 50 &&
									Math.abs(state.raiderX - state.defender4X) < 20 &&
									!state.defender4TopLimit) {

								state.defender4Y--;
								state.defender4MovingY = true;
							}
						}
					}

					// With two defenders or one, forward movement moves only the raider.
					if (state.defenderCount == 2) {

						if (state.isPastBaulkLine &&
								(!state.defender1Touched || !state.defender2Touched
								|| !state.defender3Touched || !state.defender4Touched
								|| !state.defender5Touched) &&
								state.raiderY >= 115) {
							state.raiderY--;
						}

						if (!state.isPastBaulkLine) {
							state.raiderY--;
						}
					}

					if (state.defenderCount == 1) {

						if (state.isPastBaulkLine &&
								(!state.defender1Touched || !state.defender2Touched
								|| !state.defender3Touched || !state.defender4Touched
								|| !state.defender5Touched) &&
								state.raiderY >= 115) {
							state.raiderY--;
						}

						if (!state.isPastBaulkLine) {
							state.raiderY--;
						}
					}
				}
				break;

			case 4: // ---------- raider moves back ----------

				// Retreat. raiderFacing 2 keeps the down-facing stand pose after the key is
				// released.
				if (!state.leftActive && !state.upActive && !state.rightActive) {

					state.downActive = true;
					state.upActive = false;
					state.movingDown = true;
					state.movingUp = false;
					state.raiderFacing = 2;

					if (state.isPastBaulkLine) {

						// With three or more distinct defenders touched, pressing back ends the
						// raid with the raider out.
						if (state.touchCount > 2) {
							state.isPlayerOutShown = true;
							state.whistlePending = 1;
						}
						else if (state.defender1Touched &&
								(state.defender2Touched || state.defender3Touched ||
								 state.defender4Touched || state.defender5Touched)) {

							// Two or more defenders touched; the five branches differ only in
							// which defender is tested first. With canRetreatFully the raider keeps
							// backing off 2 px per frame down to screenHeight - 10. Without it the
							// raider backs off only 20 times (40 px in all, counted in
							// retreatSteps). Reaching the line sets isTwoOpponentsOut, which scores
							// 200 through two finishRaid calls.
							if (state.canRetreatFully) {
								if (state.raiderY < state.screenHeight - 10)
									state.raiderY = state.raiderY + 2;
							} else if (state.retreatSteps < 20) {
								state.raiderY = state.raiderY + 2;
								state.retreatSteps++;
							}

							if (state.isBackOverLine) {
								state.isTwoOpponentsOut = true;
								state.whistlePending = 1;
							}
						}
						else if (state.defender2Touched &&
								(state.defender1Touched || state.defender3Touched ||
								 state.defender4Touched || state.defender5Touched)) {

							if (state.canRetreatFully) {
								if (state.raiderY < state.screenHeight - 10)
									state.raiderY = state.raiderY + 2;
							} else if (state.retreatSteps < 20) {
								state.raiderY = state.raiderY + 2;
								state.retreatSteps++;
							}

							if (state.isBackOverLine) {
								state.isTwoOpponentsOut = true;
								state.whistlePending = 1;
							}
						}
						else if (state.defender3Touched &&
								(state.defender2Touched || state.defender1Touched ||
								 state.defender4Touched || state.defender5Touched)) {

							if (state.canRetreatFully) {
								if (state.raiderY < state.screenHeight - 10)
									state.raiderY = state.raiderY + 2;
							} else if (state.retreatSteps < 20) {
								state.raiderY = state.raiderY + 2;
								state.retreatSteps++;
							}

							if (state.isBackOverLine) {
								state.isTwoOpponentsOut = true;
								state.whistlePending = 1;
							}
						}
						else if (state.defender4Touched &&
								(state.defender2Touched || state.defender3Touched ||
								 state.defender1Touched || state.defender5Touched)) {

							if (state.canRetreatFully) {
								if (state.raiderY < state.screenHeight - 10)
									state.raiderY = state.raiderY + 2;
							} else if (state.retreatSteps < 20) {
								state.raiderY = state.raiderY + 2;
								state.retreatSteps++;
							}

							if (state.isBackOverLine) {
								state.isTwoOpponentsOut = true;
								state.whistlePending = 1;
							}
						}
						else if (state.defender5Touched &&
								(state.defender2Touched || state.defender3Touched ||
								 state.defender4Touched || state.defender1Touched)) {

							if (state.canRetreatFully) {
								if (state.raiderY < state.screenHeight - 10)
									state.raiderY = state.raiderY + 2;
							} else if (state.retreatSteps < 20) {
								state.raiderY = state.raiderY + 2;
								state.retreatSteps++;
							}

							if (state.isBackOverLine) {
								state.isTwoOpponentsOut = true;
								state.whistlePending = 1;
							}
						}
						else if (state.touchCount == 1) {

							// Exactly one defender touched: the same retreat rule applies.
							// Reaching the line sets isOneOpponentOut, which ends in a single
							// finishRaid worth 100.
							if (state.canRetreatFully) {
								if (state.raiderY < state.screenHeight - 10)
									state.raiderY = state.raiderY + 2;
							} else if (state.retreatSteps < 20) {
								state.raiderY = state.raiderY + 2;
								state.retreatSteps++;
							}

							if (state.isBackOverLine) {
								state.isOneOpponentOut = true;
								state.whistlePending = 1;
							}

						} else

						{
							// With no defender touched, the raider drops 3 px per frame. Defenders
							// 5 and 4 follow down by 2 px and 1 px while they are above it.
							state.raiderY = state.raiderY + 2;
							state.raiderY++;

							if (state.defender5Y < state.raiderY && state.movingDown) {
								state.defender5Y = state.defender5Y + 2;
								state.defender5MovingY = true;
							}

							if (state.defender4Y < state.raiderY && state.movingDown) {
								state.defender4Y++;
								state.defender4MovingY = true;
							}

							// Back over the line with no touch: no score changes. The raider is
							// stored in lastRaider so it is barred next, and a new raider is
							// chosen.
							if (state.isBackOverLine) {
								state.stopSounds();
								state.lastRaider = state.selectedPlayer;
								// returnCount counts these empty returns; here it is only printed.
								state.returnCount++;
								System.out.println(" --- coutChk = " + state.returnCount);

								// Out players are stepped over as in advanceSelection. When nobody
								// is out, the pick moves one slot and the loop stops. Example:
								// nobody out and player 4 returns, so player 0 is next.
								for (int i = 0; i < 5; i++) {
									System.out.println("************* player Selection ************");

									if (state.playerOut[state.selectedPlayer]) {
										state.selectedPlayer = state.selectedPlayer + 1;
										if (state.selectedPlayer == 5)
											state.selectedPlayer = 0;
									} else if (!state.playerOut[0] && !state.playerOut[1] && !state.playerOut[2]
											&& !state.playerOut[3] && !state.playerOut[4]) {
										state.selectedPlayer = state.selectedPlayer + 1;
										if (state.selectedPlayer == 5)
											state.selectedPlayer = 0;
										break;
									}

								}
								state.nextRaider = state.selectedPlayer;
								GameAssets.currentScreen = 10;
								resetState();
							}
						}
					}

					// Still before the baulk line, the raider backs off 2 px per frame while
					// raiderY is at most 310. Reaching the bottom line without crossing the baulk
					// line puts the raider out. Example: from the start at 265 with a 40 px
					// sprite, raiderY 277 reaches 316 after 6 frames of holding down.
					if (!state.isPastBaulkLine) {

						if (state.raiderY <= 310) {
							state.raiderY = state.raiderY + 2;
						}

						if (state.isBackOverLine) {
							state.isPlayerOutShown = true;
							state.whistlePending = 1;
						}
					}
				}
				break;

			default:
				break;
		}

		// ========================
		// Horizontal input
		// ========================

		switch (GameAssets.horizontalInput) {

		case 0:
			state.movingLeft = false;
			state.movingRight = false;
			state.upActive = false;
			state.downActive = false;
			state.leftActive = false;
			state.rightActive = false;
			return;

		case 1: // ---------- raider moves left ----------
			if (!state.upActive && !state.downActive && !state.rightActive) {

				state.leftActive = true;
				state.rightActive = false;

				state.movingLeft = true;
				state.movingRight = false;

				// Once the raider has touched a defender (touchCount > 0), its foot-box x is held
				// between 55 and 180. Untouched it moves freely, and checkFouls calls the side
				// lines.
				if (state.touchCount > 2) {
					// Three or more touches also end the raid on a sideways press.
					state.isPlayerOutShown = true;
					state.whistlePending = 1;
				} else if ((state.raiderX + state.blockSprite0.getHeight()) > 55 && state.touchCount > 0) {
					state.raiderX--;
				} else if (state.touchCount == 0) {
					state.raiderX--;
				}

				state.raiderFacing = 3;

				// Past the baulk line and in the lower half, defenders 2 and 3 react to an
				// untouched raider moving left.
				if (state.isPastBaulkLine) {

					if (state.raiderY > state.centerY) {

						// When the raider is within 70 px vertically and 20 px horizontally of
						// defender 3, defender 3 steps up 2 px until its top limit and defender 2
						// steps left 2 px.
						if (Math.abs(state.raiderY - state.defender3Y) < 70
								&& Math.abs(state.raiderX - state.defender3X) < 20 && state.touchCount == 0) {

							if (!state.defender3TopLimit) {
								state.defender3Y = state.defender3Y - 2;
								state.defender3MovingY = true;
							}

							state.defender2X = state.defender2X - 2;
							state.defender2MovingX = true;

						} else {
							state.defender3MovingY = false;
							state.defender2MovingX = false;
						}

						// Unless the raider is just as close to defender 2, defender 2's reaction
						// is skipped and the switch ends here.
						if (Math.abs(state.raiderY - state.defender2Y) >= 70
								|| Math.abs(state.raiderX - state.defender2X) >= 20 || state.touchCount != 0) {
							state.defender2MovingY = false;
							state.defender3MovingX = false;
							break;
						}

						if (!state.defender2TopLimit) {
							state.defender2Y = state.defender2Y - 2;
							state.defender2MovingY = true;
						}

						// Defender 3 also steps left 2 px, until updateBoundaryFlags latches
						// defender3LeftLimit once its x drops below 38.
						if (!state.defender3LeftLimit) {
							state.defender3X = state.defender3X - 2;
							state.defender3MovingX = true;
							break;
						}

					} else {

						// Reaching the upper half (raiderY at or above centerY) while moving left
						// sets raiderReturned, which starts the chase block on later frames.
						if (state.raiderY <= state.centerY) {
							state.defender3MovingY = false;
							state.defender2MovingX = false;
							state.defender2MovingY = false;
							state.defender3MovingX = false;
							state.raiderReturned = true;
							break;
						}

						state.defender3MovingY = false;
						state.defender2MovingX = false;
						state.defender2MovingY = false;
						state.defender3MovingX = false;
					}
				}
				return;
			}
			break;

		case 2: // ---------- raider moves right ----------
			if (!state.upActive && !state.downActive && !state.leftActive) {

				state.rightActive = true;
				state.leftActive = false;

				state.movingRight = true;
				state.movingLeft = false;

				// Moving right mirrors moving left, without the defender reactions.
				if (state.touchCount > 2) {
					state.isPlayerOutShown = true;
					state.whistlePending = 1;
				} else if (state.raiderX + state.blockSprite0.getHeight() < 180 && state.touchCount > 0) {
					state.raiderX++;
				} else if (state.touchCount == 0) {
					state.raiderX++;
				}

				// raiderFacing 1 selects the right stand pose once the raider stops.
				state.raiderFacing = 1;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * One gameplay frame runs in this order: advance play; draw the field, defenders and raider;
	 * draw the HUD and any end-of-raid message; resolve the raid once the referee has shown long
	 * enough; then run the line and touch tests, whose flags take effect on the next frame.
	 */
	private void renderGame(Graphics graphics) {
		// The looping play sound is requested on every frame while no raid-ending flag is set.
		if (!state.isOneOpponentOut && !state.isTwoOpponentsOut && !state.isFoulActive
				&& !state.isTimeUp && !state.isPlayerOutShown)
			state.playSound(0);

		// Positions are updated before drawing, so the sprites show this frame's moves.
		updateGame();

		graphics.drawImage(
				state.backgroundImage,
				0,
				0,
				0);


		// One versus banner per level.
		if (state.currentLevel == 0) {
			graphics.drawImage(
					state.vs0Image,
					0,
					0,
					0);
		}

		if (state.currentLevel == 1) {
			graphics.drawImage(
					state.vs1Image,
					0,
					0,
					0);
		}

		if (state.currentLevel == 2) {
			graphics.drawImage(
					state.vs2Image,
					0,
					0,
					0);
		}

		// Referee pose 0 stands at the left at mid-height. Pose 1 is drawn over it while a raid is
		// ending.
		graphics.drawImage(
				state.refereeImages[0],
				state.refereeImages[0].getWidth() / 2,
				state.centerY,
				0);

		// collision boxes follow the sprites
		state.blockSprite1.setPosition(state.defender1X + (state.blockSprite1.getHeight()),
				state.defender1Y + (state.defender1WalkSprites[0].getHeight() - state.blockSprite1.getHeight()));
		// Every defender's block box is offset in x by blockSprite1's height and sits at the foot
		// of a figure as tall as defender1WalkSprites[0].
		state.blockSprite2.setPosition(state.defender2X + (state.blockSprite1.getHeight()),
				state.defender2Y + (state.defender1WalkSprites[0].getHeight() - state.blockSprite1.getHeight()));
		state.blockSprite3.setPosition(state.defender3X + (state.blockSprite1.getHeight()),
				state.defender3Y + (state.defender1WalkSprites[0].getHeight() - state.blockSprite1.getHeight()));

		state.blockSprite4.setPosition(state.defender4X + (state.blockSprite1.getHeight()),
				state.defender4Y + (state.defender1WalkSprites[0].getHeight() - state.blockSprite1.getHeight()));

		state.blockSprite5.setPosition(state.defender5X + (state.blockSprite1.getHeight()),
				state.defender5Y + (state.defender1WalkSprites[0].getHeight() - state.blockSprite1.getHeight()));

		// Each body box sits one body-box height below its defender's top.
		state.bodySprite1.setPosition(state.defender1X, state.defender1Y + (state.bodySprite1.getHeight()));
		state.bodySprite2.setPosition(state.defender2X, state.defender2Y + (state.bodySprite2.getHeight()));
		state.bodySprite3.setPosition(state.defender3X, state.defender3Y + (state.bodySprite3.getHeight()));
		state.bodySprite4.setPosition(state.defender4X, state.defender4Y + (state.bodySprite4.getHeight()));
		state.bodySprite5.setPosition(state.defender5X, state.defender5Y + (state.bodySprite5.getHeight()));

		state.bodySprite.setPosition(state.raiderX + (state.bodySprite.getHeight() / 2), state.raiderY + (state.bodySprite.getHeight()));
		// blockSprite0 sits at the raider's feet. Its top is the foot box that checkFouls and
		// checkBaulkLine test.
		state.blockSprite0.setPosition(state.raiderX + (state.blockSprite0.getHeight()), state.raiderY + (state.playerUpSprites[0].getHeight() - state.blockSprite0.getHeight()));


		//***************** defender 1 *********************
		if (state.defenderCount != 4 && state.defenderCount != 2) {

			// Facing is chosen from the raider's x relative to the screen centre. With no input
			// and no chase the idle cycle shows; otherwise walk frames indexed by frameCount % 4.
			if (state.raiderX == state.centerX) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0
						&& !state.defendersChasing) {

					// Each nextIdleSprite call counts toward its cycle. This branch makes two
					// calls per frame, so the pose changes every fourth repaint.
					nextIdleSprite().setPosition(
							state.defender1X,
							state.defender1Y);

					nextIdleSprite().paint(graphics);

				} else if (!state.defender1MovingX && !state.defender1MovingY) {

					if (state.defendersChasing && state.defender1MovingX
							&& state.defender1MovingY) {

						state.defender1LeftSprites[state.frameCount % 4]
								.setPosition(state.defender1X, state.defender1Y);

						state.defender1LeftSprites[state.frameCount % 4]
								.setVisible(true);

						state.defender1LeftSprites[state.frameCount % 4]
								.paint(graphics);

					} else {

						nextIdleSprite().setPosition(
								state.defender1X,
								state.defender1Y);

						nextIdleSprite().setVisible(true);
						nextIdleSprite().paint(graphics);
					}

				} else {

					state.defender1WalkSprites[state.frameCount % 4]
							.setPosition(state.defender1X, state.defender1Y);

					state.defender1WalkSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender1WalkSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX < state.centerX) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender1LeftSprites[3]
							.setPosition(state.defender1X, state.defender1Y);

					state.defender1LeftSprites[3].setVisible(true);
					state.defender1LeftSprites[3].paint(graphics);

				} else if (!state.defender1MovingX && !state.defender1MovingY) {

					if (state.defendersChasing && state.defender1MovingX && state.defender1MovingY) {

						state.defender1LeftSprites[state.frameCount % 4]
								.setPosition(state.defender1X, state.defender1Y);

						state.defender1LeftSprites[state.frameCount % 4]
								.setVisible(true);

						state.defender1LeftSprites[state.frameCount % 4]
								.paint(graphics);

					} else {

						state.defender1LeftSprites[3]
								.setPosition(state.defender1X, state.defender1Y);

						state.defender1LeftSprites[3].setVisible(true);
						state.defender1LeftSprites[3].paint(graphics);
					}

				} else {

					state.defender1LeftSprites[state.frameCount % 4]
							.setPosition(state.defender1X, state.defender1Y);

					state.defender1LeftSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender1LeftSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX > state.centerX) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender1RightSprites[3]
							.setPosition(state.defender1X, state.defender1Y);

					state.defender1RightSprites[3].setVisible(true);
					state.defender1RightSprites[3].paint(graphics);

				} else if (!state.defender1MovingX && !state.defender1MovingY) {

					if (state.defendersChasing && state.defender1MovingX && state.defender1MovingY) {

						state.defender1RightSprites[state.frameCount % 4]
								.setPosition(state.defender1X, state.defender1Y);

						state.defender1RightSprites[state.frameCount % 4]
								.setVisible(true);

						state.defender1RightSprites[state.frameCount % 4]
								.paint(graphics);

					} else {

						state.defender1RightSprites[3]
								.setPosition(state.defender1X, state.defender1Y);

						state.defender1RightSprites[3].setVisible(true);
						state.defender1RightSprites[3].paint(graphics);
					}

				} else {

					state.defender1RightSprites[state.frameCount % 4]
							.setPosition(state.defender1X, state.defender1Y);

					state.defender1RightSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender1RightSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else {

				state.defender1WalkSprites[state.frameCount % 4]
						.setPosition(state.defender1X, state.defender1Y);

				state.defender1WalkSprites[state.frameCount % 4]
						.setVisible(true);

				state.defender1WalkSprites[state.frameCount % 4]
						.paint(graphics);
			}
		}

		//********************** defender 2 ************************
		if (state.defenderCount != 3 && state.defenderCount != 1) {

			// Defender 2 first tests raiderX against centerX, then against its own x, and faces
			// the raider accordingly.
			if (state.raiderX == state.centerX) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.oppStandSprites[0]
							.setPosition(state.defender2X, state.defender2Y);

					state.oppStandSprites[0].setVisible(true);
					state.oppStandSprites[0].paint(graphics);

				} else if (!state.defender2MovingX && !state.defender2MovingY) {

					if (state.defendersChasing && state.defender2MovingX
							&& state.defender2MovingY) {

						// Catch frames cycle by modulo 5, so defenderCatchSprites needs five
						// frames.
						state.defenderCatchSprites[state.frameCount % 5]
								.setPosition(state.defender2X, state.defender2Y);

						state.defenderCatchSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderCatchSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender2LeftSprites[3]
								.setPosition(state.defender2X, state.defender2Y);

						state.defender2LeftSprites[3].setVisible(true);
						state.defender2LeftSprites[3].paint(graphics);
					}

				} else {

					state.defender2LeftSprites[state.frameCount % 4]
							.setPosition(state.defender2X, state.defender2Y);

					state.defender2LeftSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender2LeftSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX < state.defender2X) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender2LeftSprites[3]
							.setPosition(state.defender2X, state.defender2Y);

					state.defender2LeftSprites[3].setVisible(true);
					state.defender2LeftSprites[3].paint(graphics);

				} else if (!state.defender2MovingX && !state.defender2MovingY) {

					if (state.defendersChasing && state.defender2MovingX
							&& state.defender2MovingY) {

						state.defenderCatchSprites[state.frameCount % 5]
								.setPosition(state.defender2X, state.defender2Y);

						state.defenderCatchSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderCatchSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender2LeftSprites[3]
								.setPosition(state.defender2X, state.defender2Y);

						state.defender2LeftSprites[3].setVisible(true);
						state.defender2LeftSprites[3].paint(graphics);
					}

				} else {

					state.defender2LeftSprites[state.frameCount % 4]
							.setPosition(state.defender2X, state.defender2Y);

					state.defender2LeftSprites[3].setVisible(true);
					state.defender2LeftSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX > state.defender2X) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender2RightSprites[3]
							.setPosition(state.defender2X, state.defender2Y);

					state.defender2RightSprites[3].setVisible(true);
					state.defender2RightSprites[3].paint(graphics);

				} else if (!state.defender2MovingX && !state.defender2MovingY) {

					if (state.defendersChasing && state.defender2MovingX
							&& state.defender2MovingY) {

						state.defenderCatchSprites[state.frameCount % 5]
								.setPosition(state.defender2X, state.defender2Y);

						state.defenderCatchSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderCatchSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender2RightSprites[3]
								.setPosition(state.defender2X, state.defender2Y);

						state.defender2RightSprites[3].setVisible(true);
						state.defender2RightSprites[3].paint(graphics);
					}

				} else {

					state.defender2RightSprites[state.frameCount % 4]
							.setPosition(state.defender2X, state.defender2Y);

					state.defender2RightSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender2RightSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else {

				state.defender2LeftSprites[state.frameCount % 4]
						.setPosition(state.defender2X, state.defender2Y);

				state.defender2LeftSprites[state.frameCount % 4]
						.setVisible(true);

				state.defender2LeftSprites[state.frameCount % 4]
						.paint(graphics);
			}
		}

		//********************** defender 3 *************************
		if (state.defenderCount != 3 && state.defenderCount != 1) {

			if (state.raiderX == state.centerX) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.oppStandSprites[1]
							.setPosition(state.defender3X, state.defender3Y);

					state.oppStandSprites[1].setVisible(true);
					state.oppStandSprites[1].paint(graphics);

				} else if (!state.defender3MovingX && !state.defender3MovingY) {

					if (state.defendersChasing && state.defender3MovingX
							&& state.defender3MovingY) {

						// Tackle frames also cycle by modulo 5.
						state.defenderTackleSprites[state.frameCount % 5]
								.setPosition(state.defender3X, state.defender3Y);

						state.defenderTackleSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderTackleSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender3RightSprites[3]
								.setPosition(state.defender3X, state.defender3Y);

						state.defender3RightSprites[3].setVisible(true);
						state.defender3RightSprites[3].paint(graphics);
					}

				} else {

					state.defender3RightSprites[state.frameCount % 4]
							.setPosition(state.defender3X, state.defender3Y);

					state.defender3RightSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender3RightSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX < state.defender3X) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender3LeftSprites[3]
							.setPosition(state.defender3X, state.defender3Y);

					state.defender3LeftSprites[3].setVisible(true);
					state.defender3LeftSprites[3].paint(graphics);

				} else if (!state.defender3MovingX && !state.defender3MovingY) {

					if (state.defendersChasing && state.defender3MovingX
							&& state.defender3MovingY) {

						state.defenderTackleSprites[state.frameCount % 5]
								.setPosition(state.defender3X, state.defender3Y);

						state.defenderTackleSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderTackleSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender3LeftSprites[3]
								.setPosition(state.defender3X, state.defender3Y);

						state.defender3LeftSprites[3].setVisible(true);
						state.defender3LeftSprites[3].paint(graphics);
					}

				} else {

					state.defender3LeftSprites[state.frameCount % 4]
							.setPosition(state.defender3X, state.defender3Y);

					state.defender3LeftSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender3LeftSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX > state.defender3X) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender3RightSprites[3]
							.setPosition(state.defender3X, state.defender3Y);

					state.defender3RightSprites[3].setVisible(true);
					state.defender3RightSprites[3].paint(graphics);

				} else if (!state.defender3MovingX && !state.defender3MovingY) {

					if (state.defendersChasing && state.defender3MovingX
							&& state.defender3MovingY) {

						state.defenderTackleSprites[state.frameCount % 5]
								.setPosition(state.defender3X, state.defender3Y);

						state.defenderTackleSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderTackleSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender3RightSprites[3]
								.setPosition(state.defender3X, state.defender3Y);

						state.defender3RightSprites[3].setVisible(true);
						state.defender3RightSprites[3].paint(graphics);
					}

				} else {

					state.defender3RightSprites[state.frameCount % 4]
							.setPosition(state.defender3X, state.defender3Y);

					state.defender3RightSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender3RightSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else {

				state.defender3RightSprites[state.frameCount % 4]
						.setPosition(state.defender3X, state.defender3Y);

				state.defender3RightSprites[state.frameCount % 4]
						.setVisible(true);

				state.defender3RightSprites[state.frameCount % 4]
						.paint(graphics);
			}
		}

		//********************** raider *************************
		if (state.movingUp && !state.movingDown) {
			// The raider is drawn after defenders 1 to 3 and before defenders 5 and 4, so it
			// overlaps the first three and is overlapped by the last two. Walking up uses 8
			// frames, sideways 6 and down 4.
			state.playerUpSprites[state.frameCount % 8].setPosition(state.raiderX, state.raiderY);
			state.playerUpSprites[state.frameCount % 8].setVisible(true);
			state.playerUpSprites[state.frameCount % 8].paint(graphics);
		}

		if (state.movingLeft && !state.movingRight) {
			state.playerLeftSprites[state.frameCount % 6].setPosition(state.raiderX, state.raiderY);
			state.playerLeftSprites[state.frameCount % 6].setVisible(true);
			state.playerLeftSprites[state.frameCount % 6].paint(graphics);
		}

		if (state.movingRight && !state.movingLeft) {
			state.playerRightSprites[state.frameCount % 6].setPosition(state.raiderX, state.raiderY);
			state.playerRightSprites[state.frameCount % 6].setVisible(true);
			state.playerRightSprites[state.frameCount % 6].paint(graphics);
		}

		if (state.movingDown && !state.movingUp) {
			state.playerDownSprites[state.frameCount % 4].setPosition(state.raiderX, state.raiderY);
			state.playerDownSprites[state.frameCount % 4].setVisible(true);
			state.playerDownSprites[state.frameCount % 4].paint(graphics);
		}

		// With no movement on that axis, raiderFacing picks the standing pose of the last
		// direction: 0 up, 1 right, 2 down, 3 left. The right stand sprite is drawn 20 px further
		// right.
		if (state.raiderFacing == 0 && !state.movingUp) {
			state.playerUpSprites[0].setPosition(state.raiderX, state.raiderY);
			state.playerUpSprites[state.frameCount % 4].setVisible(true);
			state.playerUpSprites[0].paint(graphics);
		}

		if (state.raiderFacing == 1 && !state.movingRight) {
			state.playerRightStandSprite.setPosition(state.raiderX + 20, state.raiderY);
			state.playerRightStandSprite.setVisible(true);
			state.playerRightStandSprite.paint(graphics);
		}

		if (state.raiderFacing == 2 && !state.movingDown) {
			state.playerDownSprites[0].setPosition(state.raiderX, state.raiderY);
			state.playerDownSprites[0].setVisible(true);
			state.playerDownSprites[0].paint(graphics);
		}

		if (state.raiderFacing == 3 && !state.movingLeft) {
			state.playerLeftStandSprite.setPosition(state.raiderX, state.raiderY);
			state.playerLeftStandSprite.setVisible(true);
			state.playerLeftStandSprite.paint(graphics);
		}

		//********************** defender 5 *****************
		if (state.defenderCount != 2 && state.defenderCount != 1) {

			if (state.raiderX == state.centerX) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender5LeftSprites[3]
							.setPosition(state.defender5X, state.defender5Y);

					state.defender5LeftSprites[3].setVisible(true);
					state.defender5LeftSprites[3].paint(graphics);

				} else if (!state.defender5MovingX && !state.defender5MovingY) {

					if (state.defendersChasing && state.defender5MovingX
							&& state.defender5MovingY) {

						state.defenderCatchSprites[state.frameCount % 5]
								.setPosition(state.defender5X, state.defender5Y);

						state.defenderCatchSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderCatchSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender5LeftSprites[3]
								.setPosition(state.defender5X, state.defender5Y);

						state.defender5LeftSprites[3].setVisible(true);
						state.defender5LeftSprites[3].paint(graphics);
					}

				} else {

					state.defender5LeftSprites[state.frameCount % 4]
							.setPosition(state.defender5X, state.defender5Y);

					state.defender5LeftSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender5LeftSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX < state.defender5X) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender5LeftSprites[3]
							.setPosition(state.defender5X, state.defender5Y);

					state.defender5LeftSprites[3].setVisible(true);
					state.defender5LeftSprites[3].paint(graphics);

				} else if (!state.defender5MovingX && !state.defender5MovingY) {

					if (state.defendersChasing && state.defender5MovingX
							&& state.defender5MovingY) {

						state.defenderCatchSprites[state.frameCount % 5]
								.setPosition(state.defender5X, state.defender5Y);

						state.defenderCatchSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderCatchSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender5LeftSprites[3]
								.setPosition(state.defender5X, state.defender5Y);

						state.defender5LeftSprites[3].setVisible(true);
						state.defender5LeftSprites[3].paint(graphics);
					}

				} else {

					state.defender5LeftSprites[state.frameCount % 4]
							.setPosition(state.defender5X, state.defender5Y);

					state.defender5LeftSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender5LeftSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX > state.defender5X) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender5RightSprites[3]
							.setPosition(state.defender5X, state.defender5Y);

					state.defender5RightSprites[3].setVisible(true);
					state.defender5RightSprites[3].paint(graphics);

				} else if (!state.defender5MovingX && !state.defender5MovingY) {

					if (state.defendersChasing && state.defender5MovingX
							&& state.defender5MovingY) {

						state.defenderCatchSprites[state.frameCount % 5]
								.setPosition(state.defender5X, state.defender5Y);

						state.defenderCatchSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderCatchSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender5RightSprites[3]
								.setPosition(state.defender5X, state.defender5Y);

						state.defender5RightSprites[3].setVisible(true);
						state.defender5RightSprites[3].paint(graphics);
					}

				} else {

					state.defender5RightSprites[state.frameCount % 4]
							.setPosition(state.defender5X, state.defender5Y);

					state.defender5RightSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender5RightSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else {

				state.defenderCatchSprites[state.frameCount % 4]
						.setPosition(state.defender5X, state.defender5Y);

				state.defenderCatchSprites[state.frameCount % 4]
						.setVisible(true);

				state.defenderCatchSprites[state.frameCount % 4]
						.paint(graphics);
			}
		}

		//********************* defender 4 *************************
		if (state.defenderCount != 2 && state.defenderCount != 1) {

			if (state.raiderX == state.centerX) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender4RightSprites[3]
							.setPosition(state.defender4X, state.defender4Y);

					state.defender4RightSprites[3].setVisible(true);
					state.defender4RightSprites[3].paint(graphics);

				} else if (!state.defender4MovingX && !state.defender4MovingY) {

					if (state.defendersChasing && state.defender4MovingX
							&& state.defender4MovingY) {

						state.defenderTackleSprites[state.frameCount % 5]
								.setPosition(state.defender4X, state.defender4Y);

						state.defenderTackleSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderTackleSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender4RightSprites[3]
								.setPosition(state.defender4X, state.defender4Y);

						state.defender4RightSprites[3].setVisible(true);
						state.defender4RightSprites[3].paint(graphics);
					}

				} else {

					state.defender4RightSprites[state.frameCount % 4]
							.setPosition(state.defender4X, state.defender4Y);

					state.defender4RightSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender4RightSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX < state.defender4X) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender4LeftSprites[3]
							.setPosition(state.defender4X, state.defender4Y);

					state.defender4LeftSprites[3].setVisible(true);
					state.defender4LeftSprites[3].paint(graphics);

				} else if (!state.defender4MovingX && !state.defender4MovingY) {

					if (state.defendersChasing && state.defender4MovingX
							&& state.defender4MovingY) {

						state.defenderTackleSprites[state.frameCount % 5]
								.setPosition(state.defender4X, state.defender4Y);

						state.defenderTackleSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderTackleSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender4LeftSprites[3]
								.setPosition(state.defender4X, state.defender4Y);

						state.defender4LeftSprites[3].setVisible(true);
						state.defender4LeftSprites[3].paint(graphics);
					}

				} else {

					state.defender4LeftSprites[state.frameCount % 4]
							.setPosition(state.defender4X, state.defender4Y);

					state.defender4LeftSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender4LeftSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else if (state.raiderX > state.defender4X) {

				if (GameAssets.verticalInput == 0
						&& GameAssets.horizontalInput == 0 && !state.defendersChasing) {

					state.defender4RightSprites[3]
							.setPosition(state.defender4X, state.defender4Y);

					state.defender4RightSprites[3].setVisible(true);
					state.defender4RightSprites[3].paint(graphics);

				} else if (!state.defender4MovingX && !state.defender4MovingY) {

					if (state.defendersChasing && state.defender4MovingX
							&& state.defender4MovingY) {

						state.defenderTackleSprites[state.frameCount % 5]
								.setPosition(state.defender4X, state.defender4Y);

						state.defenderTackleSprites[state.frameCount % 5]
								.setVisible(true);

						state.defenderTackleSprites[state.frameCount % 5]
								.paint(graphics);

					} else {

						state.defender4RightSprites[3]
								.setPosition(state.defender4X, state.defender4Y);

						state.defender4RightSprites[3].setVisible(true);
						state.defender4RightSprites[3].paint(graphics);
					}

				} else {

					state.defender4RightSprites[state.frameCount % 4]
							.setPosition(state.defender4X, state.defender4Y);

					state.defender4RightSprites[state.frameCount % 4]
							.setVisible(true);

					state.defender4RightSprites[state.frameCount % 4]
							.paint(graphics);
				}

			} else {

				state.defenderTackleSprites[state.frameCount % 4]
						.setPosition(state.defender4X, state.defender4Y);

				state.defenderTackleSprites[state.frameCount % 4]
						.setVisible(true);

				state.defenderTackleSprites[state.frameCount % 4]
						.paint(graphics);
			}
		}

		// ********************* timer and score **************
		drawNumber(graphics, state.raidSeconds - GameAssets.elapsedSeconds,
				state.centerX - state.blockSprite0.getHeight() - state.blockSprite0.getHeight() / 2,
				3 * state.blockSprite0.getHeight(), 0);

		// teamScore is the raider side's points, raised by 100 for each defender put out in finishRaid.
		drawNumber(graphics, state.teamScore, state.screenWidth - 2 * state.blockSprite0.getWidth(),
				state.blockSprite0.getHeight(), 0);
		// Over the field this draws the pause icon and, with touch input, the four direction
		// buttons.
		drawSoftKeys(graphics);

		// ********************* touched defenders **************
		if (state.defender1Touched)
			graphics.drawImage(state.catchImage, state.defender1X,
					state.defender1Y - 2 * state.blockSprite0.getHeight(), 0);

		// A catch mark appears two block heights above each touched defender.
		if (state.defender2Touched)
			graphics.drawImage(state.catchImage, state.defender2X,
					state.defender2Y - 2 * state.blockSprite0.getHeight(), 0);

		if (state.defender3Touched)
			graphics.drawImage(state.catchImage, state.defender3X,
					state.defender3Y - 2 * state.blockSprite0.getHeight(), 0);

		if (state.defender4Touched)
			graphics.drawImage(state.catchImage, state.defender4X,
					state.defender4Y - 2 * state.blockSprite0.getHeight(), 0);

		if (state.defender5Touched)
			graphics.drawImage(state.catchImage, state.defender5X,
					state.defender5Y - 2 * state.blockSprite0.getHeight(), 0);

		// ********************* result message *******************
		if (state.isOneOpponentOut)
			graphics.drawImage(state.oneOpponentOutImage, 0,
					state.centerY - state.oneOpponentOutImage.getHeight(), 0);

		else if (state.isTwoOpponentsOut)
			graphics.drawImage(state.twoOpponentOutImage, 0,
					state.centerY - state.oneOpponentOutImage.getHeight(), 0);

		else if (state.isPlayerOutShown)
			graphics.drawImage(state.playerOutImage, 0,
					state.centerY - state.oneOpponentOutImage.getHeight(), 0);

		else if (state.isTimeUp)
			graphics.drawImage(state.timeUpImage, 0,
					state.centerY - state.oneOpponentOutImage.getHeight(), 0);

		else if (state.isFoulActive)
			graphics.drawImage(state.foulImage, 0,
					state.centerY - state.oneOpponentOutImage.getHeight(), 0);

		//************** referee and end of raid ***************
		if (state.isOneOpponentOut || state.isTwoOpponentsOut || state.isFoulActive || state.isTimeUp || state.isPlayerOutShown) {

			// whistlePending works as a one-shot latch, so the whistle (sound 2) starts once per
			// end of raid rather than on every frame.
			if (state.whistlePending == 1) {
				state.stopSounds();
				state.playSound(2);
				state.whistlePending = 0;
			}

			graphics.drawImage(state.refereeImages[1],
					state.refereeImages[1].getWidth() / 2,
					state.centerY, 0);

			// refereeFrame rises once per frame from 0, so the raid resolves on about the 22nd
			// frame of the message, roughly 1.1 s.
			if (state.refereeFrame > 20) {

				if (state.isOneOpponentOut) {
					// One defender out: a single finishRaid, worth 100.
					finishRaid();
				}
				// Two defenders out: finishRaid runs twice, giving 200 points, removing two
				// defenders and bringing back up to two team players. Neither call changes screen
				// while isTwoOpponentsOut is set. The move to raider selection is made here unless
				// the field is already empty.
				if (state.isTwoOpponentsOut) {
					finishRaid();
					finishRaid();
					// If the field is empty, the second call has already moved play to screen 9.
					if (state.defenderCount != 0) {
						GameAssets.currentScreen = 10;
						state.stopSounds();
						resetState();
					}
				}
				if (state.isFoulActive || state.isTimeUp ||
						state.isPlayerOutShown) {

					// A foul, time up or raider out loses the raid. recordRaidScore resets raid
					// state (except when the match is lost), so this block does not fire again.
					recordRaidScore();
					advanceSelection();
				}

			} else {

				state.refereeFrame++;
			}
		}

		// The line and touch tests run last, so the flags they latch drive the next frame's
		// updateGame.
		checkBottomLine();
		checkFouls();
		checkBaulkLine();
		checkTouches();
		updateBoundaryFlags();
	}

	/**
	 * Latches the flags that stop defender drift in updateGame; each stays set until resetState.
	 * The thresholds are absolute pixels. A top limit trips when the defender's foot-box top (y
	 * plus walk height minus block height) rises above y 144, the same line as checkFouls' foul
	 * zone.
	 */
	private void updateBoundaryFlags() {

		if (state.defender5X > 190) {
			state.defender5RightLimit = true;
		}

		if (state.defender3X < 38) {
			state.defender3LeftLimit = true;
		}

		if (state.defender4X < 38) {
			state.defender4LeftLimit = true;
		}

		if (state.defender2Y +
			state.defender1WalkSprites[0].getHeight() -
			state.blockSprite1.getHeight() < 144) {
			state.defender2TopLimit = true;
		}

		if (state.defender3Y +
			state.defender1WalkSprites[0].getHeight() -
			state.blockSprite1.getHeight() < 144) {
			state.defender3TopLimit = true;
		}

		if (state.defender4Y +
			state.defender1WalkSprites[0].getHeight() -
			state.blockSprite1.getHeight() < 144) {
			state.defender4TopLimit = true;
		}

		if (state.defender5Y +
			state.defender1WalkSprites[0].getHeight() -
			state.blockSprite1.getHeight() < 144) {
			state.defender5TopLimit = true;
		}
	}

	private void checkBottomLine() {

		// Absolute pixel line, not scaled to the screen. Once the bottom of the raider sprite
		// reaches y 316 the raider counts as back over the line, and isBackOverLine stays set until
		// resetState. Example: raiderY 280 with a 40 px sprite gives 320, so it fires.
		int bottomThreshold = 316;

		if (state.raiderY +
			state.playerDownSprites[0].getHeight() >= bottomThreshold) {
			state.isBackOverLine = true;
		}
	}

	private void checkFouls() {

		// All three limits are absolute pixels. The y test below uses the top of blockSprite0
		// (raiderY + up-sprite height - block height), which is the same foot box that
		// checkBaulkLine tests.
		int foulZoneYTop = 144;
		int leftLimit = 35;
		int rightLimit = 185;
		int sideThreshold = 5;

		// A foot box above y 144 is a foul. Example: raiderY 110, sprite 40, block 10 gives 140,
		// which fouls.
		if (state.raiderY +
			state.playerUpSprites[0].getHeight() -
			state.blockSprite0.getHeight() < foulZoneYTop) {

			// whistlePending 1 arms the one-shot whistle in renderGame, which clears it again once
			// the sound has started.
			state.isFoulActive = true;
			state.whistlePending = 1;
			System.out.println(" ********** for check y foul ************ ");
		}

		// The side lines test the foot box x, raiderX + block height. With a block height of 10,
		// raiderX 24 fouls (34 < 35) and so does raiderX 171 (181 + 5 > 185); 25 through 170
		// stay in play.
		if ((state.raiderX + state.blockSprite0.getHeight() < leftLimit) ||
			(state.raiderX + state.blockSprite0.getHeight() + sideThreshold > rightLimit)) {

			state.isFoulActive = true;
			state.whistlePending = 1;
			System.out.println(" ********** for check x foul ************ ");
		}
	}

	private void checkBaulkLine() {
		// isPastBaulkLine means the raider's foot box has crossed y 228, and it stays set until
		// resetState. Example: raiderY 197, sprite height 40, block height 10 gives 227 < 228.
		int baulkLine = 228;

		if (state.raiderY +
			state.playerUpSprites[0].getHeight() -
			state.blockSprite0.getHeight() < baulkLine) {
			state.isPastBaulkLine = true;
		}
	}

	/**
	 * Tests the raider's body box against each defender's box. A touch latches that defender's
	 * flag and snaps its y to raiderY, so a touched defender stays level with the raider.
	 */
	private void checkTouches() {

		// Defenders who are not on the field are skipped. defenderCount is the number of defenders:
		// 5 means all, 4 means all but defender 1, 3 means defenders 1, 4 and 5, 2 means defenders
		// 2 and 3, and 1 means defender 1 only. These pairs match the draw conditions in
		// renderGame.
		if (state.defenderCount != 4 && state.defenderCount != 2 &&
				rectsOverlap(
				state.defender1X, state.defender1Y + state.bodySprite1.getHeight(),
				state.blockSprite1.getWidth(), state.blockSprite1.getHeight(),
				state.raiderX + state.bodySprite.getHeight() / 2,
				state.raiderY + state.bodySprite.getHeight(),
				state.bodySprite.getWidth(), state.bodySprite.getHeight())) {

			state.defender1Touched = true;
			state.defender1Y = state.raiderY;

			// touchFlag lets each defender count only once, so touchCount is the number of distinct
			// defenders touched in this raid, 0 to 5.
			if (state.touchFlag1 == 0) {
				state.touchCount++;
				state.touchFlag1 = 1;
			}
		}

		// Defender boxes use bodySprite1's height for the y offset and each defender's own block
		// sprite for the size.
		if (state.defenderCount != 1 && state.defenderCount != 3 &&
				rectsOverlap(
				state.defender2X, state.defender2Y + state.bodySprite1.getHeight(),
				state.blockSprite2.getWidth(), state.blockSprite2.getHeight(),
				state.raiderX + state.bodySprite.getHeight() / 2,
				state.raiderY + state.bodySprite.getHeight(),
				state.bodySprite.getWidth(), state.bodySprite.getHeight())) {

			state.defender2Touched = true;
			state.defender2Y = state.raiderY;

			if (state.touchFlag2 == 0) {
				state.touchCount++;
				state.touchFlag2 = 1;
			}
		}

		if (state.defenderCount != 1 && state.defenderCount != 3 &&
				rectsOverlap(
				state.defender3X, state.defender3Y + state.bodySprite1.getHeight(),
				state.blockSprite3.getWidth(), state.blockSprite3.getHeight(),
				state.raiderX + state.bodySprite.getHeight() / 2,
				state.raiderY + state.bodySprite.getHeight(),
				state.bodySprite.getWidth(), state.bodySprite.getHeight())) {

			state.defender3Touched = true;
			state.defender3Y = state.raiderY;

			if (state.touchFlag3 == 0) {
				state.touchCount++;
				state.touchFlag3 = 1;
			}
		}

		if (state.defenderCount != 1 && state.defenderCount != 2 &&
				rectsOverlap(
				state.defender4X, state.defender4Y + state.bodySprite1.getHeight(),
				state.blockSprite4.getWidth(), state.blockSprite4.getHeight(),
				state.raiderX + state.bodySprite.getHeight() / 2,
				state.raiderY + state.bodySprite.getHeight(),
				state.bodySprite.getWidth(), state.bodySprite.getHeight())) {

			state.defender4Touched = true;
			state.defender4Y = state.raiderY;

			if (state.touchFlag4 == 0) {
				state.touchCount++;
				state.touchFlag4 = 1;
			}
		}

		if (state.defenderCount != 1 && state.defenderCount != 2 &&
				rectsOverlap(
				state.defender5X, state.defender5Y + state.bodySprite1.getHeight(),
				state.blockSprite5.getWidth(), state.blockSprite5.getHeight(),
				state.raiderX + state.bodySprite.getHeight() / 2,
				state.raiderY + state.bodySprite.getHeight(),
				state.bodySprite.getWidth(), state.bodySprite.getHeight())) {

			state.defender5Touched = true;
			state.defender5Y = state.raiderY;

			if (state.touchFlag5 == 0) {
				state.touchCount++;
				state.touchFlag5 = 1;
			}
		}
	}

	/**
	 * Returns defender 1's current idle frame and advances it every eighth call. idleFrame climbs
	 * to 4 at most and returns to 0 once it equals the last index, so a five-frame array cycles 0
	 * to 4, and frames past index 4 are not shown.
	 */
	private Sprite nextIdleSprite() {
		if (state.idleFrameCalls > 7) {
			if (state.idleFrame < state.defender1IdleSprites.length - 1) {
				if (state.idleFrame < 4) {
					state.idleFrame++;
				}
			} else {
				state.idleFrame = 0;
			}
			state.idleFrameCalls = 0;
		}
		state.idleFrameCalls++;
		return state.defender1IdleSprites[state.idleFrame];
	}

	/**
	 * Lower-case letters are turned into keypad codes before dispatch. In gameplay, t, f, h and b
	 * steer like 2, 4, 6 and 8, and g pauses like 5.
	 */
	protected final void keyPressed(int keyCode) {

		// QWERTY keys mapped to the phone keypad
		switch (keyCode) {

			case 'r': keyCode = Canvas.KEY_NUM1; break;
			case 't': keyCode = Canvas.KEY_NUM2; break;
			case 'y': keyCode = Canvas.KEY_NUM3; break;
			case 'f': keyCode = Canvas.KEY_NUM4; break;
			case 'g': keyCode = Canvas.KEY_NUM5; break;
			case 'h': keyCode = Canvas.KEY_NUM6; break;
			case 'v': keyCode = Canvas.KEY_NUM7; break;
			case 'b': keyCode = Canvas.KEY_NUM8; break;
			case 'n': keyCode = Canvas.KEY_NUM9; break;
			case 'u': keyCode = Canvas.KEY_STAR; break;
			case 'j': keyCode = Canvas.KEY_POUND; break;
			case 'm': keyCode = Canvas.KEY_NUM0; break;

			default: break;
		}

		switch (GameAssets.currentScreen) {

			case 1:
				break;

			case 2: // splash
				handleSplashKey(0);
				break;

			case 3: // menu
				handleMenuKey(0, keyCode);
				break;

			case 4: // about us
				handleAboutKey(0, keyCode);
				break;

			case 5: // help
				handleHelpKey(0, keyCode);
				break;

			case 6: // gameplay
				handleGameplayKey(0, keyCode);
				break;

			case 7: // pause
				handlePauseKey(0, keyCode);
				break;

			case 8:
				handleRetryKey(0, keyCode);
				break;

			case 9: // level result
				// handleLevelResultKey takes no event code, so it runs on press and release alike.
				// A release that comes after the press has changed screens reaches the new
				// screen's handler instead.
				handleLevelResultKey(keyCode);
				break;

			case 10: // raider selection
				handleSelectionKey(0, keyCode);
				break;

			case 11:
			case 12:
				break;

			case 13: // points
				handlePointsKey(0, keyCode);
				break;

			default:
				break;
		}
	}

	/**
	 * Uses the same letter mapping as keyPressed, so a letter's release matches its press.
	 */
	protected final void keyReleased(int keyCode) {

		switch (keyCode) {

			case 'r': keyCode = Canvas.KEY_NUM1; break;
			case 't': keyCode = Canvas.KEY_NUM2; break;
			case 'y': keyCode = Canvas.KEY_NUM3; break;
			case 'f': keyCode = Canvas.KEY_NUM4; break;
			case 'g': keyCode = Canvas.KEY_NUM5; break;
			case 'h': keyCode = Canvas.KEY_NUM6; break;
			case 'v': keyCode = Canvas.KEY_NUM7; break;
			case 'b': keyCode = Canvas.KEY_NUM8; break;
			case 'n': keyCode = Canvas.KEY_NUM9; break;
			case 'u': keyCode = Canvas.KEY_STAR; break;
			case 'j': keyCode = Canvas.KEY_POUND; break;
			case 'm': keyCode = Canvas.KEY_NUM0; break;

			default: break;
		}

		switch (GameAssets.currentScreen) {

			case 1:
				break;

			case 2: // splash
				handleSplashKey(2);
				break;

			case 3: // menu
				handleMenuKey(2, keyCode);
				break;

			case 4: // about us
				handleAboutKey(2, keyCode);
				break;

			case 5: // help
				handleHelpKey(2, keyCode);
				break;

			case 6: // gameplay
				// In gameplay, releasing a key clears the held direction.
				handleGameplayKey(2, keyCode);
				break;

			case 7: // pause
				handlePauseKey(2, keyCode);
				break;

			case 8:
				handleRetryKey(2, keyCode);
				break;

			case 9: // level result
				handleLevelResultKey(keyCode);
				break;

			case 10: // raider selection
				handleSelectionKey(2, keyCode);
				break;

			case 11:
			case 12:
				break;

			case 13: // points
				handlePointsKey(2, keyCode);
				break;

			default:
				break;
		}
	}

	/**
	 * Repeats reach only the about, gameplay and points handlers, and those act only on events 0
	 * and 2, so a repeat changes nothing. A held direction persists because the press set it and
	 * only the release clears it.
	 */
	protected final void keyRepeated(int keyCode) {

		switch (keyCode) {

			case 'r': keyCode = Canvas.KEY_NUM1; break;
			case 't': keyCode = Canvas.KEY_NUM2; break;
			case 'y': keyCode = Canvas.KEY_NUM3; break;
			case 'f': keyCode = Canvas.KEY_NUM4; break;
			case 'g': keyCode = Canvas.KEY_NUM5; break;
			case 'h': keyCode = Canvas.KEY_NUM6; break;
			case 'v': keyCode = Canvas.KEY_NUM7; break;
			case 'b': keyCode = Canvas.KEY_NUM8; break;
			case 'n': keyCode = Canvas.KEY_NUM9; break;
			case 'u': keyCode = Canvas.KEY_STAR; break;
			case 'j': keyCode = Canvas.KEY_POUND; break;
			case 'm': keyCode = Canvas.KEY_NUM0; break;

			default: break;
		}

		switch (GameAssets.currentScreen) {

			case 1:
			case 2:
			case 3:
				break;

			case 4: // about us
				handleAboutKey(1, keyCode);
				break;

			case 5:
				break;

			case 6: // gameplay
				handleGameplayKey(1, keyCode);
				break;

			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				break;

			case 13: // points
				handlePointsKey(1, keyCode);
				break;

			default:
				break;
		}
	}

	/**
	 * Drags carry event 4.
	 */
	protected final void pointerDragged(int x, int y) {

		switch (GameAssets.currentScreen) {

			case 1: // logo
				break;

			case 2: // splash
				handleSplashPointer(4, x, y);
				break;

			case 3: // menu
				handleMenuPointer(4, x, y);
				break;

			case 4: // about us
				handleAboutPointer(4, x, y);
				break;

			case 5: // help
				handleHelpPointer(4, x, y);
				break;

			case 6: // gameplay
				handleGameplayPointer(4, x, y);
				break;

			case 7: // pause
				handlePausePointer(4, x, y);
				break;

			case 8:
				// The retry and level result pointer handlers take no event code, so a press, a
				// drag or a release inside their boxes all act.
				handleRetryPointer(x, y);
				break;

			case 9: // level result
				handleLevelResultPointer(x, y);
				break;

			case 10: // raider selection
				handleSelectionPointer(4, x, y);
				break;

			case 11:
			case 12:
				break;

			case 13: // points
				handlePointsPointer(4, x, y);
				break;

			default:
				break;
		}
	}

	/**
	 * Presses carry event 3; most screens act only on presses.
	 */
	protected final void pointerPressed(int x, int y) {

		switch (GameAssets.currentScreen) {

			case 1: // logo
				break;

			case 2: // splash
				handleSplashPointer(3, x, y);
				break;

			case 3: // menu
				handleMenuPointer(3, x, y);
				break;

			case 4: // about us
				handleAboutPointer(3, x, y);
				break;

			case 5: // help
				handleHelpPointer(3, x, y);
				break;

			case 6: // gameplay
				handleGameplayPointer(3, x, y);
				break;

			case 7: // pause
				handlePausePointer(3, x, y);
				break;

			case 8:
				handleRetryPointer(x, y);
				break;

			case 9: // level result
				handleLevelResultPointer(x, y);
				break;

			case 10: // raider selection
				handleSelectionPointer(3, x, y);
				break;

			case 11:
			case 12:
				break;

			case 13: // points
				handlePointsPointer(3, x, y);
				break;

			default:
				break;
		}
	}

	/**
	 * Releases carry event 5. Gameplay uses them to stop movement, and the menu uses them to
	 * activate a row.
	 */
	protected final void pointerReleased(int x, int y) {

		switch (GameAssets.currentScreen) {

			case 1: // logo
				break;

			case 2: // splash
				handleSplashPointer(5, x, y);
				break;

			case 3: // menu
				handleMenuPointer(5, x, y);
				break;

			case 4: // about us
				handleAboutPointer(5, x, y);
				break;

			case 5: // help
				handleHelpPointer(5, x, y);
				break;

			case 6: // gameplay
				handleGameplayPointer(5, x, y);
				break;

			case 7: // pause
				handlePausePointer(5, x, y);
				break;

			case 8:
				handleRetryPointer(x, y);
				break;

			case 9: // level result
				handleLevelResultPointer(x, y);
				break;

			case 10: // raider selection
				handleSelectionPointer(5, x, y);
				break;

			case 11:
			case 12:
				break;

			case 13: // points
				handlePointsPointer(5, x, y);
				break;

			default:
				break;
		}
	}

	/**
	 * Each pass sleeps 50 ms and requests a repaint. updateGame moves things per repaint, so this
	 * cadence sets the game speed. An interrupt is printed and the loop goes on.
	 */
	public final void run() {
		while (true) {
			try {
				Thread.sleep(50L);
				repaint();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only digits map onto the strip, so callers pass values of 0 or more. Example: a 110 px strip
	 * gives 10 px glyphs, so "33" copies the region at x 30 twice and draws it at x and at x + 10.
	 */
	private void drawNumber(Graphics g, int number, int x, int y, int i) {

		// Decimal form of the number, drawn one glyph per character.
		String s = number + "";

		for (int index = 0; index < s.length(); index++) {

			char ch = s.charAt(index);

			// the font strip holds 11 equally wide glyphs starting at '0'
			g.drawRegion(
					state.fontImage,
					((ch - '0') * state.fontImage.getWidth()) / 11,
					0,
					state.fontImage.getWidth() / 11,
					state.fontImage.getHeight(),
					Sprite.TRANS_NONE,
					x + (index * state.fontImage.getWidth() / 11),
					y,
					0);
		}
	}


	// ***************** rectangle overlap *****************

	private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// The comparisons are strict, so boxes that only share an edge do not overlap. Example: a
		// box at x 10 with width 10 and a box at x 20 do not touch, since 10 + 10 is not above 20.
		if (x1 + w1 > x2 && y1 + h1 > y2 && x2 + w2 > x1 && y2 + h2 > y1) {
			return true;
		}
		return false;
	}

	/* ================= HELPER METHODS ================= */

	private void renderScoreScreen(Graphics g) {
		// Background
		g.setColor(0, 0, 0);
		// Score table with one row per level reached. The left column is the raider side's points
		// (teamScore snapshots) and the right column the defending side's points (opponentScore snapshots),
		// as stored by recordRaidScore and finishRaid.
		g.fillRect(0, 0, getWidth(), getHeight());

		// Background image
		g.drawImage(
				state.highScoreImage,
				0,
				state.highScoreImage.getHeight() / 2,
				0
		);

		// first level scores
		drawNumber(
				g,
				state.firstLevelTeamScore,
				state.centerX + 10,
				state.centerY - 5 * state.blockSprite0.getHeight(),
				0
		);

		// The right column sits at centerX + 90 and the left at centerX + 10. Rows sit at centerY
		// − 5, +1 and +6 block heights; with centerY 160 and height 10 that is y 110, 170 and 220.
		drawNumber(
				g,
				state.firstLevelOpponentScore,
				state.centerX + 90,
				state.centerY - 5 * state.blockSprite0.getHeight(),
				0
		);

		// second level scores
		if (state.currentLevel == 1 || state.currentLevel == 2) {
			// The second row appears once level 1 is reached, the third only at level 2.
			drawNumber(
					g,
					state.secondLevelTeamScore,
					state.centerX + 10,
					state.centerY + state.blockSprite0.getHeight(),
					0
			);

			drawNumber(
					g,
					state.secondLevelOpponentScore,
					state.centerX + 90,
					state.centerY + state.blockSprite0.getHeight(),
					0
			);
		}

		// third level scores
		if (state.currentLevel == 2) {
			drawNumber(
					g,
					state.thirdLevelTeamScore,
					state.centerX + 10,
					state.centerY + 6 * state.blockSprite0.getHeight(),
					0
			);

			drawNumber(
					g,
					state.thirdLevelOpponentScore,
					state.centerX + 90,
					state.centerY + 6 * state.blockSprite0.getHeight(),
					0
			);
		}

		// On the points screen this adds the "menu" label at the right; on pause it adds the Menu
		// and Resume labels.
		drawSoftKeys(g);
	}

	/* ================= KEY HANDLING ================= */

	private void handleAboutKey(int event, int keyCode) {

		// Only a right soft key press leaves, with the cursor on Start.
		if (event == 0 && keyCode == SOFT_KEY_RIGHT) {
			GameAssets.currentScreen = 3;
			state.menuCursor = 1;
		}
	}

	private void handleAboutPointer(int event, int px, int py) {

		// Hit box: the rightmost half row width, menuItemHeight tall, ending 5 px above the bottom
		// edge.
		if (event == 3 && pointInRect(
				state.screenWidth - state.menuItemWidth / 2,
				state.screenHeight - state.menuItemHeight - 5,
				state.menuItemWidth / 2,
				state.menuItemHeight,
				px, py)) {

			GameAssets.currentScreen = 3;
			state.menuCursor = 1;
		}
	}

	/**
	 * Touch steering: presses set the highlight, presses and drags set the direction inputs, and
	 * releases clear them. The pause button works on a press or a drag.
	 */
	private void handleGameplayPointer(int event, int px, int py) {
		int pressedGroup = 0;

		if (event == 3) {
			// Layout example with a 320 px screen and 40 px buttons: the lower pair starts at y
			// 160 + 40 = 200 and the upper pair at 160 − 60 = 100. Left-side buttons sit 5 px from
			// the left edge and right-side ones 5 px from the right edge.
			if (pointInRect(5, state.screenHeight / 2 + 2 * (state.buttonImages[0].getHeight() / 2),
					state.buttonImages[0].getWidth(), state.buttonImages[0].getHeight(), px, py)) {
				state.pressedButton = 1;
			}
			if (pointInRect(5, state.screenHeight / 2 - 3 * (state.buttonImages[0].getHeight() / 2),
					state.buttonImages[1].getWidth(), state.buttonImages[1].getHeight(), px, py)) {
				state.pressedButton = 2;
			}
			if (pointInRect(state.screenWidth - state.buttonImages[2].getWidth() - 5,
					state.screenHeight / 2 - 3 * (state.buttonImages[0].getHeight() / 2),
					state.buttonImages[2].getWidth(), state.buttonImages[2].getHeight(), px, py)) {
				state.pressedButton = 3;
			}
			if (pointInRect(state.screenWidth - state.buttonImages[2].getWidth() - 5,
					state.screenHeight / 2 + 2 * (state.buttonImages[0].getHeight() / 2),
					state.buttonImages[2].getWidth(), state.buttonImages[2].getHeight(), px, py)) {
				state.pressedButton = 4;
			}
		}

		// Dragging onto a button (event 4) also sets its direction, but only a press sets the
		// highlight in pressedButton.
		if (event == 3 || event == 4) {
			// pause button
			if (pointInRect(state.screenWidth - state.pauseButtonImage.getWidth(),
					state.screenHeight - state.pauseButtonImage.getHeight(),
					state.pauseButtonImage.getWidth(), state.pauseButtonImage.getHeight(), px, py)) {
				GameAssets.currentScreen = 7;
				state.stopSounds();
			}
			if (pointInRect(5, state.screenHeight / 2 + 2 * (state.buttonImages[0].getHeight() / 2),
					state.buttonImages[0].getWidth(), state.buttonImages[0].getHeight(), px, py)) {
				// The lower-left button steers up and the lower-right one down; the upper pair
				// steers left and right.
				GameAssets.verticalInput = 3;
				pressedGroup = 1;
			}
			if (pointInRect(5, state.screenHeight / 2 - 3 * (state.buttonImages[0].getHeight() / 2),
					state.buttonImages[1].getWidth(), state.buttonImages[1].getHeight(), px, py)) {
				GameAssets.horizontalInput = 1;
				pressedGroup = 2;
			}
			if (pointInRect(state.screenWidth - state.buttonImages[2].getWidth() - 5,
					state.screenHeight / 2 - 3 * (state.buttonImages[0].getHeight() / 2),
					state.buttonImages[2].getWidth(), state.buttonImages[2].getHeight(), px, py)) {
				GameAssets.horizontalInput = 2;
				pressedGroup = 2;
			}
			if (pointInRect(state.screenWidth - state.buttonImages[2].getWidth() - 5,
					state.screenHeight / 2 + 2 * (state.buttonImages[0].getHeight() / 2),
					state.buttonImages[2].getWidth(), state.buttonImages[2].getHeight(), px, py)) {
				GameAssets.verticalInput = 4;
				pressedGroup = 1;
			}
		}

		// Any release stops all movement: pressedGroup is local and still 0 at event 5, so both
		// axes and the highlight are cleared.
		if (event == 5) {
			if (pressedGroup == 0) {
				GameAssets.verticalInput = 0;
				GameAssets.horizontalInput = 0;
				state.pressedButton = 0;
			}
			if (pressedGroup == 1) {
				GameAssets.verticalInput = 0;
				state.pressedButton = 0;
			}
			if (pressedGroup == 2) {
				GameAssets.horizontalInput = 0;
				state.pressedButton = 0;
			}
			if (pointInRect(state.screenWidth - state.pauseButtonImage.getWidth(),
					state.screenHeight - state.pauseButtonImage.getHeight(),
					state.pauseButtonImage.getWidth(), state.pauseButtonImage.getHeight(), px, py)) {
				GameAssets.horizontalInput = 0;
				GameAssets.verticalInput = 0;
			}
		}
	}

	/**
	 * Both the game action and the raw keypad code are checked. When a device reports UP for key
	 * 2, both switches set the same values.
	 */
	private void handleGameplayKey(int event, int keyCode) {

		int action = getGameAction(keyCode);

		if (event == 0) {

			switch (action) {

				case Canvas.UP:
					GameAssets.verticalInput = 3;
					state.pressedButton = 1;
					break;

				case Canvas.LEFT:
					GameAssets.horizontalInput = 1;
					state.pressedButton = 2;
					break;

				case Canvas.RIGHT:
					GameAssets.horizontalInput = 2;
					state.pressedButton = 3;
					break;

				case Canvas.DOWN:
					GameAssets.verticalInput = 4;
					break;

				// FIRE pauses play.
				case Canvas.FIRE:
					GameAssets.currentScreen = 7;
					state.pressedButton = 4;
					state.stopSounds();
					break;

				default:
					break;
			}

			switch (keyCode) {

				case Canvas.KEY_NUM2:
					GameAssets.verticalInput = 3;
					state.pressedButton = 1;
					break;

				case Canvas.KEY_NUM4:
					GameAssets.horizontalInput = 1;
					state.pressedButton = 2;
					break;

				case Canvas.KEY_NUM5:
					GameAssets.currentScreen = 7;
					state.stopSounds();
					break;

				case Canvas.KEY_NUM6:
					GameAssets.horizontalInput = 2;
					state.pressedButton = 3;
					break;

				case Canvas.KEY_NUM8:
					GameAssets.verticalInput = 4;
					state.pressedButton = 4;
					break;

				default:
					break;
			}
		}

		// Releasing a direction drops that axis. Keypad releases clear only the axis;
		// pressedButton is cleared by the game-action switch when the key also maps to a
		// direction.
		if (event == 2) {

			switch (action) {

				case Canvas.UP:
					GameAssets.verticalInput = 0;
					state.pressedButton = 0;
					break;

				case Canvas.LEFT:
					GameAssets.horizontalInput = 0;
					state.pressedButton = 0;
					break;

				case Canvas.RIGHT:
					GameAssets.horizontalInput = 0;
					state.pressedButton = 0;
					break;

				case Canvas.DOWN:
					GameAssets.verticalInput = 0;
					state.pressedButton = 0;
					break;

				default:
					break;
			}

			switch (keyCode) {

				case Canvas.KEY_NUM2:
					GameAssets.verticalInput = 0;
					return;

				case Canvas.KEY_NUM4:
					GameAssets.horizontalInput = 0;
					return;

				case Canvas.KEY_NUM6:
					GameAssets.horizontalInput = 0;
					return;

				case Canvas.KEY_NUM8:
					GameAssets.verticalInput = 0;
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Any key press opens the menu with Start highlighted; releases are ignored.
	 */
	private void handleSplashKey(int eventType) {

		if (eventType == 0) {
			GameAssets.currentScreen = 3;
			state.menuCursor = 1;
		}
	}

	/**
	 * The cursor stays within 1 to 6 without wrapping. isTouchInput false records that keys are in
	 * use.
	 */
	private void handleMenuKey(int eventType, int keyCode) {

		state.isTouchInput = false;
		int key = getGameAction(keyCode);

		switch (eventType) {

			case 0:

				switch (key) {

					case Canvas.UP:
						if (state.menuCursor != 1) {
							state.menuCursor--;
							return;
						}
						break;

					case Canvas.DOWN:
						if (state.menuCursor != 6) {
							state.menuCursor++;
							return;
						}
						break;

					case Canvas.FIRE:

						switch (state.menuCursor) {

							case 1:
								// Start: raid state is reset, then raider selection opens.
								// menuCursor 0 clears the highlight while the menu is away.
								resetState();
								GameAssets.currentScreen = 10;
								state.menuCursor = 0;
								return;

							case 2:
								GameAssets.currentScreen = 13;
								state.menuCursor = 0;
								return;

							case 3:
								// Toggling keeps the cursor on the Sound row, whose label redraws
								// with the new state.
								state.soundEnabled = !state.soundEnabled;
								return;

							case 4:
								GameAssets.currentScreen = 5;
								state.menuCursor = 0;
								return;

							case 5:
								GameAssets.currentScreen = 4;
								state.menuCursor = 0;
								return;

							case 6:
								// notifyDestroyed ends the MIDlet without the platform calling
								// destroyApp.
								midlet.notifyDestroyed();
								break;

							default:
								break;
						}
						break;

					default:
						break;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * A right soft key press returns to the menu with Start highlighted.
	 */
	private void handlePointsKey(int eventType, int keyCode) {

		if (eventType == 0 &&
				keyCode == SOFT_KEY_RIGHT) {

			GameAssets.currentScreen = 3;
			state.menuCursor = 1;
		}
	}

	private void handleHelpKey(int eventType, int keyCode) {

		if (eventType == 0 &&
				keyCode == SOFT_KEY_RIGHT) {

			GameAssets.currentScreen = 3;
			state.menuCursor = 1;
		}
	}

	private void handlePauseKey(int eventType, int keyCode) {

		if (eventType != 0) return;

		// Resume keeps every raid field, so play continues where it stopped; the play sound
		// restarts on the next gameplay frame.
		if (keyCode == SOFT_KEY_RIGHT) {
			GameAssets.currentScreen = 6;
		}

		if (keyCode == SOFT_KEY_LEFT) {

			// Abandoning the match clears the same score fields the selection screen clears after
			// a finished match.
			state.currentLevel = 0;
			state.raidSeconds = 45;
			state.isMatchWon = false;
			state.isMatchLost = false;
			state.opponentScore = 0;
			state.firstLevelOpponentScore = 0;
			state.secondLevelOpponentScore = 0;
			state.thirdLevelOpponentScore = 0;
			state.teamScore = 0;
			state.firstLevelTeamScore = 0;
			state.secondLevelTeamScore = 0;
			state.thirdLevelTeamScore = 0;

			// As the Menu button does: the out queue is emptied and every player is back in.
			GameAssets.outQueueLength = 0;
			for (int i = 0; i < 6; i++)
				state.playerOut[i] = false;

			// 12 lies outside the player range 0 to 4, so no player is barred from raiding.
			// defenderCount 5 and playersIn 5 restore full sides.
			state.lastRaider = 12;
			state.selectedPlayer = 0;
			state.nextRaider = 0;
			state.teamScore = 0;
			state.opponentScore = 0;
			state.defenderCount = 5;
			state.playersIn = 5;

			// resetState runs after the side counts are restored, so the defenders are laid out
			// for five.
			GameAssets.currentScreen = 3;
			resetState();
			state.menuCursor = 1;
		}
	}

	/**
	 * The right soft key restarts the raid on screen 6 with fresh raid state; the left returns to
	 * the menu. Match scores and side counts are kept either way.
	 */
	private void handleRetryKey(int eventType, int keyCode) {

		if (eventType != 0) return;

		if (keyCode == SOFT_KEY_RIGHT) {
			GameAssets.currentScreen = 6;
			state.stopSounds();
			resetState();
		}

		if (keyCode == SOFT_KEY_LEFT) {
			GameAssets.currentScreen = 3;
			resetState();
		}
	}

	/**
	 * Acts on the left soft key, on press or release. Between levels it goes to raider selection.
	 * After a win or loss it goes to the menu, where the flags stay set until a new raider is
	 * confirmed.
	 */
	private void handleLevelResultKey(int keyCode) {

		if (keyCode == SOFT_KEY_LEFT) {

			if (!state.isMatchWon && !state.isMatchLost) {
				GameAssets.currentScreen = 10;
				state.stopSounds();
				resetState();
			}

			if (state.isMatchLost) {
				GameAssets.currentScreen = 3;
				state.stopSounds();
				resetState();
				state.menuCursor = 1;
			}

			if (state.isMatchWon) {
				GameAssets.currentScreen = 3;
				state.stopSounds();
				resetState();
				state.menuCursor = 1;
			}

			// Whatever the outcome, defenderCount and playersIn return to 5, and lastRaider 12
			// bars nobody. playerOut and the out queue are left as they were.
			state.lastRaider = 12;
			state.selectedPlayer = 0;
			state.nextRaider = 0;
			state.opponentScore = 0;
			state.teamScore = 0;
			state.defenderCount = 5;
			state.playersIn = 5;
		}
	}

	/* ================= UI DRAWING ================= */

	private void drawBackButton(Graphics g) {
		// Set font
		g.setFont(Font.getFont(
				Font.FACE_SYSTEM,
				Font.STYLE_BOLD,
				Font.SIZE_MEDIUM
		));

		label = "Back";

		// Draw black background
		g.setColor(0, 0, 0);
		// The black strip runs from half a row width left of the right edge to the edge. The text
		// is right-aligned 5 px from the edge.
		g.fillRect(
				(state.screenWidth - state.menuItemWidth / 2),
				(state.screenHeight - state.menuItemHeight),
				state.screenWidth,
				state.menuItemHeight
		);

		// Draw text
		g.setColor(255, 255, 255);
		g.drawString(
				label,
				state.screenWidth - 5,
				(state.screenHeight - state.menuItemHeight),
				Graphics.TOP | Graphics.RIGHT
		);

		label = null;
	}

	/**
	 * Draws the bottom soft-key bar for the current screen, or the gameplay controls on screen 6.
	 */
	private void drawSoftKeys(Graphics g) {

		// Set font
		g.setFont(Font.getFont(
				Font.FACE_SYSTEM,
				Font.STYLE_BOLD,
				Font.SIZE_MEDIUM
		));

		g.setColor(0, 0, 0);

		// -----------------------------
		// Background filling
		// -----------------------------

		if (GameAssets.currentScreen != 6) {
			// There is no bar in gameplay, so the field shows under the controls.
			g.fillRect(
					0,
					state.screenHeight - state.menuItemHeight,
					state.screenWidth,
					state.menuItemHeight
			);
		}

		// -----------------------------
		// Soft key labels
		// -----------------------------

		g.setColor(255, 255, 255);
		label = "";

		// The left label is skipped in gameplay and on the points screen, which has only a right
		// label.
		if (GameAssets.currentScreen != 6 &&
				GameAssets.currentScreen != 13) {

			// On the level result screen between levels (currentLevel 1 or 2, match neither won nor
			// lost) the left key reads "Next"; everywhere else it reads "Menu".
			if ((state.currentLevel == 1 || state.currentLevel == 2) &&
					!state.isMatchWon &&
					!state.isMatchLost &&
					GameAssets.currentScreen != 7) {

				label = "Next";
				g.drawString(
						label,
						5,
						state.screenHeight - state.menuItemHeight,
						Graphics.TOP | Graphics.LEFT
				);

			} else {

				label = "Menu";
				g.drawString(
						label,
						5,
						state.screenHeight - state.menuItemHeight,
						Graphics.TOP | Graphics.LEFT
				);
			}
		}

		// Lower-case "menu" goes on the right for the points screen, matching handlePointsKey's
		// right soft key.
		if (GameAssets.currentScreen == 13) {
			label = "menu";
			g.drawString(
					label,
					state.screenWidth - 5,
					state.screenHeight - state.menuItemHeight,
					Graphics.TOP | Graphics.RIGHT
			);
		}

		if (GameAssets.currentScreen == 8) {
			label = "Retry";
			g.drawString(
					label,
					state.screenWidth - 5,
					state.screenHeight - state.menuItemHeight,
					Graphics.TOP | Graphics.RIGHT
			);
		}

		if (GameAssets.currentScreen == 7) {
			label = "Resume";
			g.drawString(
					label,
					state.screenWidth - 5,
					state.screenHeight - state.menuItemHeight,
					Graphics.TOP | Graphics.RIGHT
			);
		}

		// -----------------------------
		// In-game controls
		// -----------------------------

		if (GameAssets.currentScreen == 6) {

			// isTouchInput is set true by menu taps and false by menu or selection keys.
			if (state.isTouchInput) {

				// Pause button icon
				g.drawImage(
						state.pauseButtonImage,
						state.screenWidth - state.pauseButtonImage.getWidth(),
						state.screenHeight - state.pauseButtonImage.getHeight(),
						0
				);

				// Direction buttons, highlighted while pressed
				if (state.pressedButton == 1) {

					// A pressed button is drawn plain and then overlaid with its highlight image.
					g.drawImage(
							state.buttonImages[0],
							5,
							(state.screenHeight / 2) +
									(2 * (state.buttonImages[0].getHeight() / 2)),
							0
					);

					g.drawImage(
							state.selectedButtonImages[0],
							5,
							(state.screenHeight / 2) +
									(2 * (state.buttonImages[0].getHeight() / 2)),
							0
					);

				} else {
					g.drawImage(
							state.buttonImages[0],
							5,
							(state.screenHeight / 2) +
									(2 * (state.buttonImages[0].getHeight() / 2)),
							0
					);
				}

				if (state.pressedButton == 2) {

					g.drawImage(
							state.buttonImages[1],
							5,
							(state.screenHeight / 2) -
									(3 * (state.buttonImages[0].getHeight() / 2)),
							0
					);

					g.drawImage(
							state.selectedButtonImages[1],
							5,
							(state.screenHeight / 2) -
									(3 * (state.buttonImages[0].getHeight() / 2)),
							0
					);

				} else {
					g.drawImage(
							state.buttonImages[1],
							5,
							(state.screenHeight / 2) -
									(3 * (state.buttonImages[0].getHeight() / 2)),
							0
					);
				}

				if (state.pressedButton == 3) {

					g.drawImage(
							state.buttonImages[2],
							state.screenWidth - state.buttonImages[2].getWidth() - 5,
							(state.screenHeight / 2) -
									(3 * (state.buttonImages[0].getHeight() / 2)),
							0
					);

					g.drawImage(
							state.selectedButtonImages[2],
							state.screenWidth - state.buttonImages[2].getWidth() - 5,
							(state.screenHeight / 2) -
									(3 * (state.buttonImages[0].getHeight() / 2)),
							0
					);

				} else {
					g.drawImage(
							state.buttonImages[2],
							state.screenWidth - state.buttonImages[2].getWidth() - 5,
							(state.screenHeight / 2) -
									(3 * (state.buttonImages[0].getHeight() / 2)),
							0
					);
				}

				if (state.pressedButton == 4) {

					g.drawImage(
							state.buttonImages[3],
							state.screenWidth - state.buttonImages[2].getWidth() - 5,
							(state.screenHeight / 2) +
									(2 * (state.buttonImages[0].getHeight() / 2)),
							0
					);

					g.drawImage(
							state.selectedButtonImages[3],
							state.screenWidth - state.buttonImages[2].getWidth() - 5,
							(state.screenHeight / 2) +
									(2 * (state.buttonImages[0].getHeight() / 2)),
							0
					);

				} else {
					g.drawImage(
							state.buttonImages[3],
							state.screenWidth - state.buttonImages[2].getWidth() - 5,
							(state.screenHeight / 2) +
									(2 * (state.buttonImages[0].getHeight() / 2)),
							0
					);
				}

			} else {

				g.setColor(0, 0, 0);
				label = "Pause";

				// With keys in use, only the pause icon is drawn and the direction buttons stay
				// hidden.
				g.drawImage(
						state.pauseButtonImage,
						state.screenWidth - state.pauseButtonImage.getWidth(),
						state.screenHeight - state.pauseButtonImage.getHeight(),
						0
				);
			}
		}

		label = null;
	}

	/* ================= SPLASH HANDLERS ================= */

	private void handleSplashPointer(int event, int px, int py) {

		// Every splash pointer event sets dragging, so the menu and selection handlers skip their
		// next drag or release.
		dragging = true;

		if (event != 3) return;

		// The whole-screen box excludes x 0 and y 0, because pointInRect is strict.
		if (pointInRect(
				0,
				0,
				state.screenWidth,
				state.screenHeight,
				px,
				py)) {

			GameAssets.currentScreen = 3;
		}
	}

	/* ================= MENU HANDLERS ================= */

	private void handleMenuPointer(int event, int px, int py) {

		// isTouchInput true records that touch is in use; gameplay then draws the on-screen direction
		// buttons.
		state.isTouchInput = true;

		// A press or drag highlights the row under the pointer; anywhere outside the rows clears
		// the highlight.
		if (event == 3 ||
				(event == 4 && !dragging)) {

			// Start
			if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY - state.menuItemHeight / 2 * 10) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {
				state.menuCursor = 1;
			}

			// Points
			else if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY - state.menuItemHeight / 2 * 6) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {
				state.menuCursor = 2;
			}

			// Sound
			else if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY - (state.menuItemHeight / 2 << 1)) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {
				state.menuCursor = 3;
			}

			// Help
			else if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY + (state.menuItemHeight / 2 << 1)) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {
				state.menuCursor = 4;
			}

			// About Us
			else if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY + state.menuItemHeight / 2 * 6) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {
				state.menuCursor = 5;
			}

			// Exit
			else if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY + state.menuItemHeight / 2 * 10) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {
				state.menuCursor = 6;
			}

			else {
				state.menuCursor = 0;
			}
		}

		// A release clears the highlight, then activates the row under the pointer, even if the
		// press began on another row. Example: press on Start, slide to Help, release there, and
		// Help opens.
		if (event == 5 && !dragging) {

			state.menuCursor = 0;

			if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY - state.menuItemHeight / 2 * 10) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {

				// Same as Start by key: raid state is reset, then raider selection opens.
				resetState();
				GameAssets.currentScreen = 10;
			}

			if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY - state.menuItemHeight / 2 * 6) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {

				GameAssets.currentScreen = 13;
			}

			if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY - (state.menuItemHeight / 2 << 1)) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {

				state.soundEnabled = !state.soundEnabled;
			}

			if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY + (state.menuItemHeight / 2 << 1)) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {

				GameAssets.currentScreen = 5;
			}

			if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY + state.menuItemHeight / 2 * 6) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {

				GameAssets.currentScreen = 4;
			}

			if (pointInRect(
					state.centerX - state.menuItemWidth / 2,
					(state.centerY + state.menuItemHeight / 2 * 10) - 8,
					state.menuItemWidth,
					state.menuItemHeight,
					px, py)) {

				midlet.notifyDestroyed();
			}
		}

		// ignore the first pointer event after leaving the splash screen
		if (dragging) {
			dragging = !dragging;
		}
	}

	/* ================= HELP SCREEN HANDLER ================= */

	private void handleHelpPointer(int event, int px, int py) {

		// Only presses act; the Back box matches the about screen's.
		if (event != 3) return;

		if (pointInRect(
				state.screenWidth - state.menuItemWidth / 2,
				state.screenHeight - state.menuItemHeight - 5,
				state.menuItemWidth / 2,
				state.menuItemHeight,
				px, py)) {

			GameAssets.currentScreen = 3;
			state.menuCursor = 1;
		}
	}

	/* ================= POINTS SCREEN HANDLER ================= */

	private void handlePointsPointer(int event, int px, int py) {

		// Only presses act, in the right-hand box where the points screen draws its "menu" label.
		if (event != 3) return;

		if (pointInRect(
				state.screenWidth - state.menuItemWidth / 2,
				state.screenHeight - state.menuItemHeight - 5,
				state.menuItemWidth / 2,
				state.menuItemHeight,
				px, py)) {

			GameAssets.currentScreen = 3;
			state.menuCursor = 1;
		}
	}

	/* ================= PAUSE SCREEN HANDLER ================= */

	private void handlePausePointer(int event, int px, int py) {

		// Only presses act. Resume is the right-hand box and Menu the left-hand one, each half a
		// row wide.
		if (event != 3) return;

		// Resume button
		if (pointInRect(
				state.screenWidth - state.menuItemWidth / 2,
				state.screenHeight - state.menuItemHeight - 5,
				state.menuItemWidth / 2,
				state.menuItemHeight,
				px, py)) {

			GameAssets.currentScreen = 6;
		}

		// Menu button
		if (pointInRect(
				0,
				state.screenHeight - state.menuItemHeight - 5,
				state.menuItemWidth / 2,
				state.menuItemHeight,
				px, py)) {

			// Same match reset as the left soft key in handlePauseKey.
			state.currentLevel = 0;
			state.raidSeconds = 45;
			state.isMatchWon = false;
			state.isMatchLost = false;
			state.opponentScore = 0;
			state.firstLevelOpponentScore = 0;
			state.secondLevelOpponentScore = 0;
			state.thirdLevelOpponentScore = 0;
			state.teamScore = 0;
			state.firstLevelTeamScore = 0;
			state.secondLevelTeamScore = 0;
			state.thirdLevelTeamScore = 0;

			GameAssets.outQueueLength = 0;

			// playerOut must have at least six entries for this loop. Setting outQueueLength to 0
			// empties the out queue.
			for (int i = 0; i < 6; i++) {
				state.playerOut[i] = false;
				state.playerOut[state.outQueue[0]] = false;
			}

			state.lastRaider = 12;
			state.selectedPlayer = 0;
			state.nextRaider = 0;
			state.teamScore = 0;
			state.opponentScore = 0;
			state.defenderCount = 5;
			state.playersIn = 5;

			GameAssets.currentScreen = 3;
			resetState();
			state.menuCursor = 1;
		}
	}

	/* ================= TAP HANDLERS ================= */

	private void handleRetryPointer(int px, int py) {

		// Menu
		if (pointInRect(
				0,
				state.screenHeight - state.menuItemHeight - 5,
				state.menuItemWidth / 2,
				state.menuItemHeight,
				px, py)) {

			// Menu: back to the menu with fresh raid state; match scores are kept.
			GameAssets.currentScreen = 3;
			resetState();
			state.menuCursor = 1;
		}

		// Retry
		if (pointInRect(
				state.screenWidth - state.menuItemWidth / 2,
				state.screenHeight - state.menuItemHeight - 5,
				state.menuItemWidth / 2,
				state.menuItemHeight,
				px, py)) {

			// Retry restarts the raid in gameplay.
			GameAssets.currentScreen = 6;
			state.stopSounds();
			resetState();
		}
	}

	/**
	 * Touch version of handleLevelResultKey for the left soft key area.
	 */
	private void handleLevelResultPointer(int px, int py) {

		// Next / Menu button
		if (pointInRect(
				0,
				state.screenHeight - state.menuItemHeight - 5,
				state.menuItemWidth / 2,
				state.menuItemHeight,
				px, py)) {

			// Same outcomes as handleLevelResultKey, triggered by the left box.
			if (!state.isMatchWon && !state.isMatchLost) {

				GameAssets.currentScreen = 10;
				state.stopSounds();
				resetState();
			}

			if (state.isMatchLost) {
				GameAssets.currentScreen = 3;
				state.stopSounds();
				resetState();
				state.menuCursor = 1;
			}

			if (state.isMatchWon) {
				GameAssets.currentScreen = 3;
				state.stopSounds();
				resetState();
				state.menuCursor = 1;
			}

			// Reset values
			state.lastRaider = 12;
			state.selectedPlayer = 0;
			state.nextRaider = 0;
			state.teamScore = 0;
			state.opponentScore = 0;
			state.defenderCount = 5;
			state.playersIn = 5;
		}
	}

	/* ================= UTILITY ================= */

	private static boolean pointInRect(
			int rectX,
			int rectY,
			int rectWidth,
			int rectHeight,
			int pointX,
			int pointY) {

		// Strict on all four sides: a 10 px wide box at x 0 accepts x 1 to 9 only.
		if (pointX > rectX &&
				pointX < (rectX + rectWidth) &&
				pointY > rectY &&
				pointY < (rectY + rectHeight)) {

			return true;
		}

		return false;
	}

	/**
	 * Reads records 1 up to the record count in order, each as a decimal string, and the last one
	 * parsed becomes savedScore. The first failure ends the scan and keeps the earlier value.
	 */
	private int loadSavedScore() {

		try {

			// The buffer starts at 5 bytes and is replaced by a larger one for a longer record.
			// getRecord fills it from index 0 and returns the byte count.
			byte[] input = new byte[5];

			for (int i = 1; i <= recordStore.getNumRecords(); i++) {

				if (recordStore.getRecordSize(i) > input.length) {
					input = new byte[recordStore.getRecordSize(i)];
				}

				int length = recordStore.getRecord(i, input, 0);
				// The bytes are decoded with the platform's default encoding. A record that is not
				// a plain integer throws, which ends the scan.
				int score = Integer.parseInt(new String(input, 0, length));

				state.savedScore = score;
			}

		} catch (Exception ex) {
		}

		return state.savedScore;
	}
}
