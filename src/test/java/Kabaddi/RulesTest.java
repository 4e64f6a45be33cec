/*
 * Checks the raid rules at exact positions and counts, using the PhoneTestBase helpers: the side
 * lines that call a foul, the baulk line, one count per touched defender, the top line, the order
 * in which out raiders return, and the saved score read when a canvas is built. The numbers follow
 * from a raider starting at x 120 and y 265 and moving one pixel per frame upward or sideways.
 */
package Kabaddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The court lines, touch counting, the out-player queue and the saved score. */
public class RulesTest extends PhoneTestBase {

	@Test
	public void aFoulIsCalledOnlyOnceTheFeetCrossASideLine() {
		toSelection();
		go();
		hold(key(Canvas.LEFT), 95, ANY);
		// At x 25 the raider is still in, and one more frame to x 24 calls the foul.
		assertEquals(25, state.raiderX);
		assertFalse(state.isFoulActive);
		hold(key(Canvas.LEFT), 1, ANY);
		assertTrue(state.isFoulActive);
		frames(30);

		go();
		hold(key(Canvas.RIGHT), 50, ANY);
		// On the right side x 170 is still in, and x 171 is a foul.
		assertEquals(170, state.raiderX);
		assertFalse(state.isFoulActive);
		hold(key(Canvas.RIGHT), 1, ANY);
		assertTrue(state.isFoulActive);
	}

	@Test
	public void theBaulkLineIsCrossedAtTheFeetEachDefenderCountsOnceAndTheTopLineStopsTheRaider() {
		toSelection();
		go();
		hold(key(Canvas.UP), 67, ANY);
		// At y 198 the raider has not crossed the baulk line, and the 68th frame, to y 197,
		// crosses it.
		assertEquals(198, state.raiderY);
		assertFalse(state.isPastBaulkLine);
		hold(key(Canvas.UP), 1, ANY);
		assertTrue(state.isPastBaulkLine);

		// A touched defender is dragged along and overlaps for many frames, yet counts once.
		hold(key(Canvas.UP), 300, 1);
		hold(key(Canvas.UP), 30, ANY);
		assertEquals(1, state.touchCount);
		hold(key(Canvas.UP), 150, ANY);
		// A further 150 frames would pass y 114, so the top line holds the raider there.
		assertEquals(114, state.raiderY);
		assertEquals(2, state.touchCount);
		assertEquals(2, (state.defender1Touched ? 1 : 0) + (state.defender2Touched ? 1 : 0)
				+ (state.defender3Touched ? 1 : 0) + (state.defender4Touched ? 1 : 0)
				+ (state.defender5Touched ? 1 : 0));
		assertFalse(state.isFoulActive);
	}

	@Test
	public void outRaidersQueueUpAndComeBackInTurnAsRaidsAreWon() {
		toSelection();
		go();
		// Two early returns put players 0 and 1 out, in that order. The opponents get 100 each and
		// the defenders stay at five.
		hold(key(Canvas.DOWN), 100, ANY);
		go();
		hold(key(Canvas.DOWN), 100, ANY);
		assertTrue(state.playerOut[0] && state.playerOut[1]);
		assertEquals(2, GameAssets.outQueueLength);
		assertEquals(3, state.playersIn);
		assertEquals(5, state.defenderCount);
		assertEquals(200, state.firstLevelOpponentScore);

		go();
		raid(0, 1);
		// A won raid brings back the first raider who went out, and leaves the later one queued.
		assertFalse(state.playerOut[0]);
		assertTrue(state.playerOut[1]);
		assertEquals(1, GameAssets.outQueueLength);
		assertEquals(4, state.playersIn);

		// two defenders put out bring back the next raider, and the team stays at five
		press(key(Canvas.RIGHT));
		go();
		raid(0, 2);
		assertFalse(state.playerOut[1]);
		assertEquals(0, GameAssets.outQueueLength);
		assertEquals(5, state.playersIn);
		// The team total is 100 plus 200 for the two raids.
		assertEquals(300, state.firstLevelTeamScore);
		assertEquals(200, state.firstLevelOpponentScore);
	}

	@Test
	public void theSavedScoreIsTheLastNumberReadFromTheKabaddiStore() throws Exception {
		// These records are written before a new GameCanvas is built, because the canvas reads the
		// store while it is being constructed.
		RecordStore store = RecordStore.openRecordStore("Kabaddi", true);
		String[] records = { "150", "1234567", "oops", "99" };
		for (int i = 0; i < records.length; i++)
			store.addRecord(records[i].getBytes(), 0, records[i].length());
		// From the records 150, 1234567, oops and 99, the new canvas's savedScore is 1234567.
		assertEquals(1234567, new GameCanvas(midlet).state.savedScore);
	}
}
