/*
 * Launcher screen: seeds the level database on the first start, sends Play to GameActivity with no
 * extras, and sends a tap on a solved level to GameActivity as a replay carrying that level's
 * index. The list of solved levels is rebuilt from PersistenceManager in onResume, and each sound
 * check box writes its state back through onCheckedChanged. The PersistenceManager created in
 * onCreate is released in onDestroy.
 */
package com.rallevex.whatitsay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;

import com.rallevex.whatitsay.R;
import com.rallevex.whatitsay.database.DataBase;
import com.rallevex.whatitsay.util.PersistenceManager;

import java.util.Arrays;

/**
 * Launcher: plays the current level, replays a solved one and sets the sound switches. The first
 * start writes one database row per level word, in the order of R.array.levels, so that row n+1
 * is level n, and stores level 0 as the current level.
 */
public class MainActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener, OnCheckedChangeListener {

	private PersistenceManager persistenceManager;
	private ListView lvCompletedLevels;
	/**
	 * Kept so that onItemClick can map a tapped list position back to its word.
	 */
	private String[] completedLevels;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		persistenceManager = new PersistenceManager(this);
		// A current level of -1 means the store was never seeded; because level 0 is stored right
		// after the loop, the rows are inserted only once.
		if (persistenceManager.getCurrentLevel() == -1) {
			DataBase db = new DataBase(this);
			db.openDatabase();
			for (String level : persistenceManager.getAllLevels()) {
				// Each row starts as a fresh, unsolved level: zero counts, zero time and both
				// flags false.
				db.insertRecord(level, 0, 0, 0, false, 0, false);
			}
			db.closeDatabase();
			persistenceManager.setCurrentLevel(0);
		}
		findViewById(R.id.btPlay).setOnClickListener(this);
		lvCompletedLevels = (ListView) findViewById(R.id.lvCompletedLevels);
		lvCompletedLevels.setOnItemClickListener(this);
		initSoundSwitch(R.id.cbButtonSound, persistenceManager.isButtonSoundOn());
		initSoundSwitch(R.id.cbHintButtonSound, persistenceManager.isHintButtonSoundOn());
		initSoundSwitch(R.id.cbErrorSound, persistenceManager.isErrorSoundOn());
		initSoundSwitch(R.id.cbLevelCompleteSound, persistenceManager.isLevelCompleteSoundOn());
		initSoundSwitch(R.id.cbBackgroundMusic, persistenceManager.isBackgroundSoundOn());
	}

	/**
	 * The stored state is applied before the listener is attached, so this setChecked does not run
	 * onCheckedChanged and write the same preference back.
	 */
	private void initSoundSwitch(int id, boolean isOn) {
		CheckBox checkBox = (CheckBox) findViewById(id);
		checkBox.setChecked(isOn);
		checkBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Reads the solved levels again each time the screen comes back, as a level may have been
	 * solved meanwhile.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		completedLevels = persistenceManager.getCompletedLevels();
		lvCompletedLevels.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, completedLevels));
	}

	@Override
	protected void onDestroy() {
		persistenceManager.release();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// No extras go with Play, so GameActivity opens the stored current level.
		startActivity(new Intent(this, GameActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, GameActivity.class);
		intent.putExtra(GameActivity.TAG_IS_INDIVIDUAL_PLAY, true);
		// The level sent is the word's position in the full level list, not its position in the
		// solved list. With levels SUN, BOOK, RAIN and only BOOK solved, list position 0 sends 1.
		// indexOf gives -1 for a word not in the list.
		intent.putExtra(GameActivity.TAG_INDIVIDUAL_PLAY_LEVEL, Arrays.asList(
				persistenceManager.getAllLevels()).indexOf(completedLevels[position]));
		startActivity(intent);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The view id picks which sound flag is written; a box with any other id changes nothing.
		switch (buttonView.getId()) {
		case R.id.cbButtonSound:
			persistenceManager.setButtonSoundOn(isChecked);
			break;
		case R.id.cbHintButtonSound:
			persistenceManager.setHintButtonSoundOn(isChecked);
			break;
		case R.id.cbErrorSound:
			persistenceManager.setErrorSoundOn(isChecked);
			break;
		case R.id.cbLevelCompleteSound:
			persistenceManager.setLevelCompleteSoundOn(isChecked);
			break;
		case R.id.cbBackgroundMusic:
			persistenceManager.setBackgroundSoundOn(isChecked);
			break;
		}
	}
}
