/*
 * Drives the game from its start through the menu and each screen the menu opens, using the
 * PhoneTestBase helpers. It checks the screen number in GameAssets.currentScreen and the menu
 * cursor after each key, tap or frame. In these tests, 1 and 2 follow the logo frames and 3 is the
 * menu. Menu items 2 to 5 lead to screens 13, a sound toggle, 5 and 4, and item 6 ends the MIDlet.
 * The private sound players are read by reflection to see which of them is playing.
 */
package Kabaddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The jobs from the start to the menu and the screens it opens. */
public class MenuJobsTest extends PhoneTestBase {

	@Test
	public void startShowsTheLogoForFiftyFramesThenTheSplashAndAKeyReachesTheMenu() throws Exception {
		// shown, the canvas is repainted by the MIDlet's own thread, once every 50 ms
		int painted = state.logoFrames;
		Display.getDisplay(midlet).setCurrent(canvas);
		for (int i = 0; i < 200 && state.logoFrames < painted + 5; i++)
			Thread.sleep(10);
		// Once the blank Form is current, only the test's paint calls advance the logo count.
		show(blank);
		assertTrue(state.logoFrames >= painted + 5);
		// This tops the count up to exactly 50 logo frames. For example, if the thread painted 7
		// frames, the test paints 43 more.
		frames(50 - state.logoFrames);
		assertEquals(1, GameAssets.currentScreen);
		frames(1);
		assertEquals(2, GameAssets.currentScreen);
		frames(3);
		// Any key leaves screen 2. UP is used here, and the menu still opens with the cursor on
		// item 1.
		press(key(Canvas.UP));
		assertEquals(3, GameAssets.currentScreen);
		assertEquals(1, state.menuCursor);
		frames(1);
	}

	@Test
	public void menuKeysStayWithinItsSixItemsAndTouchHighlightsThenOpens() {
		frames(51 - state.logoFrames);
		// A tap anywhere also leaves screen 2 for the menu.
		tap(120, 160);
		assertEquals(3, GameAssets.currentScreen);
		press(key(Canvas.DOWN));
		// DOWN then two UPs shows that the cursor stops at item 1 instead of wrapping.
		press(key(Canvas.UP));
		press(key(Canvas.UP));
		assertEquals(1, state.menuCursor);
		// Seven DOWNs from item 1 would pass item 6, so the cursor's upper bound is checked.
		for (int i = 0; i < 7; i++)
			press(key(Canvas.DOWN));
		assertEquals(6, state.menuCursor);
		// UP moves from item 6 to item 5, and FIRE opens screen 4.
		press(key(Canvas.UP));
		press(key(Canvas.FIRE));
		assertEquals(4, GameAssets.currentScreen);
		press(RIGHT_SOFT);

		// A pointer press only moves the highlight to the item under it. The release opens the
		// item.
		canvas.pointerPressed(state.centerX, menuItemY(4));
		assertEquals(4, state.menuCursor);
		assertEquals(3, GameAssets.currentScreen);
		canvas.pointerReleased(state.centerX, menuItemY(4));
		assertEquals(5, GameAssets.currentScreen);
		frames(1);
	}

	@Test
	public void pointsOpensFromTheMenuAndBackReturnsByKeyOrTap() {
		toMenu();
		open(2);
		assertEquals(13, GameAssets.currentScreen);
		frames(1);
		press(RIGHT_SOFT);
		assertEquals(3, GameAssets.currentScreen);
		assertEquals(1, state.menuCursor);
		tap(state.centerX, menuItemY(2));
		assertEquals(13, GameAssets.currentScreen);
		tap(rightSoftX(), softKeyY());
		assertEquals(3, GameAssets.currentScreen);
	}

	@Test
	public void soundItemFlipsSoundAndOnlyThenDoesARaidStartTheBackgroundPlayer() throws Exception {
		toMenu();
		// FIRE on Start goes to raider selection, where go() starts a raid. Three frames later the
		// first player is running, so sound begins on.
		press(key(Canvas.FIRE));
		go();
		frames(3);
		assertEquals(Player.STARTED, players()[0].getState());

		// FIRE pauses the raid and LEFT_SOFT goes to the menu. Item 3 then turns sound off.
		press(key(Canvas.FIRE));
		press(LEFT_SOFT);
		open(3);
		assertFalse(state.soundEnabled);
		frames(1);
		// Two UPs bring the cursor back to Start.
		press(key(Canvas.UP));
		press(key(Canvas.UP));
		press(key(Canvas.FIRE));
		go();
		frames(3);
		assertEquals(6, GameAssets.currentScreen);
		Player[] players = players();
		for (int i = 0; i < players.length; i++)
			assertTrue(players[i].getState() != Player.STARTED);
	}

	@Test
	public void helpAndAboutUsOpenAndBackReturnsToTheMenu() {
		toMenu();
		open(4);
		assertEquals(5, GameAssets.currentScreen);
		frames(1);
		press(RIGHT_SOFT);
		assertEquals(3, GameAssets.currentScreen);
		open(5);
		assertEquals(4, GameAssets.currentScreen);
		frames(1);
		tap(rightSoftX(), softKeyY());
		assertEquals(3, GameAssets.currentScreen);
	}

	@Test
	public void exitEndsTheMidlet() {
		toMenu();
		open(6);
		// A MIDlet with no context left has been destroyed.
		assertNull(MIDletBridge.getMIDletContext(midlet));
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
	}

	private void toMenu() {
		// The 51st frame lands on screen 2, FIRE opens the menu, and one frame paints it.
		frames(51 - state.logoFrames);
		press(key(Canvas.FIRE));
		frames(1);
	}

	/** From Start highlighted, moves down to item 1 to 6 and opens it with FIRE. */
	private void open(int item) {
		for (int i = 1; i < item; i++)
			press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
	}

	/** The background and whistle players, as MicroEmulator made them. */
	private Player[] players() throws Exception {
		// Private fields are found by name, so renaming soundPlayers in GameAssets breaks this
		// lookup.
		Field f = GameAssets.class.getDeclaredField("soundPlayers");
		f.setAccessible(true);
		return (Player[]) f.get(state);
	}
}
