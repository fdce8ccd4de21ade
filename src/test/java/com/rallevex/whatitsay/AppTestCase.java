package com.rallevex.whatitsay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.rallevex.whatitsay.activity.GameActivity;
import com.rallevex.whatitsay.database.DataBase;
import com.rallevex.whatitsay.activity.MainActivity;
import com.rallevex.whatitsay.model.WordCell;
import com.rallevex.whatitsay.util.PersistenceManager;
import com.rallevex.whatitsay.util.SoundUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a player does: the launcher first, then the game screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected ActivityController<MainActivity> launcher;
	protected ActivityController<GameActivity> controller;
	protected GameActivity game;

	@Before
	public void forgetFacebookSession() {
		Session.setActiveSession(null);
	}

	private PersistenceManager store;

	/** The game's store, opened once for the test. */
	protected PersistenceManager store() {
		if (store == null) {
			store = new PersistenceManager(RuntimeEnvironment.getApplication());
		}
		return store;
	}

	/**
	 * A level's database row: auto-complete and remove counts, time, in a shot, visits,
	 * completed.
	 */
	protected String levelRow(String level) {
		Cursor c = new DataBase(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
				"SELECT auto_complete_used, remove_fake_letter_used, time_elapsed_in_sec, is_in_a_shot,"
						+ " num_of_time_visited, is_completed FROM tableGameData WHERE level = ?",
				new String[] { level });
		c.moveToFirst();
		String row = c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " "
				+ c.getInt(4) + " " + c.getInt(5);
		c.close();
		return row;
	}

	protected MainActivity startLauncher() {
		launcher = Robolectric.buildActivity(MainActivity.class).setup();
		return launcher.get();
	}

	/** Taps Play on the launcher (started first if need be) and waits for the input letters. */
	protected GameActivity play() {
		MainActivity main = launcher == null ? startLauncher() : launcher.get();
		main.findViewById(R.id.btPlay).performClick();
		return startGame(shadowOf(main).getNextStartedActivity());
	}

	protected GameActivity startGame(Intent intent) {
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		game = controller.get();
		idle(2000);
		return game;
	}

	/** Whether the game's sound pool has played this sound. */
	protected boolean played(int soundId) {
		return shadowOf(SoundUtil.soundPool).wasResourcePlayed(soundId);
	}

	protected void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main thread until the condition holds, for work done on background threads. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		boolean done = condition.call();
		for (int i = 0; i < 200 && !done; i++) {
			Thread.sleep(50);
			idle(10);
			done = condition.call();
		}
		assertTrue(done);
	}

	/** The board's cells named by label, as GameActivity names their ids: "AnswerBox0"... */
	protected List<View> cells(String label) {
		List<View> cells = new ArrayList<View>();
		View cell;
		while ((cell = game.findViewById(Math.abs((label + cells.size()).hashCode()))) != null) {
			cells.add(cell);
		}
		return cells;
	}

	protected List<View> answerCells() {
		return cells("AnswerBox");
	}

	protected List<View> inputCells() {
		return cells("InputBox");
	}

	/** Taps the input letter c that is still on the input board and waits for the move. */
	protected void tap(char c) {
		for (View cell : inputCells()) {
			if (cell.getTag() instanceof WordCell && ((WordCell) cell.getTag()).getCharacter() == c
					&& ((WordCell) cell.getTag()).isOnInputBoard()) {
				cell.performClick();
				idle(700);
				return;
			}
		}
		throw new AssertionError("no input letter " + c);
	}

	protected void type(String letters) {
		for (char c : letters.toCharArray()) {
			tap(c);
		}
	}

	/** Types the right answer and waits for the completion screen. */
	protected void solve(String word) {
		type(word);
		idle(1500);
	}

	protected void continueToNextLevel() {
		game.findViewById(R.id.btContinue).performClick();
		idle(2000);
	}

	protected int coins() {
		return store().getCoinAmount();
	}

	protected String answerBoard() {
		StringBuilder sb = new StringBuilder();
		for (View cell : answerCells()) {
			sb.append(((TextView) cell).getText());
		}
		return sb.toString();
	}

	protected String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a view of the dialog on screen, such as a product or a share button. */
	protected void tapInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
		idle(100);
	}
}
