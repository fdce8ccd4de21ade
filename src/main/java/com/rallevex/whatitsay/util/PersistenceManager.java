/*
 * Stores game progress and settings in two places. A private SharedPreferences file holds coins,
 * the current level, sound switches, time counters, saved boards and JSON arrays of level numbers,
 * while a DataBase holds per-level statistics. The level words are read once in the constructor
 * and indexed by zero-based level number, but database calls take the level as a one-based string.
 * The constructor opens the database, release closes it and restart reopens it, with isClosed
 * recording which of the two ran last.
 */
package com.rallevex.whatitsay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.rallevex.whatitsay.R;
import com.rallevex.whatitsay.database.DataBase;
import com.rallevex.whatitsay.model.WordCell;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PersistenceManager{
	private Context mContext;
	private DataBase db;
	private SharedPreferences sp;
	private String[] levels;
	private boolean isClosed;
	
	public PersistenceManager(Context context){
		mContext = context;
		db = new DataBase(mContext);
		db.openDatabase(); 
		// The file name is the app_name string plus a suffix, so changing that resource points
		// every read at a different, empty preferences file.
		sp = mContext.getSharedPreferences(mContext.getString(R.string.app_name) + "_game_data",
		Context.MODE_PRIVATE);
		
		// getQuestionWord, isLastLevel and getAlreadyPlayedLevel index this cached array, so a
		// level outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		levels = getAllLevels();
		isClosed = false;
	}
	
	public void release(){
		db.closeDatabase();
		isClosed = true;
	}
	
	public void restart(){
		db.openDatabase();
		isClosed = false;
	}
	
	public boolean isPremium(){
		return sp.getBoolean("is_premium", false);
	}
	
	public void setPremium(boolean val){
		sp.edit().putBoolean("is_premium", val).commit();
	}

	public boolean isClosed() {
		return isClosed;
	}
	
	public void setButtonSoundOn(boolean val){
		sp.edit().putBoolean("is_button_sound_on",val).commit();
	}
	
	public void setHintButtonSoundOn(boolean val){
		sp.edit().putBoolean("is_hint_button_sound_on",val).commit();
	}
	
	public void setErrorSoundOn(boolean val){
		sp.edit().putBoolean("is_error_sound_on",val).commit();
	}
	
	public void setLevelCompleteSoundOn(boolean val){
		sp.edit().putBoolean("is_level_complete_sound_on",val).commit();
	}
	
	public void setBackgroundSoundOn(boolean val){
		sp.edit().putBoolean("is_background_music_on",val).commit();
	}
	
	/**
	 * Defaults differ: background music and the level-complete sound read as off until set, while
	 * the button, hint and error sounds read as on.
	 */
	public boolean isBackgroundSoundOn(){
		return sp.getBoolean("is_background_music_on",false);
	}
	
	public boolean isButtonSoundOn(){
		return sp.getBoolean("is_button_sound_on",true);
	}
	
	public boolean isHintButtonSoundOn(){
		return sp.getBoolean("is_hint_button_sound_on",true);
	}
	
	public boolean isErrorSoundOn(){
		return sp.getBoolean("is_error_sound_on",true);
	}
	
	public boolean isLevelCompleteSoundOn(){
		return sp.getBoolean("is_level_complete_sound_on",false);
	}
	
	/**
	 * Appends without checking for duplicates, so calling it twice for level 3 stores [3,3]; the
	 * membership test below gives the same answer either way. If the stored text fails to parse,
	 * the error is logged and nothing is saved.
	 */
	public void saveLevelAsCoinIncremented(int level){
		try {
			JSONArray jLevels = new JSONArray(sp.getString("coin_added_levels", "[]"));
			jLevels.put(level);
			sp.edit().putString("coin_added_levels", jLevels.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Linear scan of the stored array; returns false when the key is missing (read as "[]") or its
	 * text fails to parse.
	 */
	public boolean isLevelCompletionCoinIncremented(int level){
		try {
			JSONArray jLevels = new JSONArray(sp.getString("coin_added_levels", "[]"));
			for(int i = 0; i < jLevels.length(); i++){
				if(level == jLevels.getInt(i)){
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public int getCoinAmount() {
		return sp.getInt("coin_amount", 0);
	}
	
	/**
	 * Unlike the coin and played-level lists, a parse error here and in the Twitter variant
	 * propagates to the caller as JSONException.
	 */
	public void saveThisLevelAsFbShared(int level) throws JSONException {
		JSONArray fbSharedLevels = new JSONArray(sp.getString("fb_shared_levels", "[]"));
		fbSharedLevels.put(level);
		sp.edit().putString("fb_shared_levels", fbSharedLevels.toString()).commit();
	}
	
	public void saveThisLevelAsTwitterShared(int level) throws JSONException {
		JSONArray twSharedLevels = new JSONArray(sp.getString("tw_shared_levels", "[]"));
		twSharedLevels.put(level);
		sp.edit().putString("tw_shared_levels", twSharedLevels.toString()).commit();
	}
	
	public boolean isThisLevelSharedOnFb(int level){
		try {
			JSONArray fbSharedLevels = new JSONArray(sp.getString("fb_shared_levels", "[]"));
			for(int i = 0; i < fbSharedLevels.length(); i++){
				if(fbSharedLevels.getInt(i) == level){
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean isThisLevelSharedOnTwitter(int level){
		try {
			JSONArray twSharedLevels = new JSONArray(sp.getString("tw_shared_levels", "[]"));
			for(int i = 0; i < twSharedLevels.length(); i++){
				if(twSharedLevels.getInt(i) == level){
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setCoinAmount(int coins) {
		sp.edit().putInt("coin_amount",coins).commit();
	}

	/**
	 * Returns -1 until setCurrentLevel stores a value; setCurrentLevel adds one to this value to
	 * form its database key.
	 */
	public int getCurrentLevel() {
		return sp.getInt("current_level", -1);
	}

	@SuppressLint("DefaultLocale")
	public String getQuestionWord(int level) {
		// Trims and upper-cases with the default locale, which is what the lint suppression above
		// covers.
		return levels[level].trim().toUpperCase();
	}
	
	public boolean isLastLevel(int level){
		// True only for the final index; with 50 levels, only level 49.
		return level == levels.length -1;
	}

	public void setCurrentLevel(int currentLevel) {
		// The statistics are written for the still-stored level plus one, e.g. stored 4 gives key
		// "5", so these calls must run before the new value is saved. A level visited exactly once
		// is passed to setInAShot, then marked complete and given the total time_spent. Finally
		// the new level is stored and saved_game_data is reset to an empty array.
		if(db.getNumOfTimeVisited(""+(getCurrentLevel()+1)) == 1){
			db.setInAShot(""+(getCurrentLevel()+1));
		}
		db.markAsComplete(getCurrentLevel()+1);
		db.setTimeSpent(""+(getCurrentLevel()+1), getTimeSpent());
		sp.edit().putInt("current_level",currentLevel).
		putString("saved_game_data",  "[]").commit();
	}
	
	public boolean isPlayedBefore(int currentLevel) {
		try {
			// Linear membership test over already_played; returns false if the key is missing or
			// its text fails to parse.
			JSONArray jPlayedLevels = new JSONArray(sp.getString("already_played", "[]"));
			for(int i = 0; i < jPlayedLevels.length(); i++){
				if(jPlayedLevels.getInt(i) == currentLevel){
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void playingLevel(int currentLevel){
		try {
			// Appends without deduplicating, so a level played twice appears twice here and in
			// getAlreadyPlayedLevel's result.
			JSONArray jPlayedLevels = new JSONArray(sp.getString("already_played", "[]"));
			jPlayedLevels.put(currentLevel);
			sp.edit().putString("already_played", jPlayedLevels.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each stored level number to its word, in insertion order; returns an empty array on a
	 * parse error.
	 */
	public String[] getAlreadyPlayedLevel() {
		String[] playedLevels ;
		try {
			JSONArray jPlayedLevels = new JSONArray(sp.getString("already_played", "[]"));
			playedLevels = new String[jPlayedLevels.length()];
			for(int i = 0; i < jPlayedLevels.length(); i++){
				playedLevels[i] = levels[jPlayedLevels.getInt(i)]; 
			}
		} catch (JSONException e) {
			e.printStackTrace();
			playedLevels = new String[0];
		}
		return playedLevels;
	}
	
	public String[] getAllLevels(){
		return mContext.getResources().getStringArray(R.array.levels);
	}

	/**
	 * Both readers fall back to an empty JSONArray when the key is missing or the text fails to
	 * parse, so callers can check length() rather than null.
	 */
	public JSONArray getSavedAllInputBoardData() {
		JSONArray jSavedDataArray;
		try {
			jSavedDataArray = new JSONArray(sp.getString("saved_all_input_board_data","[]"));
		} catch (JSONException e) {
			e.printStackTrace();
			jSavedDataArray = new JSONArray();
		}
		return jSavedDataArray ;
	}

	public JSONArray getSavedAllLetterArray() {
		JSONArray jSavedDataArray;
		try {
			jSavedDataArray = new JSONArray(sp.getString("saved_game_data","[]"));
		} catch (JSONException e) {
			e.printStackTrace();
			jSavedDataArray = new JSONArray();
		}
		return jSavedDataArray ;
	}
	
	public void saveCurrentAllInputBoardData(WordCell[] allInputBoardData){
		JSONArray jSavedDataArray = new JSONArray();
		// Cells are converted with WordCell.convertToJsonObject in array order, and the whole
		// array replaces the previous saved value.
		for(int i = 0; i < allInputBoardData.length; i++){
			jSavedDataArray.put(WordCell.convertToJsonObject(allInputBoardData[i]));
		}
		sp.edit().putString("saved_all_input_board_data", jSavedDataArray.toString()).commit();
	}
	
	public void saveCurrentGameBoardData(ArrayList<WordCell> answerLetters, ArrayList<WordCell> fakeLetters){
		// Answer letters are added first and fake letters after, so the saved array holds every
		// answer letter before any fake one. getSavedAllLetterArray reads it back and
		// setCurrentLevel clears it.
		ArrayList<WordCell> allData = new ArrayList<WordCell>(answerLetters.size()+fakeLetters.size());
		allData.addAll(answerLetters);
		allData.addAll(fakeLetters);
		
		JSONArray jSavedDataArray = new JSONArray();
		for(int i = 0; i < allData.size(); i++){
			jSavedDataArray.put(WordCell.convertToJsonObject(allData.get(i)));
		}
		sp.edit().putString("saved_game_data", jSavedDataArray.toString()).commit();
	}
	
	public String[] getCompletedLevels() {
		return db.getAllCompletedLevels();
	}
	
	public void incrementNumOfAutoCompleteUsed(int currentLevel){
		// Database statistics use one-based level strings, so level 0 is stored under "1"; the two
		// methods below do the same.
		db.incrementNumOfAutoCompleteUsed(""+(currentLevel+1));
	}
	
	public void incrementNumOfRemoveFakeLetterUsed(int currentLevel){
		db.incrementNumOfRemoveFakeUsed(""+(currentLevel+1));
	}
	
	public void incrementNumOfTimeVisited(int currentLevel){
		db.increaseNumOfTimeVisited(""+(currentLevel+1));
	}
	
	public void setTimeSpent(int timeSpent){
		// The total and the hour, minute and second values live under separate keys, and each
		// setter writes only its own key. setCurrentLevel copies only the total into the database.
		sp.edit().putInt("time_spent", timeSpent).commit();
	}
	
	public void setTimeSpentHour(int timeSpentHour){
		sp.edit().putInt("time_spent_hour", timeSpentHour).commit();
	}
	
	public void setTimeSpentMin(int timeSpentMin){
		sp.edit().putInt("time_spent_min", timeSpentMin).commit();
	}
	
	public void setTimeSpentSec(int timeSpentSec){
		sp.edit().putInt("time_spent_sec", timeSpentSec).commit();
	}
	
	public int getTimeSpent(){
		return sp.getInt("time_spent",0);
	}
	
	public int getTimeSpentHour(){
		return sp.getInt("time_spent_hour",0);
	}
	
	public int getTimeSpentMin(){
		return sp.getInt("time_spent_min",0);
	}
	
	public int getTimeSpentSec(){
		return sp.getInt("time_spent_sec",0);
	}
}
