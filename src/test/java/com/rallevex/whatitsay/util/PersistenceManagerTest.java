/*
 * Tests the per-level counters that PersistenceManager keeps in DataBase rows, which the launcher
 * writes on its first start. Each level row is read as six numbers: auto-complete and fake-letter
 * removals used, time spent, solved in a shot, visits, and complete.
 */
package com.rallevex.whatitsay.util;

import static org.junit.Assert.*;

import com.rallevex.whatitsay.AppTestCase;
import com.rallevex.whatitsay.database.DataBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The level counters, with the rows the launcher writes on the first start.
 */
public class PersistenceManagerTest extends AppTestCase {

	@Test
	public void countersAreKeptPerLevelAndAnUnknownLevelHasNone() {
		startLauncher();
		DataBase db = new DataBase(RuntimeEnvironment.getApplication());
		db.openDatabase();
		// Level "9" has no row, so reads give -1 and updates give false.
		assertEquals(-1, db.getNumOfTimeVisited("9"));
		assertFalse(db.incrementNumOfAutoCompleteUsed("9"));
		assertFalse(db.markAsComplete(9));
		PersistenceManager store = store();
		store.incrementNumOfAutoCompleteUsed(1);
		store.incrementNumOfRemoveFakeLetterUsed(1);
		store.incrementNumOfRemoveFakeLetterUsed(1);
		store.incrementNumOfTimeVisited(1);
		// Store level 1 lands in row "2", so store indexes are one lower than row keys. Row "1"
		// stays all zero.
		assertEquals("1 2 0 0 1 0", levelRow("2"));
		assertEquals("0 0 0 0 0 0", levelRow("1"));
	}

	@Test
	public void finishingALevelMarksItCompleteWithItsTimeAndInAShotOnlyOnAFirstVisit() {
		startLauncher();
		PersistenceManager store = store();
		store.incrementNumOfTimeVisited(0);
		store.setTimeSpent(42);
		store.setCurrentLevel(1);
		// Moving to level 1 finishes level 0: it takes the time of 42, is marked complete, and
		// counts as in a shot after one visit.
		assertEquals("0 0 42 1 1 1", levelRow("1"));
		store.incrementNumOfTimeVisited(1);
		store.incrementNumOfTimeVisited(1);
		store.setCurrentLevel(2);
		// Two visits leave the in-a-shot flag at 0.
		assertEquals("0 0 42 0 2 1", levelRow("2"));
		assertArrayEquals(new String[] { "SUN", "BOOK" }, store.getCompletedLevels());
	}
}
