/*
 * Plays the raid screens (6 raid, 7 pause, 9 level or match end, 10 raider selection) through the
 * PhoneTestBase helpers, then checks the state the game leaves in GameAssets. Picks, movement,
 * scores, out raiders, the clock and levels are each driven to known numbers. The clock counts
 * real seconds, so timing tests either sleep between frames or set GameAssets.elapsedSeconds
 * directly.
 */
package Kabaddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The jobs from raider selection through raids, levels and the match. */
public class RaidJobsTest extends PhoneTestBase {

	@Test
	public void selectionMovesThePickSkipsPlayersWhoAreOutAndRefusesTheLastRaider() {
		toSelection();
		press(key(Canvas.RIGHT));
		assertEquals(1, state.selectedPlayer);
		press(key(Canvas.LEFT));
		// Two LEFTs from player 1 go to 0 and then wrap round to 4.
		press(key(Canvas.LEFT));
		assertEquals(4, state.selectedPlayer);
		frames(1);
		go();
		assertEquals(6, GameAssets.currentScreen);
		// Going straight back down ends the raid early, which puts player 4 out and moves the pick
		// to 0, wrapping past the end.
		hold(key(Canvas.DOWN), 100, ANY);
		assertTrue(state.playerOut[4]);
		assertEquals(0, state.selectedPlayer);

		// LEFT from 0 skips the out player 4 to reach 3, and RIGHT from 3 skips 4 back to 0.
		press(key(Canvas.LEFT));
		assertEquals(3, state.selectedPlayer);
		press(key(Canvas.RIGHT));
		assertEquals(0, state.selectedPlayer);
		// RIGHT_SOFT also starts the raid from selection.
		press(RIGHT_SOFT);
		assertEquals(6, GameAssets.currentScreen);
		upToBaulk();
		hold(key(Canvas.DOWN), 200, ANY);
		assertEquals(10, GameAssets.currentScreen);
		assertEquals(0, state.lastRaider);

		// Player 0 raided last, so FIRE leaves selection showing the refusal message instead of
		// starting.
		go();
		assertEquals(10, GameAssets.currentScreen);
		assertTrue(state.showOutMessage);
		// The message stays up for 20 frames and is gone on the 21st.
		frames(20);
		assertTrue(state.showOutMessage);
		frames(1);
		assertFalse(state.showOutMessage);

		press(key(Canvas.RIGHT));
		// This taps five pixels inside the top left corner of the select button, which sits at the
		// right edge just above the selection image.
		tap(state.screenWidth - state.selectButtonImage.getWidth() + 5,
				state.screenHeight - state.selectionImage.getHeight() - state.selectButtonImage.getHeight() + 5);
		assertEquals(6, GameAssets.currentScreen);
		assertEquals(1, state.selectedPlayer);
	}

	@Test
	public void arrowsDigitsAndButtonsMoveTheRaiderTheClockRunsAndThreeWaysPause() throws Exception {
		toSelection();
		go();
		// A level-one raid starts with 45 seconds left on the clock.
		assertEquals(45, state.raidSeconds - GameAssets.elapsedSeconds);
		int x = state.raiderX, y = state.raiderY;
		hold(key(Canvas.UP), 10, ANY);
		hold(Canvas.KEY_NUM2, 10, ANY);
		// Twenty frames of UP, from the game action and from key 2, move the raider 20 pixels, one
		// per frame.
		assertEquals(y - 20, state.raiderY);
		hold(key(Canvas.DOWN), 2, ANY);
		hold(Canvas.KEY_NUM8, 2, ANY);
		// Four DOWN frames move the raider back 8 pixels, two per frame.
		assertEquals(y - 12, state.raiderY);
		hold(key(Canvas.LEFT), 6, ANY);
		hold(Canvas.KEY_NUM4, 6, ANY);
		// LEFT and RIGHT, including keys 4 and 6, move the raider one pixel per frame: 12 left,
		// then 6 back.
		assertEquals(x - 12, state.raiderX);
		hold(key(Canvas.RIGHT), 3, ANY);
		hold(Canvas.KEY_NUM6, 3, ANY);
		assertEquals(x - 6, state.raiderX);

		int w = state.buttonImages[0].getWidth(), h = state.buttonImages[0].getHeight();
		// These are the centres of the lower and upper rows of the on-screen direction buttons,
		// each button h high.
		int lowY = state.screenHeight / 2 + h + h / 2, highY = state.screenHeight / 2 - 3 * (h / 2) + h / 2;
		// one frame with nothing held clears the last direction's lock
		frames(1);
		touch(5 + w / 2, lowY, 4);
		// The lower left button moves up (4 frames, 4 px) and the lower right moves down (2
		// frames, 4 px).
		assertEquals(y - 16, state.raiderY);
		touch(state.screenWidth - 5 - w / 2, lowY, 2);
		assertEquals(y - 12, state.raiderY);
		touch(5 + w / 2, highY, 4);
		touch(state.screenWidth - 5 - w / 2, highY, 1);
		// The upper left button moves left 4 and the upper right moves right 1, leaving the raider
		// at x - 9.
		assertEquals(x - 9, state.raiderX);

		int counted = GameAssets.elapsedSeconds;
		// Frames are painted every 20 ms for just over a second of real time, so at least one
		// second can be counted.
		for (long end = System.currentTimeMillis() + 1100; System.currentTimeMillis() < end; Thread.sleep(20))
			frames(1);
		assertTrue(GameAssets.elapsedSeconds > counted);

		// FIRE, key 5 and a tap on the bottom right pause button all pause the raid, and
		// RIGHT_SOFT resumes it.
		press(key(Canvas.FIRE));
		assertEquals(7, GameAssets.currentScreen);
		press(RIGHT_SOFT);
		press(Canvas.KEY_NUM5);
		assertEquals(7, GameAssets.currentScreen);
		press(RIGHT_SOFT);
		assertEquals(6, GameAssets.currentScreen);
		tap(state.screenWidth - state.pauseButtonImage.getWidth() / 2,
				state.screenHeight - state.pauseButtonImage.getHeight() / 2);
		assertEquals(7, GameAssets.currentScreen);
	}

	@Test
	public void touchedDefendersScoreAHundredEachWhenTheRaiderGetsBackAndLeaveTheCourt() {
		toSelection();
		press(key(Canvas.RIGHT));
		press(key(Canvas.RIGHT));
		go();
		// One touched defender brought home scores 100 and leaves the court, so 5 defenders become
		// 4.
		raid(0, 1);
		assertEquals(10, GameAssets.currentScreen);
		assertEquals(100, state.teamScore);
		assertEquals(4, state.defenderCount);

		press(key(Canvas.RIGHT));
		go();
		// Two more touches add 200, giving 300, and remove two more defenders.
		raid(0, 2);
		assertEquals(300, state.teamScore);
		assertEquals(2, state.defenderCount);

		// past the baulk line and back untouched: nothing scored, the next raider is picked
		press(key(Canvas.RIGHT));
		go();
		upToBaulk();
		hold(key(Canvas.DOWN), 200, ANY);
		assertEquals(10, GameAssets.currentScreen);
		assertEquals(300, state.teamScore);
		assertEquals(0, state.opponentScore);
		assertEquals(2, state.defenderCount);
		assertEquals(0, state.selectedPlayer);
	}

	@Test
	public void threeTouchesAFoulTimeUpOrAnEarlyReturnPutTheRaiderOut() throws Exception {
		toSelection();
		go();
		// Each of these four raids ends with the raider out, 100 more for the opponents and the
		// pick moved to the next player.
		hold(key(Canvas.UP), 300, ANY);
		hold(key(Canvas.LEFT), 50, ANY);
		assertLost(0, 100);

		go();
		hold(key(Canvas.RIGHT), 200, ANY);
		assertLost(1, 200);

		go();
		// The clock counts real seconds; start this raid at its last one instead of waiting 45.
		GameAssets.elapsedSeconds = state.raidSeconds;
		// The loop is capped at four seconds so the remaining second can run out on the clock.
		for (long end = System.currentTimeMillis() + 4000; GameAssets.currentScreen == 6
				&& System.currentTimeMillis() < end; Thread.sleep(10))
			frames(1);
		assertLost(2, 300);

		go();
		hold(key(Canvas.DOWN), 100, ANY);
		assertLost(3, 400);
	}

	private void assertLost(int player, int defendersPoints) {
		assertEquals(10, GameAssets.currentScreen);
		assertTrue(state.playerOut[player]);
		assertEquals(defendersPoints, state.opponentScore);
		// An out raider scores nothing for the team in these raids.
		assertEquals(0, state.teamScore);
		assertEquals(player + 1, state.selectedPlayer);
	}

	@Test
	public void clearingThreeLevelsShortensTheClockThenWinsTheMatch() {
		toSelection();
		// After levels one and two, the raid clock drops from 45 seconds to 40 and then to 35.
		int[] clocks = { 40, 35 };
		for (int level = 0; level < 3; level++) {
			// Players 2, 3 and 4 put out 2, 2 and 1 defenders, clearing all five for 500 points
			// and the end of the level, screen 9.
			press(key(Canvas.RIGHT));
			press(key(Canvas.RIGHT));
			go();
			raid(0, 2);
			press(key(Canvas.RIGHT));
			go();
			raid(20, 2);
			press(key(Canvas.RIGHT));
			go();
			raid(20, 1);
			assertEquals(9, GameAssets.currentScreen);
			frames(1);
			if (level < 2) {
				assertFalse(state.isMatchWon);
				assertEquals(level + 1, state.currentLevel);
				assertEquals(clocks[level], state.raidSeconds);
				// LEFT_SOFT on the level end screen goes on to selection for the next level.
				press(LEFT_SOFT);
				assertEquals(10, GameAssets.currentScreen);
			}
		}
		assertTrue(state.isMatchWon);
		// each level's 500 points stand in that level's row of the score table
		assertEquals(500, state.firstLevelTeamScore);
		assertEquals(500, state.secondLevelTeamScore);
		assertEquals(500, state.thirdLevelTeamScore);
		// After the match is won, LEFT_SOFT goes to the menu with the cursor on item 1.
		press(LEFT_SOFT);
		assertEquals(3, GameAssets.currentScreen);
		assertEquals(1, state.menuCursor);
	}

	@Test
	public void losingAllFiveRaidersLosesTheMatchAndMenuReturns() {
		toSelection();
		for (int player = 0; player < 5; player++) {
			go();
			// Five early returns put all five raiders out, which loses the match.
			hold(key(Canvas.DOWN), 100, ANY);
		}
		assertEquals(9, GameAssets.currentScreen);
		assertTrue(state.isMatchLost);
		frames(1);
		// nobody is out any more, so the pick steps once, from player 4 round to player 0
		for (int i = 0; i < 5; i++)
			assertFalse(state.playerOut[i]);
		assertEquals(0, state.selectedPlayer);

		// The pointer press alone already goes to the menu, as a key does.
		canvas.pointerPressed(leftSoftX(), softKeyY());
		assertEquals(3, GameAssets.currentScreen);
		assertEquals(1, state.menuCursor);
		canvas.pointerReleased(leftSoftX(), softKeyY());

		// in the next match an out raider comes back after a won raid
		press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
		press(key(Canvas.RIGHT));
		go();
		hold(key(Canvas.DOWN), 100, ANY);
		// Player 1 goes out here, and the next raid, won with one touch, brings player 1 back.
		assertTrue(state.playerOut[1]);
		go();
		raid(0, 1);
		assertFalse(state.playerOut[1]);
	}

	@Test
	public void pauseShowsTheScoresResumeContinuesAndMenuResetsTheMatch() {
		toSelection();
		press(key(Canvas.RIGHT));
		press(key(Canvas.RIGHT));
		go();
		raid(0, 1);
		press(key(Canvas.RIGHT));
		go();
		hold(key(Canvas.DOWN), 100, ANY);
		assertTrue(state.playerOut[3]);
		go();
		hold(key(Canvas.UP), 10, ANY);
		// The raider's position is kept across pause and resume.
		int y = state.raiderY;
		press(key(Canvas.FIRE));
		assertEquals(7, GameAssets.currentScreen);
		assertEquals(100, state.firstLevelTeamScore);
		frames(1);
		press(RIGHT_SOFT);
		assertEquals(6, GameAssets.currentScreen);
		assertEquals(y, state.raiderY);

		press(key(Canvas.FIRE));
		// Going to the menu from pause clears the level scores, the defenders, the out raiders and
		// the out queue, and puts the cursor back on item 1.
		press(LEFT_SOFT);
		assertEquals(3, GameAssets.currentScreen);
		assertEquals(0, state.firstLevelTeamScore);
		assertEquals(5, state.defenderCount);
		assertFalse(state.playerOut[3]);
		assertEquals(0, GameAssets.outQueueLength);
		assertEquals(1, state.menuCursor);
		press(key(Canvas.UP));
		assertEquals(1, state.menuCursor);
		press(key(Canvas.DOWN));
		press(key(Canvas.FIRE));
		assertEquals(13, GameAssets.currentScreen);
	}

	@Test
	public void leavingTheScreenDuringARaidPausesIt() throws Exception {
		toSelection();
		go();
		frames(1);
		// Showing the canvas again and then hiding it behind the blank Form makes the game pause
		// itself within about a second.
		show(canvas);
		show(blank);
		for (int i = 0; i < 100 && GameAssets.currentScreen == 6; i++)
			Thread.sleep(10);
		assertEquals(7, GameAssets.currentScreen);
	}

	/** Holds an on-screen button for some frames. */
	private void touch(int x, int y, int n) {
		// The press is held over n painted frames, so a button acts like a held key.
		canvas.pointerPressed(x, y);
		frames(n);
		canvas.pointerReleased(x, y);
	}
}
