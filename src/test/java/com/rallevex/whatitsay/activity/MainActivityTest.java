/*
 * Robolectric tests of the launcher: the level rows are seeded once, solved levels are listed and
 * replay on a board that leaves the saved game alone, and the sound switches are stored and then
 * obeyed by the game.
 */
package com.rallevex.whatitsay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.widget.ListView;

import com.rallevex.whatitsay.AppTestCase;
import com.rallevex.whatitsay.R;
import com.rallevex.whatitsay.database.DataBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends AppTestCase {

	/**
	 * One token per row: level number, word, visits and completed flag, so 1SUN00 is the unsolved
	 * first level.
	 */
	private String levelRows() {
		Cursor c = new DataBase(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.rawQuery("SELECT level, level_word, num_of_time_visited, is_completed FROM tableGameData ORDER BY level", null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getInt(0)).append(c.getString(1)).append(c.getInt(2)).append(c.getInt(3)).append(' ');
		}
		c.close();
		return sb.toString();
	}

	@Test
	public void theFirstStartWritesALevelRowPerWordAndStoresLevelZeroOnce() {
		startLauncher();
		assertEquals("1SUN00 2BOOK00 3RAIN00 ", levelRows());
		assertEquals(0, store().getCurrentLevel());
		launcher.pause().stop().destroy();
		// On a second start with a current level already stored, no rows are inserted and the
		// count stays at three.
		store().setCurrentLevel(1);
		startLauncher();
		assertEquals("1SUN01 2BOOK00 3RAIN00 ", levelRows());
		assertEquals(1, store().getCurrentLevel());
	}

	@Test
	public void aSolvedLevelIsListedAndReplaysOnAFreshBoardThatIsNotSaved() {
		play();
		solve("SUN");
		continueToNextLevel();
		controller.pause().stop().destroy();
		launcher.pause().resume();
		ListView solved = (ListView) launcher.get().findViewById(R.id.lvCompletedLevels);
		assertEquals(1, solved.getAdapter().getCount());
		assertEquals("SUN", solved.getAdapter().getItem(0));
		// Captured before the replay, to show that playing and stopping the replay leaves the
		// saved letters unchanged and the current level still at 1.
		String saved = store().getSavedAllLetterArray().toString();
		shadowOf(solved).performItemClick(0);
		Intent replay = shadowOf(launcher.get()).getNextStartedActivity();
		assertTrue(replay.getBooleanExtra(GameActivity.TAG_IS_INDIVIDUAL_PLAY, false));
		// Position 0 is SUN, which is level index 0 in the full list.
		assertEquals(0, replay.getIntExtra(GameActivity.TAG_INDIVIDUAL_PLAY_LEVEL, -1));
		startGame(replay);
		assertEquals("Level 1", text(R.id.tv_Level));
		assertEquals("", answerBoard());
		solve("SUN");
		assertEquals(android.view.View.VISIBLE,
				game.findViewById(R.id.load_congratulation_screen).getVisibility());
		controller.pause().stop();
		assertEquals(saved, store().getSavedAllLetterArray().toString());
		assertEquals(1, store().getCurrentLevel());
	}

	@Test
	public void theSoundSwitchesAreStoredAndHonoured() {
		// Gives every media source an empty MediaInfo, so the game's background player can be
		// prepared under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		startLauncher();
		assertTrue(((android.widget.CheckBox) launcher.get().findViewById(R.id.cbErrorSound)).isChecked());
		// Each click flips a box. Button and error sounds start on and turn off, while background
		// music starts off and turns on.
		launcher.get().findViewById(R.id.cbButtonSound).performClick();
		launcher.get().findViewById(R.id.cbErrorSound).performClick();
		launcher.get().findViewById(R.id.cbBackgroundMusic).performClick();
		assertFalse(store().isButtonSoundOn());
		assertFalse(store().isErrorSoundOn());
		assertTrue(store().isBackgroundSoundOn());
		play();
		type("NUS");
		assertFalse(played(R.raw.button_sound));
		assertFalse(played(R.raw.error_sound));
		// The game's private player field is read by reflection to show that the music is playing.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(game, "player")).isPlaying());
	}
}
