/*
 * Stores per-level game progress in a single SQLite table and offers small read and update helpers
 * over it. openDatabase must run before any other method, because every query and update goes
 * through the dataBase field it sets. On first open the helper calls onCreate to build the table.
 * insertRecord adds a row whose level key SQLite assigns. Each increment or set method first looks
 * up the row by level, then updates it, and returns true only when exactly one row changed.
 * closeDatabase releases the connection, and a later openDatabase reopens it.
 */
package com.rallevex.whatitsay.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase extends SQLiteOpenHelper {

    private static final String DB_NAME = "WhatItSay.db";
    /**
     * Passed to the helper; onUpgrade is empty, so raising this number runs no schema change on
     * existing installs.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_GAME_DATA = "tableGameData";
    /**
     * Shared connection for all query and update methods; it stays null until openDatabase runs,
     * so calling them earlier throws a NullPointerException.
     */
    private SQLiteDatabase dataBase;
    /**
     * Columns of table
     */
    private final String COL_LEVEL = "level";
    private final String COL_LEVEL_WORD = "level_word";

    private final String COL_NUM_OF_AUTO_COMPLETE_USED = "auto_complete_used";
    private final String COL_NUM_OF_REMOVE_FAKE_USED = "remove_fake_letter_used";
    private final String COL_TIME_ELAPSED = "time_elapsed_in_sec";
    private final String COL_IS_IN_A_SHOT = "is_in_a_shot";//TRUE or FALSE
    private final String COL_NUM_OF_TIME_VISITED = "num_of_time_visited";
    private final String COL_IS_COMPLETED = "is_completed";//TRUE or FALSE


    /**
     * level is an AUTOINCREMENT key, so the first inserted row gets level 1, the next gets 2, and
     * so on. SQLite does not enforce the CHAR(12) length, and it stores the BOOLEAN columns as
     * integers 1 and 0.
     */
    private final String DB_CREATE_SQL = "CREATE  TABLE `" + TABLE_GAME_DATA + "` (" +
                                                            "`" + COL_LEVEL + "` INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                            "`" + COL_LEVEL_WORD + "` CHAR(12) NOT NULL ," +
                                                            "`" + COL_NUM_OF_AUTO_COMPLETE_USED + "` INT NOT NULL ," +
                                                            "`" + COL_NUM_OF_REMOVE_FAKE_USED + "` INT NOT NULL ," +
                                                            "`" + COL_TIME_ELAPSED + "` INT  NOT NULL ," +
                                                            "`" + COL_IS_IN_A_SHOT + "` BOOLEAN  NOT NULL ," +
                                                            "`" + COL_NUM_OF_TIME_VISITED + "` INT NOT NULL ," +
                                                            "`" + COL_IS_COMPLETED + "` BOOLEAN  NOT NULL  )";


    public DataBase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * open database
     */
    public void openDatabase() {
        // The isOpen check lets an open and close cycle repeat, because closeDatabase leaves a
        // closed object in the field rather than null.
        if (dataBase == null || !dataBase.isOpen())
            dataBase = getWritableDatabase();
    }

    /**
     * Close database
     */
    public void closeDatabase() {
        if (dataBase != null)
            dataBase.close();
    }

    /**
     * insert level data for new level
     */
    public void insertRecord(String levelAnswer, int numberOfTimeAutoCompleteUsed, int numberOfTimeRemoveFakeUsed, int timeElapsedInSec, boolean isInAShot, int numberOfFirstVisit, boolean isCompleted) {

        // The level column is left out so SQLite picks the next key. numberOfFirstVisit becomes
        // the starting visit count, and a null levelAnswer throws on trim. The row id that insert
        // returns is not used.
        ContentValues cv = new ContentValues();
        cv.put(COL_LEVEL_WORD, levelAnswer.trim());
        cv.put(COL_NUM_OF_AUTO_COMPLETE_USED, numberOfTimeAutoCompleteUsed);
        cv.put(COL_NUM_OF_REMOVE_FAKE_USED, numberOfTimeRemoveFakeUsed);
        cv.put(COL_TIME_ELAPSED, timeElapsedInSec);
        cv.put(COL_IS_IN_A_SHOT, isInAShot);
        cv.put(COL_NUM_OF_TIME_VISITED, numberOfFirstVisit);
        cv.put(COL_IS_COMPLETED, isCompleted);

        dataBase.insert(TABLE_GAME_DATA, null, cv);
    }

    /**
     * Increment the number of times autocomplete was used on a level.
     */
    public boolean incrementNumOfAutoCompleteUsed(String level) {

        // The level string is bound to "?" and compared with an INTEGER column. SQLite's column
        // affinity converts text such as "3" to 3, so it still matches row 3.
        Cursor c = dataBase.query(TABLE_GAME_DATA,
                new String[]{COL_NUM_OF_AUTO_COMPLETE_USED},
                COL_LEVEL + "=?",
                new String[]{level},
                null,
                null,
                null,
                "1");//Limit = 1

        boolean isupdated = false;
        // With LIMIT 1 the loop runs at most once. For example, a stored count of 2 is written
        // back as 3. If no row has that level, the loop never runs and the method returns false.
        while (c.moveToNext()) {
            int autocomplete_used = c.getInt(c.getColumnIndex(COL_NUM_OF_AUTO_COMPLETE_USED));
            ContentValues cv = new ContentValues();
            cv.put(COL_NUM_OF_AUTO_COMPLETE_USED, autocomplete_used + 1);
            int r = dataBase.update(TABLE_GAME_DATA, cv, COL_LEVEL + "=?", new String[]{level});
            // level is the primary key, so update can touch at most one row, and a result of 1
            // means the write happened.
            isupdated = (r == 1);
            if (isupdated) {
                break;
            }
        }
        c.close();
        return isupdated;
    }

    /**
     * Increment the number of times a fake letter was removed on a level.
     */
    public boolean incrementNumOfRemoveFakeUsed(String level) {

        Cursor c = dataBase.query(TABLE_GAME_DATA,
                new String[]{COL_NUM_OF_REMOVE_FAKE_USED},
                COL_LEVEL + "=?",
                new String[]{level},
                null,
                null,
                null,
                "1");//Limit = 1

        boolean isupdated = false;
        while (c.moveToNext()) {
            int removeFake_used = c.getInt(c.getColumnIndex(COL_NUM_OF_REMOVE_FAKE_USED));
            ContentValues cv = new ContentValues();
            cv.put(COL_NUM_OF_REMOVE_FAKE_USED, removeFake_used + 1);
            int r = dataBase.update(TABLE_GAME_DATA, cv, COL_LEVEL + "=?", new String[]{level});
            isupdated = (r == 1);
            if (isupdated) {
                break;
            }
        }
        c.close();
        return isupdated;
    }

    /**
     * Mark a level as completed.
     */
    public boolean markAsComplete(int level) {

        // Unlike the string-keyed methods, the int level is concatenated into the where clause.
        // This query only checks that the row exists.
        Cursor c = dataBase.query(TABLE_GAME_DATA,
                new String[]{COL_LEVEL},
                COL_LEVEL + "=" + level,
                null,
                null,
                null,
                null,
                "1");//Limit = 1

        boolean isupdated = false;
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            // ContentValues stores true as 1, which is the value getAllCompletedLevels filters on.
            cv.put(COL_IS_COMPLETED, true);
            int r = dataBase.update(TABLE_GAME_DATA, cv, COL_LEVEL + "=" + level, null);
            isupdated = (r == 1);
            if (isupdated) {
                break;
            }
        }
        c.close();
        return isupdated;
    }

    /**
     * Get the words of all completed levels, ordered by level.
     */
    public String[] getAllCompletedLevels() {

        // The "=1" filter matches rows whose completed flag was written as true, and ordering by
        // key returns words in insertion order.
        Cursor c = dataBase.query(TABLE_GAME_DATA,
                new String[]{COL_LEVEL_WORD},
                COL_IS_COMPLETED + "=" + "1",
                null,
                null,
                null,
                COL_LEVEL + " ASC");
        // The array is sized from the row count before iterating, so every slot gets filled. With
        // no completed levels the method returns an empty array, not null.
        String[] levels = new String[c.getCount()];
        int i = 0;
        while (c.moveToNext()) {
            levels[i] = c.getString(c.getColumnIndex(COL_LEVEL_WORD));
            i++;
        }
        c.close();
        return levels;
    }


    /**
     * Increment the number of times a level was visited.
     */
    public boolean increaseNumOfTimeVisited(String level) {

        Cursor c = dataBase.query(TABLE_GAME_DATA,
                new String[]{COL_NUM_OF_TIME_VISITED},
                COL_LEVEL + "=?",
                new String[]{level},
                null,
                null,
                null,
                "1");//Limit = 1

        boolean isupdated = false;
        while (c.moveToNext()) {
            int num_time_visited = c.getInt(c.getColumnIndex(COL_NUM_OF_TIME_VISITED));
            ContentValues cv = new ContentValues();
            cv.put(COL_NUM_OF_TIME_VISITED, num_time_visited + 1);
            int r = dataBase.update(TABLE_GAME_DATA, cv, COL_LEVEL + "=?", new String[]{level});
            isupdated = (r == 1);
            if (isupdated) {
                break;
            }
        }
        c.close();
        return isupdated;
    }

    /**
     * Mark a level as solved in a single shot.
     */
    public boolean setInAShot(String level) {

        // The visit-count column is requested only to confirm the row exists; its value is never
        // read.
        Cursor c = dataBase.query(TABLE_GAME_DATA,
                new String[]{COL_NUM_OF_TIME_VISITED},
                COL_LEVEL + "=?",
                new String[]{level},
                null,
                null,
                null,
                "1");//Limit = 1

        boolean isupdated = false;
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            // Only sets the flag to true; no method here resets it to false.
            cv.put(COL_IS_IN_A_SHOT, true);
            int r = dataBase.update(TABLE_GAME_DATA, cv, COL_LEVEL + "=?", new String[]{level});
            isupdated = (r == 1);
            if (isupdated) {
                break;
            }
        }
        c.close();
        return isupdated;
    }

    /**
     * Store the time spent on a level, in seconds.
     */
    public boolean setTimeSpent(String level, int timeSpent) {

        // As in setInAShot, this query only checks that the row exists before the update.
        Cursor c = dataBase.query(TABLE_GAME_DATA,
                new String[]{COL_NUM_OF_TIME_VISITED},
                COL_LEVEL + "=?",
                new String[]{level},
                null,
                null,
                null,
                "1");//Limit = 1

        boolean isupdated = false;
        while (c.moveToNext()) {
            ContentValues cv = new ContentValues();
            // Overwrites instead of adding: saving 40 and then 25 leaves 25.
            cv.put(COL_TIME_ELAPSED, timeSpent);
            int r = dataBase.update(TABLE_GAME_DATA, cv, COL_LEVEL + "=?", new String[]{level});
            isupdated = (r == 1);
            if (isupdated) {
                break;
            }
        }
        c.close();
        return isupdated;
    }

    /**
     * Get the number of times a level was visited, or -1 if the level is unknown.
     */
    public int getNumOfTimeVisited(String level) {

        Cursor c = dataBase.query(TABLE_GAME_DATA,
                new String[]{COL_NUM_OF_TIME_VISITED},
                COL_LEVEL + "=?",
                new String[]{level},
                null,
                null,
                null,
                "1");//Limit = 1
        // Stays -1 when no row matches, which separates an unknown level from one visited 0 times.
        int numberTimeVisited = -1;

        // Both branches close the cursor before the value is returned.
        if (c.moveToNext()) {
             numberTimeVisited = c.getInt(c.getColumnIndex(COL_NUM_OF_TIME_VISITED));
            c.close();
        }else {
            c.close();
        }
        return numberTimeVisited;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not yet exist, triggered by the first
        // getWritableDatabase call in openDatabase.
        db.execSQL(DB_CREATE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }
}
