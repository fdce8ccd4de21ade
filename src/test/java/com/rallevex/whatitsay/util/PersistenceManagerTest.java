package com.rallevex.whatitsay.util;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.rallevex.whatitsay.AppTestCase;
import com.rallevex.whatitsay.database.DataBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The level counters, with the rows the launcher writes on the first start.
 */
public class PersistenceManagerTest extends AppTestCase {

	private String row(String level) {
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

	@Test
	public void countersAreKeptPerLevelAndAnUnknownLevelHasNone() {
		startLauncher();
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.openDatabase();
		assertEquals(-1, db.getNumOfTimeVisited("9"));
		assertFalse(db.incrementNumOfAutoCompleteUsed("9"));
		assertFalse(db.markAsComplete(9));
		PersistenceManager store = store();
		store.incrementNumOfAutoCompleteUsed(1);
		store.incrementNumOfRemoveFakeLetterUsed(1);
		store.incrementNumOfRemoveFakeLetterUsed(1);
		store.incrementNumOfTimeVisited(1);
		assertEquals("1 2 0 0 1 0", row("2"));
		assertEquals("0 0 0 0 0 0", row("1"));
	}

	@Test
	public void finishingALevelMarksItCompleteWithItsTimeAndInAShotOnlyOnAFirstVisit() {
		startLauncher();
		PersistenceManager store = store();
		store.incrementNumOfTimeVisited(0);
		store.setTimeSpent(42);
		store.setCurrentLevel(1);
		assertEquals("0 0 42 1 1 1", row("1"));
		store.incrementNumOfTimeVisited(1);
		store.incrementNumOfTimeVisited(1);
		store.setCurrentLevel(2);
		assertEquals("0 0 42 0 2 1", row("2"));
		assertArrayEquals(new String[] { "SUN", "BOOK" }, store.getCompletedLevels());
	}
}
