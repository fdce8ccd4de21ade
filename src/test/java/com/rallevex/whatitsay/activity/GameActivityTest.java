/*
 * Robolectric tests of the game screen over the seeded levels SUN, BOOK and RAIN, each opened
 * through the launcher's Play button. They cover moving letters between the boards, right and
 * wrong answers, completion coins and time bonus, the two paid hints, picture zoom, state kept
 * across stop and restart, ads and analytics, Back handling, and how a new board is filled. Coins,
 * saved time or the current level are written to the store before play so the game starts from
 * them.
 */
package com.rallevex.whatitsay.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.analytics.Tracker;
import com.rallevex.whatitsay.AppTestCase;
import com.rallevex.whatitsay.R;
import com.rallevex.whatitsay.model.WordCell;
import com.rallevex.whatitsay.util.PersistenceManager;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GameActivityTest extends AppTestCase {

	/**
	 * The hint buttons are looked up by the absolute hash of their name, the same id scheme the
	 * board cells use.
	 */
	private View remove() {
		return game.findViewById(Math.abs("btRemove".hashCode()));
	}

	private View autoComplete() {
		return game.findViewById(Math.abs("btAutoComplete".hashCode()));
	}

	/**
	 * Renders the input board as one character per cell, with '.' for a cell whose tag is not a
	 * WordCell, such as one whose fake letter was removed.
	 */
	private String inputBoard() {
		StringBuilder sb = new StringBuilder();
		for (View cell : inputCells()) {
			sb.append(cell.getTag() instanceof WordCell ? ((WordCell) cell.getTag()).getCharacter() : '.');
		}
		return sb.toString();
	}

	@Test
	public void playShowsTheLevelAndMovesLettersBetweenTheBoards() throws Exception {
		play();
		assertEquals("Level 1", text(R.id.tv_Level));
		for (int id : new int[] { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4 }) {
			assertNotNull(((ImageView) game.findViewById(id)).getDrawable());
		}
		assertEquals(3, answerCells().size());
		assertEquals(12, inputCells().size());
		for (View cell : inputCells()) {
			assertEquals(View.VISIBLE, cell.getVisibility());
			assertEquals(1, ((TextView) cell).getText().length());
		}
		// Letters fill the answer cells from the left, so U then S gives "US". Tapping the first
		// answer cell then sends U back to the input board and leaves S.
		tap('U');
		tap('S');
		assertEquals("US", answerBoard());
		answerCells().get(0).performClick();
		idle(700);
		assertEquals("", ((TextView) answerCells().get(0)).getText().toString());
		assertEquals("S", answerBoard());
		assertTrue(inputBoard().contains("U"));
		// The clock ticks on another thread, so waitFor polls until it has left 00:00:00.
		waitFor(() -> !text(R.id.tv_time_incrementing).equals("00:00:00"));
	}

	@Test
	public void solvingBlinksGreenShowsTheCompletionScreenAndContinueLoadsTheNextLevel() throws Exception {
		play();
		type("SUN");
		assertTrue(played(R.raw.glassbell));
		idle(1500);
		assertEquals(View.VISIBLE, game.findViewById(R.id.load_next_level_screen).getVisibility());
		LinearLayout letters = (LinearLayout) game.findViewById(R.id.ll_answer_letters);
		// The third letter on the completion screen is N, the last letter of SUN.
		assertEquals("N", ((TextView) letters.getChildAt(2)).getText().toString());
		assertTrue(text(R.id.tvTimeTaken).matches("00:00:\\d\\d"));
		assertEquals("Time Bonus - 10 coins", text(R.id.tvTimeBonus));
		assertEquals("Next Level - 2", text(R.id.tvNextLevel));
		// 20 coins is 10 for completing plus a 10-coin time bonus; the test below without the
		// bonus ends with 10.
		assertEquals(20, coins());
		assertEquals("20", text(R.id.tv_coin));
		continueToNextLevel();
		assertEquals("Level 2", text(R.id.tv_Level));
		assertEquals(4, answerCells().size());
		assertEquals(1, store().getCurrentLevel());
		assertArrayEquals(new String[] { "SUN" }, store().getCompletedLevels());
		// The last three fields are in a shot, visits and completed, all 1 after this solve.
		assertTrue(levelRow("1").endsWith(" 1 1 1"));
	}

	@Test
	public void theLastLevelOnlyCongratulates() {
		startLauncher();
		// Index 2 is the last word, RAIN, so Continue only shows a toast and the label stays at
		// Level 3.
		store().setCurrentLevel(2);
		play();
		solve("RAIN");
		continueToNextLevel();
		assertEquals("Congrats ! All levels are completed :-)", toast());
		assertEquals("Level 3", text(R.id.tv_Level));
	}

	@Test
	public void aSolveAfterAMinuteEarnsNoTimeBonus() {
		PersistenceManager store = store();
		// 65 seconds (1 min 5 s) of saved time puts the solve past a minute, so no bonus shows and
		// only the 10 completion coins are paid.
		store.setTimeSpent(65);
		store.setTimeSpentMin(1);
		store.setTimeSpentSec(5);
		play();
		solve("SUN");
		assertEquals(View.GONE, game.findViewById(R.id.tvTimeBonus).getVisibility());
		assertEquals(10, coins());
	}

	@Test
	public void aLevelAlreadyPaidPaysNoCompletionCoins() {
		// Level 0 is marked as already paid, so solving it leaves the coin count at 0.
		store().saveLevelAsCoinIncremented(0);
		play();
		solve("SUN");
		assertEquals(View.VISIBLE, game.findViewById(R.id.load_next_level_screen).getVisibility());
		assertEquals(0, coins());
	}

	@Test
	public void aWrongAnswerBlinksRedWithTheErrorSound() {
		play();
		// NUS has the right letters in the wrong order: the error sound plays, the letters stay on
		// the answer board and the completion screen stays hidden.
		type("NUS");
		assertTrue(played(R.raw.error_sound));
		assertEquals("NUS", answerBoard());
		idle(1500);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.load_next_level_screen).getVisibility());
	}

	@Test
	public void aPictureZoomsWithItsSourceAndATapZoomsItOut() {
		play();
		game.findViewById(R.id.iv2).performClick();
		idle(400);
		assertEquals(View.VISIBLE, game.findViewById(R.id.rlZoom).getVisibility());
		assertEquals(game.getString(R.string.sun2), text(R.id.tvSource));
		game.findViewById(R.id.rlZoom).performClick();
		idle(400);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.rlZoom).getVisibility());
	}

	@Test
	public void removingAFakeLetterNeedsMoreThan60CoinsAndCharges60() {
		// At exactly 60 coins the hint is refused with a toast and no dialog, so the price check
		// is strictly greater than 60. At 61, one removal leaves 1 coin.
		store().setCoinAmount(60);
		play();
		remove().performClick();
		assertEquals("You don't have enough coin! :-(", toast());
		assertNull(ShadowDialog.getLatestDialog());
		store().setCoinAmount(61);
		game.updateCoinStatus();
		remove().performClick();
		tapInDialog(R.id.btYes);
		idle(500);
		assertEquals(1, coins());
		// One cell is emptied, and all three letters of SUN are still on the board.
		assertEquals(1, inputBoard().replaceAll("[^.]", "").length());
		assertEquals(3, inputBoard().replaceAll("[^SUN]", "").length());
	}

	@Test
	public void whenEveryFakeLetterIsGoneRemoveSaysSo() {
		store().setCoinAmount(1000);
		play();
		// 12 cells less 3 answer letters leave 9 fake letters. Nine paid removals clear them, and
		// a tenth is refused without a charge, ending at 1000 - 540 = 460.
		for (int i = 0; i < 9; i++) {
			remove().performClick();
			tapInDialog(R.id.btYes);
		}
		idle(500);
		assertEquals(9, inputBoard().replaceAll("[^.]", "").length());
		remove().performClick();
		tapInDialog(R.id.btYes);
		assertEquals("All Fake Letters are already removed", toast());
		assertEquals(1000 - 9 * 60, coins());
	}

	@Test
	public void autoCompleteNeedsMoreThan80CoinsAndLocksARightLetterInGreen() {
		// Same boundary as removal, but at 80: 80 is refused, and 81 pays and leaves 1.
		store().setCoinAmount(80);
		play();
		autoComplete().performClick();
		assertEquals("You don't have enough coin! :-(", toast());
		store().setCoinAmount(81);
		game.updateCoinStatus();
		autoComplete().performClick();
		tapInDialog(R.id.btYes);
		idle(700);
		assertEquals(1, coins());
		String answer = answerBoard();
		assertEquals(1, answer.length());
		// The single placed letter sits at its own position in SUN. Tapping its cell does not send
		// it back, because an auto-completed cell is locked.
		int at = "SUN".indexOf(answer);
		View cell = answerCells().get(at);
		assertTrue(((WordCell) cell.getTag()).isAutoCompleted());
		cell.performClick();
		idle(700);
		assertEquals(answer, ((TextView) cell).getText().toString());
	}

	@Test
	public void theBoardHintsClockAndCoinsStayWhenThePlayerLeavesAndComesBack() {
		// 200 coins less 60 for the removal and 80 for the auto-complete leave the 60 checked
		// after the restart.
		store().setCoinAmount(200);
		play();
		tap('N');
		remove().performClick();
		tapInDialog(R.id.btYes);
		autoComplete().performClick();
		tapInDialog(R.id.btYes);
		idle(1500);
		String input = inputBoard();
		String answer = answerBoard();
		// A stop and start keeps the input board. A destroy followed by a new Play restores both
		// boards, the coins, the locked letter and a clock that goes on from the saved seconds.
		controller.pause().stop();
		controller.start().resume();
		assertEquals(input, inputBoard());
		controller.pause().stop().destroy();
		int seconds = store().getTimeSpentSec();
		assertTrue(seconds >= 1);
		play();
		assertEquals(input, inputBoard());
		assertEquals(answer, answerBoard());
		assertEquals("60", text(R.id.tv_coin));
		for (View cell : answerCells()) {
			if (cell.getTag() != null && ((WordCell) cell.getTag()).isAutoCompleted()) {
				cell.performClick();
				idle(700);
				assertEquals(answer, answerBoard());
			}
		}
		// The last two characters of HH:MM:SS are the seconds, and they resume at no less than the
		// saved value.
		assertTrue(Integer.parseInt(text(R.id.tv_time_incrementing).substring(6)) >= seconds);
	}

	@Test
	public void aBannerAnAnalyticsHitAndAnInterstitialOnEverySecondSolve() {
		play();
		// The banner shows, a screen hit named GameActivity is sent, and coming back from a stop
		// sends a new hit.
		assertEquals(View.VISIBLE, game.findViewById(R.id.addvertise).getVisibility());
		assertEquals("GameActivity", Tracker.getLastHit().get("&cd"));
		Map<String, String> hit = Tracker.getLastHit();
		controller.pause().stop().start().resume();
		assertNotSame(hit, Tracker.getLastHit());
		// No interstitial is asked for after the first solve; typing BOOK for the second asks for
		// one.
		int asked = Chartboost.getInterstitialsAsked();
		solve("SUN");
		assertEquals(asked, Chartboost.getInterstitialsAsked());
		continueToNextLevel();
		type("BOOK");
		assertEquals(asked + 1, Chartboost.getInterstitialsAsked());
	}

	@Test
	public void backClosesTheZoomThenTheHintDialogThenTheScreen() {
		// Back first closes an open zoom, then a showing hint dialog, and only then finishes the
		// screen. 100 coins are enough for the removal dialog to open.
		store().setCoinAmount(100);
		play();
		game.findViewById(R.id.iv1).performClick();
		idle(400);
		game.onBackPressed();
		idle(400);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.rlZoom).getVisibility());
		remove().performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		game.onBackPressed();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(game.isFinishing());
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void aNewBoardHoldsEveryAnswerLetterAndDistinctFakeLetters() {
		startLauncher();
		store().setCurrentLevel(1);
		play();
		String input = inputBoard();
		assertEquals(12, input.length());
		// Dropping one B, two Os and one K leaves the 8 fake letters; all 8 are distinct and none
		// of them is B, O or K.
		String fakes = input.replaceFirst("B", "").replaceFirst("O", "").replaceFirst("O", "")
				.replaceFirst("K", "");
		assertEquals(8, fakes.length());
		assertEquals(8, fakes.chars().distinct().filter(c -> "BOK".indexOf(c) < 0).count());
	}
}
