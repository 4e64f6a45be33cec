/*
 * Gives each test a freshly started game and a small set of actions on it: key and pointer
 * presses, frames painted one at a time, and loops that hold a key until the game state says to
 * stop. Tests read and sometimes set fields of the shared GameAssets object directly. startPhone
 * must run before any helper, because the helpers use the canvas, its state and the off-screen
 * Graphics it sets up.
 */
package Kabaddi;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts KabaddiMIDlet in MicroEmulator without a window, as the phone would, and drives its
 * GameCanvas with key, pointer and paint calls. A blank Form is made current before play, so the
 * game's own repaint thread stops painting and each frame is one paint call of the test.
 */
public abstract class PhoneTestBase {

	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7;
	/**
	 * This is used as a touch limit that these tests' raids never reach, so hold stops only on its
	 * frame cap or when the raid ends.
	 */
	static final int ANY = 99;

	KabaddiMIDlet midlet;
	GameCanvas canvas;
	GameAssets state;
	Graphics screen;
	Form blank;

	@Before
	public void startPhone() throws Exception {
		// A phone starts a fresh VM for each run; these tests share one, so the out queue length,
		// the one static that a new canvas does not reset, is cleared here.
		GameAssets.outQueueLength = 0;
		// No --quit: MicroEmulator then never calls System.exit when the MIDlet is destroyed.
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
				"Kabaddi.KabaddiMIDlet" });
		// Headless.main has already started the MIDlet, which is taken from the bridge rather than
		// built by the test.
		midlet = (KabaddiMIDlet) MIDletBridge.getCurrentMIDlet();
		// The canvas becomes current on the MIDlet's own start, so this polls for it.
		canvas = (GameCanvas) waitForCurrent(null);
		state = canvas.state;
		// The image is the same 240 by 320 size given to the device, so paint draws on a screen of
		// the device's size.
		screen = Image.createImage(240, 320).getGraphics();
		blank = new Form("");
		show(blank);
	}

	/** Makes d current and waits until it is shown (null waits for the game's canvas). */
	void show(Object d) throws InterruptedException {
		if (d != null)
			Display.getDisplay(midlet).setCurrent((javax.microedition.lcdui.Displayable) d);
		waitForCurrent(d);
		// The extra 100 ms gives the switch time to take effect on the canvas before the test
		// continues.
		Thread.sleep(100);
	}

	Object waitForCurrent(Object expected) throws InterruptedException {
		// This polls 300 times at 10 ms, about three seconds, before failing the test.
		for (int i = 0; i < 300; i++) {
			Object current = Display.getDisplay(midlet).getCurrent();
			if (expected == null ? current instanceof GameCanvas : current == expected)
				return current;
			Thread.sleep(10);
		}
		throw new AssertionError("not shown: " + expected);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++)
			canvas.paint(screen);
	}

	int key(int gameAction) {
		// The game actions are mapped through the canvas, so tests don't depend on one device's
		// key codes.
		return canvas.getKeyCode(gameAction);
	}

	void press(int keyCode) {
		// Press and release happen with no frame painted between them, so only the handlers'
		// immediate reaction to the key takes place.
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/**
	 * Holds a key for up to max frames of play; stops early when the raid ends or when the number
	 * of defenders touched reaches touches (ANY never stops on touches).
	 */
	void hold(int keyCode, int max, int touches) {
		canvas.keyPressed(keyCode);
		// Screen 6 is the raid. The loop also ends once the raid returns to another screen.
		for (int i = 0; i < max && GameAssets.currentScreen == 6 && state.touchCount < touches; i++)
			canvas.paint(screen);
		canvas.keyReleased(keyCode);
	}

	/** Holds UP until the raider's feet cross the baulk line. */
	void upToBaulk() {
		canvas.keyPressed(key(Canvas.UP));
		// The loop is capped at 200 frames so that a raider who never crosses the line can't hang
		// the test.
		for (int i = 0; i < 200 && !state.isPastBaulkLine; i++)
			canvas.paint(screen);
		canvas.keyReleased(key(Canvas.UP));
	}

	/** Left for some frames, up until touches defenders are touched, then back to the bottom line. */
	void raid(int leftFrames, int touches) {
		// A leftFrames of 0 only presses and releases LEFT without painting a frame.
		hold(key(Canvas.LEFT), leftFrames, ANY);
		hold(key(Canvas.UP), 300, touches);
		hold(key(Canvas.DOWN), 300, ANY);
	}

	/** The logo's 50 frames, a key on the splash, then Start: raider selection. */
	void toSelection() {
		frames(50 - state.logoFrames + 1);
		press(key(Canvas.FIRE));
		press(key(Canvas.FIRE));
	}

	/** Raider selection to a raid with the highlighted player. */
	void go() {
		press(key(Canvas.FIRE));
	}

	/** Centre of menu item 1 to 6, in the boxes that paint draws. */
	int menuItemY(int item) {
		// Consecutive items are four half-heights, one full item height times two, apart. With a
		// menuItemHeight of 20, item 1 is at centerY - 100 - 8 + 10 = centerY - 98, and item 2 is
		// 40 lower.
		int[] rows = { -10, -6, -2, 2, 6, 10 };
		return state.centerY + state.menuItemHeight / 2 * rows[item - 1] - 8 + state.menuItemHeight / 2;
	}

	/** The soft key areas that the pointer handlers test. */
	int softKeyY() {
		// This is five pixels above the middle of a menu-item-high strip along the bottom edge.
		return state.screenHeight - state.menuItemHeight / 2 - 5;
	}

	int rightSoftX() {
		// The soft keys are a quarter of an item width in from each side edge.
		return state.screenWidth - state.menuItemWidth / 4;
	}

	int leftSoftX() {
		return state.menuItemWidth / 4;
	}
}
