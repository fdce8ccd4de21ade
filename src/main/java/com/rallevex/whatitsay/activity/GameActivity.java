/*
 * Runs one puzzle level. It loads the level's word and four pictures, builds a board of answer
 * slots and twelve input letters, and moves letters between them with translate animations when
 * they are tapped. WordCell objects carry each letter's state: answerLetters and fakeLetters hold
 * the cells, view tags point at them, and a move updates both only when its animation ends. The
 * remove and auto-complete hints cost coins. A full, correct answer plays a green blink and then
 * shows the next-level screen or the congratulation screen. PersistenceManager stores the board,
 * time, coins and share flags around the lifecycle calls, while Facebook, Twitter4j tasks, a
 * PlusClient and PurchaseHelper handle sharing and purchases.
 */
package com.rallevex.whatitsay.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevex.whatitsay.R;
import com.rallevex.whatitsay.dialog.AutoCompleteRemoveDialogBuilder;
import com.rallevex.whatitsay.dialog.InAppProductDialog;
import com.rallevex.whatitsay.dialog.ShareDialog;
import com.rallevex.whatitsay.model.WordCell;
import com.rallevex.whatitsay.util.AnalyticsHelper;
import com.rallevex.whatitsay.util.GoogleAdListener;
import com.rallevex.whatitsay.util.PersistenceManager;
import com.rallevex.whatitsay.util.SoundUtil;
import com.rallevex.whatitsay.util.Utils;
import com.rallevex.whatitsay.view.AnswerBoardLetterView;
import com.rallevex.whatitsay.view.InputBoardLetterView;
import com.chartboost.sdk.Chartboost;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;

import twitter4j.StatusUpdate;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

@SuppressLint("DefaultLocale")
public class GameActivity extends BaseActivity implements OnClickListener,
		InAppProductDialog.CallbackInappProductDialog,
		AutoCompleteRemoveDialogBuilder.OnDialogButtonSelected,
		ShareDialog.ShareDialogCallBack,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {

	/**
	 * Zero-based level index, shown to the player as currentLevel + 1. It stays -1 until onCreate
	 * picks the individual-play level or the stored current level.
	 */
	int currentLevel = -1;
	/**
	 * Per-slot states kept in answerBoardAnimationStatus. ANIMATING_FROM marks a slot that is the
	 * source of a running or queued move, and ANIMATING_TO marks one that a letter is flying into.
	 * onClick lets a tapped input letter target a slot only if it is idle or only a source, so two
	 * letters never head for the same slot.
	 */
	private static final int NO_ANIMATION = 0;
	private static final int ANIMATING_FROM = 1;
	private static final int ANIMATING_TO = 2;
	/**
	 * Length in milliseconds of every letter move. placeLetterOnAnswerBoard waits 600 ms, just
	 * longer than this, before its second move.
	 */
	private static final int ALL_ANIMATION_DURATION = 500;
	private UiLifecycleHelper uiHelper;

	private String currentWord;
	private AnswerBoardLetterView[] ablvAnswerBoardLetters;
	private InputBoardLetterView[] ivlvInputBoardLetters;
	private ArrayList<WordCell> answerLetters;
	private ArrayList<WordCell> fakeLetters;
	/**
	 * The twelve input cells in board order. After shuffleArray, the cell at index i has
	 * posOnInputBoard i. When the board is built fresh, these are the same objects as in
	 * answerLetters and fakeLetters. When it is loaded from storage, they are read from a separate
	 * saved array and are used for the share texts.
	 */
	private WordCell[] allInputBoardLetters = new WordCell[12];
	private ImageView[] ivPictures;
	private ImageView ivZoom;
	private RelativeLayout rlZoom;
	private TextView tvSource;
	/**
	 * Pool for fake letters. generateNewBoardData removes the word's own characters from this set,
	 * so a fake can never equal a word letter.
	 */
	private Character[] alphabets = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
			'V', 'W', 'X', 'Y', 'Z' };
	private RelativeLayout rlAllBoardContainer;
	private Button btAutoComplete, btRemove;

	private AlertDialog dialog;
	private AutoCompleteRemoveDialogBuilder dialogBuilder;
	private Random random;
	private int display_width, display_height;
	private ImageClickListner imageClickListner;
	private IvZoomOnClickListner ivZoomOnClickListner;
	private ImageZoomAnimationListner imageZoomAnimationListner;
	private TextView tvLevel;
	private TextView tvCurrentGameTime;
	private Animation removeAutoCompleteblinkAnimation;
	private PersistenceManager persistenceManager;
	private ImageView ivFbShare, ivTwitterShare;
	private TextView tvCoin;
	private TextView[] tvAnswerWordBackGroundAshBoxes;
	/**
	 * One status constant per answer slot, sized to the word length in makeReadyAllBoardView.
	 */
	private int[] answerBoardAnimationStatus;
	/**
	 * Pending moves keyed by source view. The LinkedHashMap keeps insertion order, so moves start
	 * in the order they were queued. Queuing a second move from the same view before the first
	 * starts replaces the first animation.
	 */
	private Map<View, Animation> animationQueue;
	/**
	 * With the decimal separator turned off in onCreate, this pattern prints at least two digits,
	 * so 5 becomes "05" and 12 stays "12".
	 */
	private final DecimalFormat format = new DecimalFormat("#00.");
	/**
	 * Number of moves whose animation has started but not ended. isAllBoardLetterFilled reports
	 * false while it is non-zero, so the answer is judged only once every letter has landed.
	 */
	private int animatingLetterCount = 0;
	/**
	 * In-memory copy of the coin balance. Every change is written back with setCoinAmount before
	 * updateCoinStatus reloads it, so the two stay equal.
	 */
	private int coinAmount = -1;
	Session.StatusCallback callback;
	/**
	 * Only one clock timer is meant to run. Each path that creates a new one (onResume, the end of
	 * the board reveal) or stops the clock cancels the previous timer first.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private int timeSpentHour;
	private int timeSpentMin;
	private int timeSpentSec;
	/**
	 * Total seconds, kept alongside the hour/minute/second fields. Both are incremented by the
	 * same tick.
	 */
	private int timeSpent;
	/**
	 * Handler on the main looper, used for the delayed auto-complete move and the 1.2 s pause
	 * before the level-end screens.
	 */
	private Handler mainThread;
	/**
	 * Starts false, so the first onResume after onCreate starts no timer; the clock first starts
	 * when the input board reveal ends. onPause sets it, so every later resume restarts the
	 * ticking.
	 */
	private boolean isTimerCancelled = false;
	/**
	 * Set from intent extras or saved state. In this mode the board is built fresh every time,
	 * nothing about the board or time is saved, and a win leads to the congratulation screen
	 * instead of the next level.
	 */
	private boolean isIndividualPlay = false;
	private int individualPlayLevel = -1;
	public static final String TAG_IS_INDIVIDUAL_PLAY = "IS_INDIVIDUAL_PLAY";
	public static final String TAG_INDIVIDUAL_PLAY_LEVEL = "INDIVIDUAL_PLAY_LEVEL";
	private final String TAG_IS_RESUMED_FROM_BACKGROUND_TASK = "IS_RESUMED_FROM_BACKGROUND_TASK";
	/**
	 * onSaveInstanceState stores true for this key, so a recreated activity does not count another
	 * visit to the same level.
	 */
	private boolean isResumedFromBackgroudTask = false;
	/**
	 * Remembers that a level share was requested before Twitter login, so
	 * TwitterGetAccessTokenTask posts the level once it has the access token.
	 */
	private boolean isShareThisLevelOnTwitter = false;
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");
	/**
	 * Set when publish_actions is requested. The session callback retries the share only when this
	 * is set and the token update arrives, then clears it. It is kept across recreation under
	 * PENDING_PUBLISH_KEY.
	 */
	private boolean pendingPublishReauthorization = false;
	private PurchaseHelper purchaseHelper;

	/**
	 * Marks that a Facebook share started from this activity. The session callback acts only while
	 * it is set and clears it afterwards, so unrelated session changes post nothing.
	 */
	private boolean isSharedFromFbButton = false;
	/**
	 * Tells ShareThisLevelOnTwitterTask that the post came from the solved-level button, which
	 * shows a toast instead of paying coins and marking the level shared.
	 */
	private boolean isSharedFromNextLevelScreenTwitterButton = false;
	private MediaPlayer player;
	private PlusClient mPlusClient;
	private ConnectionResult mConnectionResult;
	/**
	 * Request and dialog ids for Google Play services. Purchase results come back under
	 * PurchaseHelper.RC_REQUEST.
	 */
	private static final int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 2;
	private static final int DIALOG_GET_GOOGLE_PLAY_SERVICES = 3;
	private static final int REQUEST_CODE_SIGN_IN = 4;

	private void playBgMusic() {
		// Creates a new looping player from the raw resource on each call. onResume restarts it
		// and onPause pauses it, while stopBgMusic stops it only in onDestroy.
		player = MediaPlayer.create(this, R.raw.bg_music);
		player.setLooping(true);
		player.start();
	}

	private void stopBgMusic() {
		if (player != null) {
			player.stop();
		}
	}

	@Override
	@SuppressLint("DefaultLocale")
	protected void onCreate(Bundle savedInstanceState) {
		// The call order here matters. Flags come first, then persistence and the level, then the
		// views and board. animateInputBoard needs the buttons that makeReadyAllBoardView creates.
		super.onCreate(savedInstanceState);
		// Restores the share and mode flags after recreation. The intent extras read just below
		// then override the individual-play values whenever extras are present.
		if (savedInstanceState != null) {
			pendingPublishReauthorization = savedInstanceState.getBoolean(
					PENDING_PUBLISH_KEY, false);
			isIndividualPlay = savedInstanceState.getBoolean(
					TAG_IS_INDIVIDUAL_PLAY, false);
			individualPlayLevel = savedInstanceState.getInt(
					TAG_INDIVIDUAL_PLAY_LEVEL, -1);
			isResumedFromBackgroudTask = savedInstanceState.getBoolean(
					TAG_IS_RESUMED_FROM_BACKGROUND_TASK, false);
		}
		Bundle intentExtra = getIntent().getExtras();
		if (intentExtra != null) {
			isIndividualPlay = intentExtra.getBoolean(TAG_IS_INDIVIDUAL_PLAY,
					false);
			individualPlayLevel = intentExtra.getInt(TAG_INDIVIDUAL_PLAY_LEVEL,
					-1);
		}
		Chartboost.startWithAppId(this, getString(R.string.appId),
				getString(R.string.appSignature));
		Chartboost.onCreate(this);
		persistenceManager = new PersistenceManager(this);
		purchaseHelper = new PurchaseHelper(this, persistenceManager);
		// Facebook session callback. After a publish-permission request it waits for
		// OPENED_TOKEN_UPDATED, and after a plain login it needs an opened session. In either case
		// it retries through shareThisLevelOnFacebook, so the post made after a login or
		// permission step is the puzzle post that pays coins.
		callback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (isSharedFromFbButton) {
					if (pendingPublishReauthorization
							&& state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
						pendingPublishReauthorization = false;
						shareThisLevelOnFacebook();
					} else if (session.isOpened()) {
						shareThisLevelOnFacebook();
					}
					isSharedFromFbButton = false;
				}
			}
		};
		// The activity is both the connection callback and the failure listener. The client
		// connects in onStart and disconnects in onStop.
		mPlusClient = new PlusClient.Builder(this, this, this).build();
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		// Ads are requested only for non-premium players, and GoogleAdListener receives the ad
		// view's events.
		if (!persistenceManager.isPremium()) {
			AdView adView = (AdView) this.findViewById(R.id.addvertise);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new GoogleAdListener(adView));
		}
		animationQueue = new LinkedHashMap<View, Animation>();
		mainThread = new Handler();
		format.setDecimalSeparatorAlwaysShown(false);
		dialogBuilder = new AutoCompleteRemoveDialogBuilder(this);
		removeAutoCompleteblinkAnimation = AnimationUtils.loadAnimation(this,
				R.anim.shake);
		// Time-seeded source used for fake-letter picks, shuffles and hint choices, so each fresh
		// board differs.
		random = new Random(System.currentTimeMillis());
		int[] dimension = Utils.computeScreenDimension(this);
		display_width = dimension[0];
		display_height = dimension[1];
		if (isIndividualPlay) {
			currentLevel = individualPlayLevel;
		} else {
			currentLevel = persistenceManager.getCurrentLevel();
		}
		currentWord = persistenceManager.getQuestionWord(currentLevel);
		coinAmount = persistenceManager.getCoinAmount();
		// A first visit marks the level as being played and counts one visit. A return counts a
		// visit only when the activity was not recreated from saved state.
		if (persistenceManager.isPlayedBefore(currentLevel)) {
			if (!isResumedFromBackgroudTask) {
				persistenceManager.incrementNumOfTimeVisited(currentLevel);
			}
		} else {
			persistenceManager.playingLevel(currentLevel);
			persistenceManager.incrementNumOfTimeVisited(currentLevel);
		}
		// The views must exist before loadPictures and the board build. generateInputBoardLetters
		// must fill answerLetters and fakeLetters before placeAllLettersInRespectiveViews writes
		// them into the views.
		findAllXmlViewAndInitialise();
		imageClickListner = new ImageClickListner();
		ivZoomOnClickListner = new IvZoomOnClickListner();
		imageZoomAnimationListner = new ImageZoomAnimationListner();
		rlZoom.setOnClickListener(ivZoomOnClickListner);
		ivFbShare.setOnClickListener(this);
		ivTwitterShare.setOnClickListener(this);
		tvCoin.setOnClickListener(this);
		tvLevel.setText("Level " + (currentLevel + 1));
		// Shows the stored time right away, two digits per field, because the clock does not tick
		// until the board reveal ends.
		tvCurrentGameTime
				.setText(String.format("%02d",
						persistenceManager.getTimeSpentHour())
						+ ":"
						+ String.format("%02d",
								persistenceManager.getTimeSpentMin())
						+ ":"
						+ String.format("%02d",
								persistenceManager.getTimeSpentSec()));
		loadPictures();
		generateInputBoardLetters();
		makeReadyAllBoardView();
		placeAllLettersInRespectiveViews();
		updateCoinStatus();
		animateInputBoard();
		SoundUtil.init(this);
		if (persistenceManager.isBackgroundSoundOn()) {
			playBgMusic();
		}
	}

	/**
	 * Looks up the layout views used throughout. The coin area gets this activity as its click
	 * listener, and onClick opens the in-app product dialog for it.
	 */
	private void findAllXmlViewAndInitialise() {
		ivPictures = new ImageView[4];
		ivPictures[0] = (ImageView) findViewById(R.id.iv1);
		ivPictures[1] = (ImageView) findViewById(R.id.iv2);
		ivPictures[2] = (ImageView) findViewById(R.id.iv3);
		ivPictures[3] = (ImageView) findViewById(R.id.iv4);
		ivZoom = (ImageView) findViewById(R.id.ivZoom);
		rlZoom = (RelativeLayout) findViewById(R.id.rlZoom);
		tvSource = (TextView) findViewById(R.id.tvSource);
		rlAllBoardContainer = (RelativeLayout) findViewById(R.id.rlAllBoardContainer);
		tvLevel = (TextView) findViewById(R.id.tv_Level);
		tvCurrentGameTime = (TextView) findViewById(R.id.tv_time_incrementing);
		tvCoin = (TextView) findViewById(R.id.tv_coin);
		ivFbShare = (ImageView) findViewById(R.id.iv_fb_share);
		ivTwitterShare = (ImageView) findViewById(R.id.iv_twitter_share);
		findViewById(R.id.llTvCoin).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Analytics is set up and the screen name sent before super.onStart.
		AnalyticsHelper.getInstance().initialize(this);
		AnalyticsHelper.getInstance().sendScreenName(
				this.getClass().getSimpleName());
		// onStop releases the persistence store, so it is reopened here when the activity comes
		// back.
		if (persistenceManager.isClosed()) {
			persistenceManager.restart();
		}
		super.onStart();
		mPlusClient.connect();
		Chartboost.onStart(this);
	}

	@Override
	protected void onStop() {
		// In normal play the board is saved before the store is released; after release it may be
		// closed until onStart restarts it.
		uiHelper.onStop();
		if (!isIndividualPlay) {
			persistenceManager.saveCurrentGameBoardData(answerLetters,
					fakeLetters);
			persistenceManager.saveCurrentAllInputBoardData(allInputBoardLetters);
		}
		persistenceManager.release();
		mPlusClient.disconnect();
		super.onStop();
		Chartboost.onStop(this);
	}

	public void updateCoinStatus() {
		// Reloads the balance from storage, so callers must save their change with setCoinAmount
		// first. The scale animation grows the label from nothing over one second.
		coinAmount = persistenceManager.getCoinAmount();
		tvCoin.setText("" + coinAmount);
		Animation animation = new ScaleAnimation(0f, 1.1f, 0f, 1.2f, 0.5f, 0.5f);
		animation.setDuration(1000);
		tvCoin.startAnimation(animation);
	}

	private void enableImageClickListner() {
		// Attaches the shared picture listener to all four pictures. It is removed while a picture
		// is zoomed or after a win.
		for (int i = 0; i < ivPictures.length; i++) {
			ivPictures[i].setOnClickListener(imageClickListner);
		}
	}

	private void disableImageClickListner() {
		for (int i = 0; i < ivPictures.length; i++) {
			ivPictures[i].setOnClickListener(null);
		}
	}

	@SuppressLint("DefaultLocale")
	private void loadPictures() {
		// Picture resources are named from the word, lowercased and trimmed, plus 1 to 4. For a
		// word "CAT" these are cat1 to cat4.
		int[] pictureResourceIds = new int[4];
		for (int i = 0; i <= 3; i++) {
			pictureResourceIds[i] = getResources().getIdentifier(
					currentWord.toLowerCase().trim() + (i + 1), "drawable",
					getPackageName());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		for (int i = 0; i < pictureResourceIds.length; i++) {
			// Two-pass decode: the first pass reads only the bounds to choose a sample size, and
			// the second decodes the scaled bitmap. The flag is set again on each loop because the
			// previous pass left it false.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), pictureResourceIds[i],
					options);
			int sampleSize;
			// During onCreate the views are not laid out yet and report zero size, so the target
			// falls back to half the screen width by 30% of its height. On a 1080x1920 screen that
			// is 540x576.
			if ((ivPictures[i].getWidth() == 0)
					|| (ivPictures[i].getHeight() == 0)) {
				sampleSize = Utils.calculateInSampleSize(options,
						(int) (display_width * 0.5),
						(int) (display_height * 0.3));
			} else {
				sampleSize = Utils.calculateInSampleSize(options,
						ivPictures[i].getWidth(), ivPictures[i].getHeight());
			}
			options.inSampleSize = sampleSize;
			options.inJustDecodeBounds = false;
			ivPictures[i].setImageBitmap(BitmapFactory.decodeResource(
					getResources(), pictureResourceIds[i], options));
		}
		enableImageClickListner();
	}

	private void generateInputBoardLetters() {
		// Normal play resumes a saved board if one exists. Otherwise it builds a new one and saves
		// it at once, so leaving the level keeps the same letters. Individual play always builds a
		// new board and never saves it.
		if (!isIndividualPlay) {
			JSONArray jAllLetterArray = persistenceManager
					.getSavedAllLetterArray();
			if (jAllLetterArray.length() != 0) {
				loadSavedBoardData(jAllLetterArray);
				loadAllInputBoardData(persistenceManager.getSavedAllInputBoardData());
			} else {
				generateNewBoardData();
				persistenceManager.saveCurrentGameBoardData(answerLetters,
						fakeLetters);
				persistenceManager.saveCurrentAllInputBoardData(allInputBoardLetters);
			}
		} else {
			generateNewBoardData();
		}
	}

	private void loadAllInputBoardData(JSONArray jInputBoardData) {
		// Fills the input-board array by index. A bad entry shows a toast and leaves that slot
		// holding whatever it held before.
		for (int i = 0; i < jInputBoardData.length(); i++) {
			try {
				WordCell wCell = WordCell.convertFromJsonObject(jInputBoardData
						.getJSONObject(i));
				allInputBoardLetters[i] = wCell;
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this,
						"Some thing went wrong. Please clear app data. ",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void loadSavedBoardData(JSONArray jAllLetterArray) {
		// Rebuilds the two lists from saved cells, splitting them by their answer-word flag.
		// Positions and the auto-completed flag come from the saved cells.
		int answerLetterCount = currentWord.length();
		answerLetters = new ArrayList<WordCell>(answerLetterCount);
		fakeLetters = new ArrayList<WordCell>();
		for (int i = 0; i < jAllLetterArray.length(); i++) {
			try {
				WordCell wCell = WordCell
						.convertFromJsonObject(jAllLetterArray
								.getJSONObject(i));
				if (wCell.isAnswerWord()) {
					answerLetters.add(wCell);
				} else {
					fakeLetters.add(wCell);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this,
						"Some thing went wrong. Please clear app data. ",
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private void generateNewBoardData() {
		// Builds a new board. The word's letters become answer cells in word order, and the
		// remaining 12 - length slots get distinct fakes. For "CAT", 23 letters stay in the pool
		// and 9 are drawn. The word must be at most 12 characters, and the pool must hold enough
		// letters, or nextInt fails on an empty pool.
		int answerLetterCount = currentWord.length();
		answerLetters = new ArrayList<WordCell>(answerLetterCount);
		fakeLetters = new ArrayList<WordCell>(12 - answerLetterCount);
		// The TreeSet keeps one copy of each letter, so removing the word's characters clears
		// repeats too. "BOOK" removes B, O and K, leaving 23 candidates.
		Set<Character> fakeCharacterSet = new TreeSet<Character>();
		fakeCharacterSet.addAll(Arrays.asList(alphabets));
		Character[] currentWordLetters = new Character[answerLetterCount];
		for (int i = 0; i < currentWordLetters.length; i++) {
			currentWordLetters[i] = currentWord.charAt(i);
		}
		fakeCharacterSet.removeAll(Arrays.asList(currentWordLetters));
		ArrayList<Character> fakeCharacterArray = new ArrayList<Character>(
				fakeCharacterSet);
		for (int i = 0; i < currentWord.length(); i++) {
			WordCell wCell = new WordCell();
			wCell.setAnswerWord(true);
			// answerWordIndex records the slot this letter belongs in. autoCompleteALetter and
			// placeLetterOnAnswerBoard use it as the target slot.
			wCell.setAnswerWordIndex(i);
			wCell.setOnInputBoard(true);
			wCell.setCharacter(currentWord.charAt(i));
			allInputBoardLetters[i] = wCell;
			answerLetters.add(wCell);
		}
		for (int i = answerLetterCount; i < 12; i++) {
			// Each picked letter is removed from the pool, so no fake repeats.
			int index = random.nextInt(fakeCharacterArray.size());
			Character c = fakeCharacterArray.get(index);
			fakeCharacterArray.remove(c);
			WordCell wCell = new WordCell();
			wCell.setAnswerWord(false);
			wCell.setOnInputBoard(true);
			wCell.setCharacter(c);
			allInputBoardLetters[i] = wCell;
			fakeLetters.add(wCell);
		}
		boolean isRandomised = false;
		// Reshuffles until the board also does not spell the whole word in order. For "CAT", a row
		// reading "...CAT..." is rejected and shuffled again.
		shuffle: while (!isRandomised) {
			shuffleArray(allInputBoardLetters);
			StringBuilder sBuilder = new StringBuilder();
			/*
			 * Shuffle again as soon as two neighbouring input board cells
			 * hold the same letter.
			 */
			for (int j = 0; j < allInputBoardLetters.length; j++) {
				sBuilder.append(allInputBoardLetters[j].getCharacter());
				if (j > 0) {
					if (allInputBoardLetters[j].getCharacter() == allInputBoardLetters[j - 1]
							.getCharacter()) {
						// Jumps back to the outer loop, which shuffles the whole array again
						// instead of moving on.
						continue shuffle;
					}
				}
			}
			// Neighbours can only share a letter when the word repeats one, because fake letters
			// are distinct and differ from every word letter.
			if (!sBuilder.toString().contains(currentWord)) {
				isRandomised = true;
			} else {
				isRandomised = false;
			}
		}
	}

	private void makeReadyAllBoardView() {
		// Every cell is a ninth of the screen width. At 1080 px a cell is 120 px. The answer row
		// is centred together with the share icon and its 5 dp gap: for 5 letters with 5 dp = 15
		// px, the margin is (1080 - (6*120 + 15)) / 2 = 172. The input rows are six cells plus a
		// button: (1080 - 7*120) / 2 = 120.
		int noOfAnswerLetter = currentWord.length();
		int sizeOfEachAnswerBoardLetterView = display_width / 9;
		int marginLeftAndRightForAnswerBoard = (display_width - (((noOfAnswerLetter + 1)
				* sizeOfEachAnswerBoardLetterView) + Utils
					.convertDpToPx(this, 5))) / 2;
		int marginLeftAndRightForInputBoard = (display_width - (sizeOfEachAnswerBoardLetterView * 7)) / 2;
		ablvAnswerBoardLetters = new AnswerBoardLetterView[noOfAnswerLetter];
		ivlvInputBoardLetters = new InputBoardLetterView[12];
		// The container is cleared first because this method runs again for every new level.
		rlAllBoardContainer.removeAllViews();
		TextView tvAshBoxPre = null;
		TextView tvAshBoxCurrent;
		TextView tvAnswerBoxFirstAshBox = null;
		TextView tvInputRow1FirstAshBox = null;
		TextView tvInputRow2FirstAshBox = null;
		tvAnswerWordBackGroundAshBoxes = new TextView[noOfAnswerLetter];
		answerBoardAnimationStatus = new int[noOfAnswerLetter];
		/*******************************
		 * ASH BOX FOR ANSWER BOARD DRAWN HERE
		 ********************************/
		for (int i = 0; i < noOfAnswerLetter; i++) {
			// Grey answer boxes run left to right from the top. The first one carries the centring
			// margin, and each later box sits to the right of the previous one.
			LayoutParams rlParams = new LayoutParams(
					sizeOfEachAnswerBoardLetterView,
					sizeOfEachAnswerBoardLetterView);
			if (i == 0) {
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rlParams.setMargins(marginLeftAndRightForAnswerBoard, 20, 0, 0);
			} else {
				rlParams.addRule(RelativeLayout.ALIGN_TOP, tvAshBoxPre.getId());
				rlParams.addRule(RelativeLayout.RIGHT_OF, tvAshBoxPre.getId());
			}
			tvAshBoxCurrent = new TextView(this);
			// The id comes from the hash of a label made positive, and the RIGHT_OF and ALIGN_TOP
			// rules refer to these ids. Labels must therefore stay distinct within the container.
			tvAshBoxCurrent.setId(Math.abs(("AshBox" + i).hashCode()));
			tvAshBoxCurrent
					.setBackgroundResource(R.drawable.text_word_round_corner_ash_color);
			tvAshBoxCurrent.setLayoutParams(rlParams);
			rlAllBoardContainer.addView(tvAshBoxCurrent);
			tvAshBoxPre = tvAshBoxCurrent;
			if (i == 0) {
				tvAnswerBoxFirstAshBox = tvAshBoxCurrent;
			}
			tvAnswerWordBackGroundAshBoxes[i] = tvAshBoxCurrent;
		}
		// The share icon takes the cell after the last answer box, which is the extra cell counted
		// in the answer margin.
		LayoutParams rlParamsShareImageView = new LayoutParams(
				sizeOfEachAnswerBoardLetterView,
				sizeOfEachAnswerBoardLetterView);
		rlParamsShareImageView.addRule(RelativeLayout.ALIGN_TOP,
				tvAshBoxPre.getId());
		rlParamsShareImageView.addRule(RelativeLayout.RIGHT_OF,
				tvAshBoxPre.getId());
		ImageView ivShare = new ImageView(this);
		ivShare.setAdjustViewBounds(true);
		ivShare.setScaleType(ImageView.ScaleType.FIT_XY);
		ivShare.setBackgroundResource(R.drawable.share_icon);
		// onClick recognises the share icon by recomputing this same id.
		ivShare.setId(Math.abs("ivShare".hashCode()));
		rlParamsShareImageView.setMargins((Utils.convertDpToPx(this, 5)), 0, 0,
				0);
		ivShare.setLayoutParams(rlParamsShareImageView);
		ivShare.setOnClickListener(this);
		rlAllBoardContainer.addView(ivShare);
		/*******************************
		 * ASH BOX FOR ROW 2 INPUT BOARD DRAWN HERE
		 ********************************/
		for (int i = 6; i < 12; i++) {
			// Row 2 (inputs 6 to 11) is built first and pinned to the bottom-left, because row 1's
			// first box is placed ABOVE row 2's first box.
			LayoutParams rlParams = new LayoutParams(
					sizeOfEachAnswerBoardLetterView,
					sizeOfEachAnswerBoardLetterView);
			if (i == 6) {
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlParams.setMargins(marginLeftAndRightForInputBoard, 0, 0, 10);
			} else {
				rlParams.addRule(RelativeLayout.ALIGN_TOP, tvAshBoxPre.getId());
				rlParams.addRule(RelativeLayout.RIGHT_OF, tvAshBoxPre.getId());
			}
			tvAshBoxCurrent = new TextView(this);
			tvAshBoxCurrent.setId(Math.abs(("AshBoxInput" + i).hashCode()));
			tvAshBoxCurrent
					.setBackgroundResource(R.drawable.text_word_round_corner_ash_color);
			tvAshBoxCurrent.setLayoutParams(rlParams);
			rlAllBoardContainer.addView(tvAshBoxCurrent);
			tvAshBoxPre = tvAshBoxCurrent;
			if (i == 6) {
				tvInputRow2FirstAshBox = tvAshBoxCurrent;
			}
		}
		/*******************************
		 * ASH BOX FOR ROW 1 INPUT BOARD DRAWN HERE
		 ********************************/
		for (int i = 0; i < 6; i++) {
			// Row 1 (inputs 0 to 5) sits directly above row 2, with the same left margin.
			LayoutParams rlParams = new LayoutParams(
					sizeOfEachAnswerBoardLetterView,
					sizeOfEachAnswerBoardLetterView);
			if (i == 0) {
				rlParams.addRule(RelativeLayout.ABOVE,
						tvInputRow2FirstAshBox.getId());
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlParams.setMargins(marginLeftAndRightForInputBoard, 0, 0, 0);
			} else {
				rlParams.addRule(RelativeLayout.ALIGN_TOP, tvAshBoxPre.getId());
				rlParams.addRule(RelativeLayout.RIGHT_OF, tvAshBoxPre.getId());
			}
			tvAshBoxCurrent = new TextView(this);
			tvAshBoxCurrent.setId(Math.abs(("AshBoxInput" + i).hashCode()));
			tvAshBoxCurrent
					.setBackgroundResource(R.drawable.text_word_round_corner_ash_color);
			tvAshBoxCurrent.setLayoutParams(rlParams);
			rlAllBoardContainer.addView(tvAshBoxCurrent);
			tvAshBoxPre = tvAshBoxCurrent;
			if (i == 0) {
				tvInputRow1FirstAshBox = tvAshBoxCurrent;
			}
		}
		/**************************************************************************
		 * DRAW THE ANSWER BOARD LETTER POSITION ACCORDING TO ABOVE FOUR WORKS
		 **************************************************************************/
		for (int i = 0; i < noOfAnswerLetter; i++) {
			// Letter views are aligned onto the grey boxes and added after them, so they draw on
			// top.
			LayoutParams rlParams = new LayoutParams(
					sizeOfEachAnswerBoardLetterView,
					sizeOfEachAnswerBoardLetterView);
			if (i == 0) {
				rlParams.addRule(RelativeLayout.ALIGN_LEFT,
						tvAnswerBoxFirstAshBox.getId());
				rlParams.addRule(RelativeLayout.ALIGN_TOP,
						tvAnswerBoxFirstAshBox.getId());

			} else {
				rlParams.addRule(RelativeLayout.ALIGN_TOP,
						ablvAnswerBoardLetters[i - 1].getId());
				rlParams.addRule(RelativeLayout.RIGHT_OF,
						ablvAnswerBoardLetters[i - 1].getId());
			}
			ablvAnswerBoardLetters[i] = new AnswerBoardLetterView(this);
			ablvAnswerBoardLetters[i]
					.setId(Math.abs(("AnswerBox" + i).hashCode()));
			ablvAnswerBoardLetters[i].setLayoutParams(rlParams);
			ablvAnswerBoardLetters[i].setGravity(Gravity.CENTER);
			ablvAnswerBoardLetters[i].setTextColor(getResources().getColor(
					android.R.color.white));
			ablvAnswerBoardLetters[i].setTypeface(null, Typeface.BOLD);
			ablvAnswerBoardLetters[i].setOnClickListener(this);
			rlAllBoardContainer.addView(ablvAnswerBoardLetters[i]);
		}
		/**************************************************************
		 * DRAW THE INPUT BOARD LETTER POSITION ACCORDING TO ABOVE FOUR WORKS
		 * (ROW-1 LETTERS)
		 **************************************************************/
		for (int i = 0; i < 6; i++) {
			// Row 1 letter views overlay their grey boxes. Their backgrounds start transparent and
			// placeAllLettersInRespectiveViews later sets the tile drawable where a letter sits.
			LayoutParams rlParams = new LayoutParams(
					sizeOfEachAnswerBoardLetterView,
					sizeOfEachAnswerBoardLetterView);
			if (i == 0) {
				rlParams.addRule(RelativeLayout.ALIGN_LEFT,
						tvInputRow1FirstAshBox.getId());
				rlParams.addRule(RelativeLayout.ALIGN_TOP,
						tvInputRow1FirstAshBox.getId());
			} else {
				rlParams.addRule(RelativeLayout.ALIGN_TOP,
						ivlvInputBoardLetters[i - 1].getId());
				rlParams.addRule(RelativeLayout.RIGHT_OF,
						ivlvInputBoardLetters[i - 1].getId());
			}
			ivlvInputBoardLetters[i] = new InputBoardLetterView(this);
			ivlvInputBoardLetters[i].setId(Math.abs(("InputBox" + i).hashCode()));
			ivlvInputBoardLetters[i].setLayoutParams(rlParams);
			ivlvInputBoardLetters[i].setBackgroundResource(android.R.color.transparent);
			ivlvInputBoardLetters[i].setPadding(0, 0, 0, 0);
			ivlvInputBoardLetters[i].setOnClickListener(this);
			ivlvInputBoardLetters[i].setTextColor(getResources().getColor(
					android.R.color.white));
			ivlvInputBoardLetters[i].setGravity(Gravity.CENTER);
			ivlvInputBoardLetters[i].setTypeface(null, Typeface.BOLD);
			rlAllBoardContainer.addView(ivlvInputBoardLetters[i]);
		}
		/******************************************************
		 * DRAW THE REMOVE BUTTON TO RIGHT OF LAST INPUT BOARD LETTERS
		 ******************************************************/
		btRemove = new Button(this);
		// The remove button takes the seventh cell of row 1, to the right of input 5.
		btRemove.setId(Math.abs("btRemove".hashCode()));
		LayoutParams rlParams = new LayoutParams(
				sizeOfEachAnswerBoardLetterView,
				sizeOfEachAnswerBoardLetterView);
		rlParams.addRule(RelativeLayout.RIGHT_OF,
				ivlvInputBoardLetters[5].getId());
		rlParams.addRule(RelativeLayout.ALIGN_TOP,
				ivlvInputBoardLetters[5].getId());
		btRemove.setBackgroundResource(R.drawable.remove);
		btRemove.setLayoutParams(rlParams);
		rlAllBoardContainer.addView(btRemove);
		/**************************************************************
		 * DRAW THE INPUT BOARD LETTER POSITION ACCORDING TO ABOVE FOUR WORKS
		 * (ROW-2 LETTERS)
		 **************************************************************/
		for (int i = 6; i < 12; i++) {
			// Row 2 letter views overlay the bottom row of grey boxes, matching inputs 6 to 11.
			LayoutParams rlParams1 = new LayoutParams(
					sizeOfEachAnswerBoardLetterView,
					sizeOfEachAnswerBoardLetterView);
			if (i == 6) {
				rlParams1.addRule(RelativeLayout.ALIGN_LEFT,
						tvInputRow2FirstAshBox.getId());
				rlParams1.addRule(RelativeLayout.ALIGN_TOP,
						tvInputRow2FirstAshBox.getId());
			} else {
				rlParams1.addRule(RelativeLayout.ALIGN_TOP,
						ivlvInputBoardLetters[i - 1].getId());
				rlParams1.addRule(RelativeLayout.RIGHT_OF,
						ivlvInputBoardLetters[i - 1].getId());
			}
			ivlvInputBoardLetters[i] = new InputBoardLetterView(this);
			ivlvInputBoardLetters[i].setId(Math.abs(("InputBox" + i).hashCode()));
			ivlvInputBoardLetters[i].setBackgroundResource(android.R.color.transparent);
			ivlvInputBoardLetters[i].setLayoutParams(rlParams1);
			ivlvInputBoardLetters[i].setOnClickListener(this);
			ivlvInputBoardLetters[i].setPadding(0, 0, 0, 0);
			ivlvInputBoardLetters[i].setTextColor(getResources().getColor(
					android.R.color.white));
			ivlvInputBoardLetters[i].setGravity(Gravity.CENTER);
			ivlvInputBoardLetters[i].setTypeface(null, Typeface.BOLD);
			rlAllBoardContainer.addView(ivlvInputBoardLetters[i]);
		}
		/******************************************************
		 * DRAW THE AUTO COMPLETE BUTTON TO RIGHT OF LAST INPUT BOARD LETTERS
		 ******************************************************/
		btAutoComplete = new Button(this);
		// The auto-complete button takes the seventh cell of row 2, to the right of input 11.
		btAutoComplete.setId(Math.abs("btAutoComplete".hashCode()));
		LayoutParams rlParams1 = new LayoutParams(
				sizeOfEachAnswerBoardLetterView,
				sizeOfEachAnswerBoardLetterView);
		rlParams1.addRule(RelativeLayout.RIGHT_OF,
				ivlvInputBoardLetters[11].getId());
		rlParams1.addRule(RelativeLayout.ALIGN_TOP,
				ivlvInputBoardLetters[11].getId());
		btAutoComplete.setLayoutParams(rlParams1);
		btAutoComplete.setBackgroundResource(R.drawable.autocomplete);
		rlAllBoardContainer.addView(btAutoComplete);
		rlAllBoardContainer.invalidate();
		// These listeners are attached here, but animateInputBoard removes them again until the
		// reveal finishes.
		btAutoComplete.setOnClickListener(this);
		btRemove.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// In normal play the stored time is loaded on every resume, so the clock continues from
		// what onPause last saved.
		super.onResume();
		Chartboost.onResume(this);
		uiHelper.onResume();
		if (player != null) {
			player.start();
		}
		if (!isIndividualPlay) {
			timeSpent = persistenceManager.getTimeSpent();
			timeSpentHour = persistenceManager.getTimeSpentHour();
			timeSpentMin = persistenceManager.getTimeSpentMin();
			timeSpentSec = persistenceManager.getTimeSpentSec();
		}
		// The clock restarts only after a pause. Each tick adds a second and rolls seconds into
		// minutes and minutes into hours: from 0:00:59 the next tick shows 00:01:00. On every full
		// minute and half minute, both hint buttons shake.
		if (isTimerCancelled) {

			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread. The counters and views are updated
					// on the UI thread so they only change there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							timeSpent++;
							timeSpentSec++;
							if (timeSpentSec == 60) {
								timeSpentMin++;
								if (timeSpentMin == 60) {
									timeSpentHour++;
									timeSpentMin = 0;
								}
								timeSpentSec = 0;
								if (btRemove != null) {
									btRemove.startAnimation(removeAutoCompleteblinkAnimation);
								}
								if (btAutoComplete != null) {
									btAutoComplete
											.startAnimation(removeAutoCompleteblinkAnimation);
								}
							} else if (timeSpentSec == 30) {
								if (btRemove != null) {
									btRemove.startAnimation(removeAutoCompleteblinkAnimation);
								}
								if (btAutoComplete != null) {
									btAutoComplete
											.startAnimation(removeAutoCompleteblinkAnimation);
								}
							}
							String minHour = format.format(timeSpentHour) + ":"
									+ format.format(timeSpentMin) + ":";
							String secText = format.format(timeSpentSec);
							Spanned secTextSpanned;
							// During the first minute the seconds are coloured: green below 20,
							// yellow from 20 to 39, blue from 40 to 59. After that the clock is
							// plain.
							if (timeSpentMin == 0 && timeSpentHour == 0) {
								if (timeSpentSec < 20) {
									secTextSpanned = Html
											.fromHtml(minHour
													+ "<font color=#00AA00>"
													+ secText + "</font>");
								} else if (timeSpentSec >= 20
										&& timeSpentSec < 40) {
									secTextSpanned = Html
											.fromHtml(minHour
													+ "<font color=#F7FE2E>"
													+ secText + "</font>");
								} else {
									secTextSpanned = Html
											.fromHtml(minHour
													+ "<font color=#0000FF>"
													+ secText + "</font>");
								}
							} else {
								secTextSpanned = Html.fromHtml(minHour
										+ secText);
							}
							tvCurrentGameTime.setText(secTextSpanned);
						}

					});
				}
			};
			// First tick at once, then one every 1000 ms.
			timer.schedule(timerTask, 0, 1000);
			isTimerCancelled = false;
		}
	}

	@Override
	protected void onPause() {
		// The flag is set before cancelling, so the next onResume builds a new timer. A cancelled
		// Timer cannot be scheduled again.
		if (player != null) {
			player.pause();
		}
		isTimerCancelled = true;
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		// Only normal play writes the time, so individual play never changes the stored clock.
		if (!isIndividualPlay) {
			persistenceManager.setTimeSpent(timeSpent);
			persistenceManager.setTimeSpentHour(timeSpentHour);
			persistenceManager.setTimeSpentMin(timeSpentMin);
			persistenceManager.setTimeSpentSec(timeSpentSec);
		}
		uiHelper.onPause();
		super.onPause();
		Chartboost.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		outState.putBoolean(TAG_IS_INDIVIDUAL_PLAY, isIndividualPlay);
		outState.putInt(TAG_INDIVIDUAL_PLAY_LEVEL, individualPlayLevel);
		// Saved as true so the recreated activity skips the extra visit count in onCreate.
		outState.putBoolean(TAG_IS_RESUMED_FROM_BACKGROUND_TASK, true);
		uiHelper.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Facebook helper is told after super.onDestroy. The music player is stopped only if
		// one was created.
		uiHelper.onDestroy();
		if (player != null) {
			stopBgMusic();
		}
		Chartboost.onDestroy(this);
	}

	/**
	 * Reveals the input board one cell at a time: each fade end shows cell i and starts a 100 ms
	 * fade on cell i + 1. After the twelfth it restores the click listeners and either ends the
	 * level or starts the clock. With the 200 ms offset on the first fade, the reveal takes about
	 * 1.4 s.
	 */
	class InputBoardBlinkAnimationListner implements AnimationListener {

		/**
		 * Index of the cell whose fade just ended, advanced on each end.
		 */
		int i = 0;
		Animation blinkAnimation;

		InputBoardBlinkAnimationListner() {
			blinkAnimation = new AlphaAnimation(0.1f, 1);
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			ivlvInputBoardLetters[i].setVisibility(View.VISIBLE);
			i++;
			if (i < 12) {
				blinkAnimation = new AlphaAnimation(0.1f, 1);
				blinkAnimation.setDuration(100);
				blinkAnimation.setAnimationListener(this);
				ivlvInputBoardLetters[i].startAnimation(blinkAnimation);
			} else {
				// The loop variable i hides the field i inside this loop.
				for (int i = 0; i < ivlvInputBoardLetters.length; i++) {
					ivlvInputBoardLetters[i].setOnClickListener(GameActivity.this);
				}
				btRemove.setOnClickListener(GameActivity.this);
				btAutoComplete.setOnClickListener(GameActivity.this);
				// A resumed saved board can already hold the right answer, and then the win runs
				// without starting the clock.
				if (isAllBoardLetterFilled() && isCorrectAnswerGiven()) {
					startGreenBlinkAnimationOnAnswerBoard();
				} else {
					// A resume during the reveal may have started a timer already, so it is
					// cancelled before this one replaces it. This tick draws the clock without the
					// coloured seconds.
					if (timer != null) {
						timer.cancel();
						timer.purge();
					}
					timer = new Timer();
					timerTask = new TimerTask() {

						@Override
						public void run() {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									timeSpent++;
									timeSpentSec++;
									if (timeSpentSec == 60) {
										timeSpentMin++;
										if (timeSpentMin == 60) {
											timeSpentHour++;
											timeSpentMin = 0;
										}
										timeSpentSec = 0;
										if (btRemove != null) {
											btRemove.startAnimation(removeAutoCompleteblinkAnimation);
										}
										if (btAutoComplete != null) {
											btAutoComplete
													.startAnimation(removeAutoCompleteblinkAnimation);
										}
									} else if (timeSpentSec == 30) {
										if (btRemove != null) {
											btRemove.startAnimation(removeAutoCompleteblinkAnimation);
										}
										if (btAutoComplete != null) {
											btAutoComplete
													.startAnimation(removeAutoCompleteblinkAnimation);
										}
									}
									// This tick prints all three fields as plain two-digit
									// numbers.
									tvCurrentGameTime.setText(format
											.format(timeSpentHour)
											+ ":"
											+ format.format(timeSpentMin)
											+ ":"
											+ format.format(timeSpentSec));
								}
							});
						}
					};
					timer.schedule(timerTask, 0, 1000);
				}
			}
		}

	}

	private void animateInputBoard() {
		// Cells are hidden and all input is detached, so nothing can be tapped mid-reveal. The
		// listener reattaches it at the end.
		for (int i = 0; i < ivlvInputBoardLetters.length; i++) {
			ivlvInputBoardLetters[i].setVisibility(View.INVISIBLE);
			ivlvInputBoardLetters[i].setOnClickListener(null);
		}
		btRemove.setOnClickListener(null);
		btAutoComplete.setOnClickListener(null);
		Animation blinkAnimation = new AlphaAnimation(0, 1);
		blinkAnimation.setDuration(100);
		blinkAnimation.setStartOffset(200);
		// The clock stays stopped during the reveal; the listener starts a new timer when it
		// finishes.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		blinkAnimation.setAnimationListener(new InputBoardBlinkAnimationListner());
		ivlvInputBoardLetters[0].startAnimation(blinkAnimation);
	}

	private void placeAllLettersInRespectiveViews() {
		// Clears every tile background, then writes each cell's letter and tag into the input view
		// at its input position or the answer view at its answer position. Cells removed by the
		// remove hint are no longer in fakeLetters, so their views stay blank.
		for (int i = 0; i < ivlvInputBoardLetters.length; i++) {
			ivlvInputBoardLetters[i].setBackgroundResource(android.R.color.transparent);
		}
		for (int i = 0; i < ablvAnswerBoardLetters.length; i++) {
			ablvAnswerBoardLetters[i].setBackgroundResource(android.R.color.transparent);
		}
		for (int i = 0; i < answerLetters.size(); i++) {
			WordCell wCell = answerLetters.get(i);
			if (wCell.isOnInputBoard()) {
				ivlvInputBoardLetters[wCell.getPosOnInputBoard()]
						.setText("" + wCell.getCharacter());
				ivlvInputBoardLetters[wCell.getPosOnInputBoard()].setTag(wCell);
				ivlvInputBoardLetters[wCell.getPosOnInputBoard()]
						.setBackgroundResource(R.drawable.blank);
			} else {
				ablvAnswerBoardLetters[wCell.getPosOnAnswerBoard()]
						.setText("" + wCell.getCharacter());
				ablvAnswerBoardLetters[wCell.getPosOnAnswerBoard()]
						.setTag(wCell);
				/*
				 * If given letter is correct and is auto completed than make it
				 * green
				 */
				if (wCell.isAutoCompleted()) {
					ablvAnswerBoardLetters[wCell.getPosOnAnswerBoard()]
							.setBackgroundResource(R.drawable.green_blank);
				} else {
					ablvAnswerBoardLetters[wCell.getPosOnAnswerBoard()]
							.setBackgroundResource(R.drawable.blank);
				}
			}
		}
		for (int i = 0; i < fakeLetters.size(); i++) {
			WordCell wCell = fakeLetters.get(i);
			if (wCell.isOnInputBoard()) {
				ivlvInputBoardLetters[wCell.getPosOnInputBoard()]
						.setText("" + wCell.getCharacter());
				ivlvInputBoardLetters[wCell.getPosOnInputBoard()].setTag(wCell);
				ivlvInputBoardLetters[wCell.getPosOnInputBoard()]
						.setBackgroundResource(R.drawable.blank);
			} else {
				ablvAnswerBoardLetters[wCell.getPosOnAnswerBoard()]
						.setText("" + wCell.getCharacter());
				ablvAnswerBoardLetters[wCell.getPosOnAnswerBoard()]
						.setTag(wCell);
				ablvAnswerBoardLetters[wCell.getPosOnAnswerBoard()]
						.setBackgroundResource(R.drawable.blank);
			}
		}
	}

	private void shuffleArray(WordCell[] array) {
		int index;
		// Fisher-Yates shuffle from the end. Slot i is final once it is filled, so writing
		// posOnInputBoard = i there gives every cell its final input position.
		for (int i = array.length - 1; i >= 0; i--) {
			index = random.nextInt(i + 1);
			WordCell wCell = array[index];
			array[index] = array[i];
			wCell.setPosOnInputBoard(i);
			array[i] = wCell;
			/*
			 * The purpose of this block is
			 * "To prevent consecutive answer letters in input board"
			 */
			if (i > array.length - 1) {
				String temp = "" + (array[i - 1].getCharacter() + array[i]
						.getCharacter());
				if (currentWord.contains(temp)) {
					Toast.makeText(this, "Preventing consecutive answer letter",
							Toast.LENGTH_LONG).show();
					if (i == 0) {
						wCell = array[array.length - 1];
						array[array.length - 1] = array[i];
						array[i].setPosOnAnswerBoard(array.length - 1);
						wCell.setPosOnInputBoard(i);
						array[i] = wCell;
					} else {
						i++;
						continue;
					}
				}
			}
		}
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		// Taps are told apart by identity for the hint buttons, by computed id for the share icon,
		// by view type for letters, and by layout id for the rest.
		if (v == btRemove) {
			if (persistenceManager.isHintButtonSoundOn()) {
				SoundUtil.playButtonSound();
			}
			// The remove hint needs more than 60 coins, so a balance of exactly 60 is refused. It
			// only opens a confirm dialog; the charge happens in removeAFakeLetter.
			if (coinAmount > 60) {
				dialog = dialogBuilder.getDialog(
						AutoCompleteRemoveDialogBuilder.REMOVE_DIALOG, this);
				dialog.show();
			} else {
				Toast.makeText(this, "You don't have enough coin! :-(",
						Toast.LENGTH_LONG).show();
			}
		} else if (v == btAutoComplete) {
			if (persistenceManager.isHintButtonSoundOn()) {
				SoundUtil.playButtonSound();
			}
			// The auto-complete hint needs more than 80 coins. The dialog result goes to
			// onDialogButtonClicked.
			if (coinAmount > 80) {
				dialog = dialogBuilder.getDialog(
						AutoCompleteRemoveDialogBuilder.AUTOCOMPLETE_DIALOG,
						this);
				dialog.show();
			} else {
				Toast.makeText(this, "You don't have enough coin! :-(",
						Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == Math.abs("ivShare".hashCode())) {
			if (persistenceManager.isButtonSoundOn()) {
				SoundUtil.playButtonSound();
			}
			// Any share dialog still attached is removed before a new one is shown under the same
			// tag.
			Fragment prevDialog = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			if (prevDialog != null) {
				getSupportFragmentManager().beginTransaction()
						.remove(prevDialog).commit();
			}
			// The dialog is skipped only when both networks are done. Otherwise it gets the two
			// flags so it can offer what is left.
			if (persistenceManager.isThisLevelSharedOnFb(currentLevel)
					&& persistenceManager
							.isThisLevelSharedOnTwitter(currentLevel)) {
				Toast.makeText(
						this,
						"You have already shared this level on facebook and twitter.",
						2001).show();
			} else {
				DialogFragment dfm = new ShareDialog();
				Bundle args = new Bundle();
				args.putBoolean("is_sahred_on_fb",
						persistenceManager.isThisLevelSharedOnFb(currentLevel));
				args.putBoolean("is_sahred_on_tw", persistenceManager
						.isThisLevelSharedOnTwitter(currentLevel));
				dfm.setArguments(args);
				dfm.show(getSupportFragmentManager(), "dialog");
			}
		} else if (v instanceof InputBoardLetterView) {
			if (persistenceManager.isButtonSoundOn()) {
				SoundUtil.playButtonSound();
			}
			// Only input views holding a letter carry a WordCell tag. Views emptied by a move or
			// by the remove hint have a null tag and ignore taps.
			if (v.getTag() instanceof WordCell) {
				// Scans slots from the left and sends the letter to the first slot that passes the
				// text test and is idle or only a move source, then stops. If slot 1 is receiving
				// a letter, a new tap targets slot 2.
				for (int i = 0; i < ablvAnswerBoardLetters.length; i++) {
					if (ablvAnswerBoardLetters[i].getText().toString() == ""
							&& (answerBoardAnimationStatus[i] == NO_ANIMATION || answerBoardAnimationStatus[i] == ANIMATING_FROM)) {
						WordCell wCell = (WordCell) v.getTag();
						moveLetterFromViewToViewWithAnimation(
								ivlvInputBoardLetters[wCell
										.getPosOnInputBoard()],
								ablvAnswerBoardLetters[i], i, false);
						return;
					}
				}
			} else {
				return;
			}
		} else if (v instanceof AnswerBoardLetterView) {
			if (persistenceManager.isButtonSoundOn()) {
				SoundUtil.playButtonSound();
			}
			// A tapped answer letter returns to the input position it came from. Passing -1 marks
			// the destination as the input board, and auto-completed letters stay put.
			if (v.getTag() instanceof WordCell) {
				WordCell wCell = (WordCell) v.getTag();
				if (!wCell.isAutoCompleted()) {
					moveLetterFromViewToViewWithAnimation(
							ablvAnswerBoardLetters[wCell.getPosOnAnswerBoard()],
							ivlvInputBoardLetters[wCell.getPosOnInputBoard()],
							-1, false);
				}
			} else {
				return;
			}
		} else if (v.getId() == R.id.iv_fb_share) {
			shareThisLevelOnFacebookAsItsDone();
		} else if (v.getId() == R.id.iv_twitter_share) {
			// Without a Twitter login, this starts OAuth and the level post happens after the
			// token is exchanged. With a login, it posts the solved message flagged as coming from
			// this button, which earns no coins.
			if (!application.isLoggedInTwitter()) {
				isShareThisLevelOnTwitter = true;
				new TwitterAuthenticateTask().execute();
			} else {
				StringBuilder sb = new StringBuilder();
				sb.append("I solved it ! Can you ?");
				sb.append(" Join the puzzle fun on Android ! #WhatItSay\n http://goo.gl/7RLYwt");
				isSharedFromNextLevelScreenTwitterButton = true;
				new ShareThisLevelOnTwitterTask().execute(sb.toString());
			}
		} else if (v.getId() == R.id.llTvCoin || v.getId() == R.id.tv_coin) {
			// The coin counter opens the product dialog, replacing any one already showing and
			// passing the premium flag.
			Fragment prevDialog = getSupportFragmentManager()
					.findFragmentByTag("in_app_product_list_dialog");
			if (prevDialog != null) {
				getSupportFragmentManager().beginTransaction()
						.remove(prevDialog).commit();
			}
			DialogFragment dfm = new InAppProductDialog();
			Bundle args = new Bundle();
			args.putBoolean("is_premium", persistenceManager.isPremium());
			dfm.setArguments(args);
			dfm.show(getSupportFragmentManager(), "in_app_product_list_dialog");
		}
	}

	@SuppressLint("DefaultLocale")
	private void loadNextQuestion() {
		// On the last level only a toast is shown and nothing advances.
		if (persistenceManager.isLastLevel(currentLevel)) {
			Toast.makeText(this, "Congrats ! All levels are completed :-)",
					Toast.LENGTH_LONG).show();
		} else {
			// The new level is stored and marked before the board is built. The time counters are
			// reset in memory and reach storage at the next onPause.
			currentLevel++;
			persistenceManager.setCurrentLevel(currentLevel);
			persistenceManager.incrementNumOfTimeVisited(currentLevel);
			persistenceManager.playingLevel(currentLevel);
			timeSpent = 0;
			timeSpentHour = 0;
			timeSpentMin = 0;
			timeSpentSec = 0;
			currentWord = persistenceManager.getQuestionWord(currentLevel);
			tvLevel.setText("Level " + (currentLevel + 1));
			loadPictures();
			enableImageClickListner();
			generateInputBoardLetters();
			makeReadyAllBoardView();
			placeAllLettersInRespectiveViews();
			animateInputBoard();
		}
	}

	private boolean isCorrectAnswerGiven() {
		// Joins the slot texts left to right and compares the result exactly with the word, so
		// case and order must match.
		StringBuilder sBuilder = new StringBuilder();
		for (int i = 0; i < ablvAnswerBoardLetters.length; i++) {
			sBuilder.append(ablvAnswerBoardLetters[i].getText().toString());
		}
		return sBuilder.toString().equals(currentWord);
	}

	private void removeAFakeLetter() {
		// With no fake letter left, nothing is removed or charged and the remove button stops
		// responding.
		if (fakeLetters.size() == 0) {
			Toast.makeText(this, "All Fake Letters are already removed",
					Toast.LENGTH_LONG).show();
			btRemove.setOnClickListener(null);
		} else {
			// The 60 coins are charged and saved before the fade starts.
			coinAmount -= 60;
			persistenceManager.setCoinAmount(coinAmount);
			int index = random.nextInt(fakeLetters.size());
			final WordCell cellToBeRemoved = fakeLetters.get(index);
			Animation alphaAnim = new AlphaAnimation(1f, 0f);
			alphaAnim.setDuration(400);
			// A fake on the answer board turns red, loses its click and tag, and fades out. Its
			// text is cleared at the end so the slot counts as empty again. A fake on the input
			// board is only hidden.
			if (!cellToBeRemoved.isOnInputBoard()) {
				ablvAnswerBoardLetters[cellToBeRemoved.getPosOnAnswerBoard()]
						.setBackgroundResource(R.drawable.red_blank);
				ablvAnswerBoardLetters[cellToBeRemoved.getPosOnAnswerBoard()]
						.setOnClickListener(null);
				ablvAnswerBoardLetters[cellToBeRemoved.getPosOnAnswerBoard()]
						.setTag(null);
				alphaAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ablvAnswerBoardLetters[cellToBeRemoved
								.getPosOnAnswerBoard()]
								.setVisibility(View.INVISIBLE);
						ablvAnswerBoardLetters[cellToBeRemoved
								.getPosOnAnswerBoard()].setText("");
					}
				});
				ablvAnswerBoardLetters[cellToBeRemoved.getPosOnAnswerBoard()]
						.startAnimation(alphaAnim);
			} else {
				ivlvInputBoardLetters[cellToBeRemoved.getPosOnInputBoard()]
						.setBackgroundResource(R.drawable.red_blank);
				ivlvInputBoardLetters[cellToBeRemoved.getPosOnInputBoard()]
						.setOnClickListener(null);
				ivlvInputBoardLetters[cellToBeRemoved.getPosOnInputBoard()]
						.setTag(null);
				alphaAnim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ivlvInputBoardLetters[cellToBeRemoved
								.getPosOnInputBoard()]
								.setVisibility(View.INVISIBLE);
					}
				});
				ivlvInputBoardLetters[cellToBeRemoved.getPosOnInputBoard()]
						.startAnimation(alphaAnim);
			}
			// Dropping the cell from fakeLetters keeps it out of later saves and redraws, so the
			// removal sticks after a restore.
			fakeLetters.remove(cellToBeRemoved);
			persistenceManager.incrementNumOfRemoveFakeLetterUsed(currentLevel);
			if (!isIndividualPlay) {

				persistenceManager.saveCurrentGameBoardData(answerLetters,
						fakeLetters);
				persistenceManager.saveCurrentAllInputBoardData(allInputBoardLetters);
			}
		}
	}

	private void autoCompleteALetter() {
		/*
		 * This pice of block is to prevent sme letter is placing in other
		 * position on answer board if two same letter is positioned wrongly on
		 * answer board
		 */
		for (int i = 0; i < answerLetters.size(); i++) {
			if (!answerLetters.get(i).isOnInputBoard()) {
				// For a placed answer cell that sits in the wrong slot but shows the letter that
				// slot needs, its target index is swapped with the cell that owns that slot. With
				// "BOOK", an O owning index 1 placed in slot 2 takes index 2, and the other O
				// takes index 1.
				if (answerLetters.get(i).getAnswerWordIndex() != answerLetters
						.get(i).getPosOnAnswerBoard()) {
					if (answerLetters.get(i).getCharacter() == currentWord
							.charAt(answerLetters.get(i).getPosOnAnswerBoard())) {
						WordCell wCellNeedToSwap = null;
						// swap these two word cell
						// Every index from 0 to length-1 belongs to one answer cell, so this
						// search finds the partner as long as the saved cells keep that rule.
						for (int j = 0; j < answerLetters.size(); j++) {
							if (answerLetters.get(j).getAnswerWordIndex() == answerLetters
									.get(i).getPosOnAnswerBoard()) {
								wCellNeedToSwap = answerLetters.get(j);
								break;
							}
						}
						int swapValue = answerLetters.get(i)
								.getAnswerWordIndex();
						answerLetters.get(i).setAnswerWordIndex(
								wCellNeedToSwap.getAnswerWordIndex());
						wCellNeedToSwap.setAnswerWordIndex(swapValue);
						Toast.makeText(this, "Same letter move prevented",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		ArrayList<WordCell> answerLetterNotPlacedCorrectly = new ArrayList<WordCell>();
		// Candidates are answer letters still on the input board or sitting in a slot other than
		// their own. Fakes on the answer board are not counted.
		for (int i = 0; i < answerLetters.size(); i++) {
			/*
			 * Collect answer letters that are still on the input board or are
			 * placed at a wrong position on the answer board
			 */
			if (answerLetters.get(i).isOnInputBoard()) {
				answerLetterNotPlacedCorrectly.add(answerLetters.get(i));
			} else {
				if (answerLetters.get(i).getPosOnAnswerBoard() != answerLetters
						.get(i).getAnswerWordIndex()) {
					answerLetterNotPlacedCorrectly.add(answerLetters.get(i));
				}
			}
		}
		// If every answer letter is already in its slot, nothing moves and nothing is charged.
		if (answerLetterNotPlacedCorrectly.size() != 0) {
			// The 80 coins are charged before the letter moves. One candidate is chosen at random.
			coinAmount -= 80;
			persistenceManager.setCoinAmount(coinAmount);
			int index = random.nextInt(answerLetterNotPlacedCorrectly.size());
			final WordCell cellToBeAutoCompleted = answerLetterNotPlacedCorrectly
					.get(index);
			placeLetterOnAnswerBoard(cellToBeAutoCompleted);
		}
	}

	private void placeLetterOnAnswerBoard(final WordCell cellToBePlaced) {
		// A letter's target slot is its answer-word index.
		final int posOnAnswerBoardShouldBe = cellToBePlaced.getAnswerWordIndex();
		boolean isAnotherWordRemovedFromAnswerBoard = false;
		// A tag on the target slot means another letter sits there. It is sent back to its input
		// position first.
		if (ablvAnswerBoardLetters[posOnAnswerBoardShouldBe].getTag() != null) {
			isAnotherWordRemovedFromAnswerBoard = true;
			WordCell wCell = (WordCell) ablvAnswerBoardLetters[posOnAnswerBoardShouldBe]
					.getTag();
			int posOnInputBoard = wCell.getPosOnInputBoard();
			moveLetterFromViewToViewWithAnimation(
					ablvAnswerBoardLetters[posOnAnswerBoardShouldBe],
					ivlvInputBoardLetters[posOnInputBoard], -1, false);
		}
		/*
		 * This value will determine that after how much time the letter will be
		 * move on answer board
		 */
		final int delay = 600;
		// With the slot free, the green letter moves at once. Otherwise it waits 600 ms, just over
		// one move, so the slot is cleared first, and the auto-complete button is detached for
		// that wait.
		if (cellToBePlaced.isOnInputBoard()) {
			ivlvInputBoardLetters[cellToBePlaced.getPosOnInputBoard()]
					.setBackgroundResource(R.drawable.green_blank);
			if (!isAnotherWordRemovedFromAnswerBoard) {
				moveLetterFromViewToViewWithAnimation(
						ivlvInputBoardLetters[cellToBePlaced
								.getPosOnInputBoard()],
						ablvAnswerBoardLetters[posOnAnswerBoardShouldBe],
						cellToBePlaced.getAnswerWordIndex(), true);
			} else {
				btAutoComplete.setOnClickListener(null);
				mainThread.postDelayed(new Runnable() {

					@Override
					public void run() {
						moveLetterFromViewToViewWithAnimation(
								ivlvInputBoardLetters[cellToBePlaced
										.getPosOnInputBoard()],
								ablvAnswerBoardLetters[posOnAnswerBoardShouldBe],
								cellToBePlaced.getAnswerWordIndex(), true);
						btAutoComplete.setOnClickListener(GameActivity.this);
					}
				}, delay);
			}
		} else {
			// A letter already on the answer board in the wrong slot moves across the answer row
			// to its own slot.
			ablvAnswerBoardLetters[cellToBePlaced.getPosOnAnswerBoard()]
					.setBackgroundResource(R.drawable.green_blank);
			if (!isAnotherWordRemovedFromAnswerBoard) {
				moveLetterFromViewToViewWithAnimation(
						ablvAnswerBoardLetters[cellToBePlaced
								.getPosOnAnswerBoard()],
						ablvAnswerBoardLetters[posOnAnswerBoardShouldBe],
						cellToBePlaced.getAnswerWordIndex(), true);
			} else {
				btAutoComplete.setOnClickListener(null);
				mainThread.postDelayed(new Runnable() {

					@Override
					public void run() {
						moveLetterFromViewToViewWithAnimation(
								ablvAnswerBoardLetters[cellToBePlaced
										.getPosOnAnswerBoard()],
								ablvAnswerBoardLetters[posOnAnswerBoardShouldBe],
								cellToBePlaced.getAnswerWordIndex(), true);
						btAutoComplete.setOnClickListener(GameActivity.this);
					}
				}, delay);
			}
		}
		/*
		 * To denote that this was auto completed
		 */
		cellToBePlaced.setAutoCompleted(true);
		// The flag is set now, before any delayed move, so the green tile and the tap lock apply
		// as soon as the letter lands.
		persistenceManager.incrementNumOfAutoCompleteUsed(currentLevel);
		if (!isIndividualPlay) {

			persistenceManager.saveCurrentGameBoardData(answerLetters,
					fakeLetters);
			persistenceManager.saveCurrentAllInputBoardData(allInputBoardLetters);
		}
	}

	private void moveLetterFromViewToViewWithAnimation(View vFrom, View vTo,
			int posOnAnswerBoradSholdBeAfterAnimation,
			boolean isAutoCompleteMove) {
		// A destination index of -1 means the letter returns to the input board.
		TranslateAnimation animation = generateAnimation(vFrom, vTo,
				posOnAnswerBoradSholdBeAfterAnimation, isAutoCompleteMove);
		// A move starts only when the queue held nothing else. Otherwise the previous animation's
		// onAnimationStart starts the next, so moves begin in order and overlap in time.
		animationQueue.put(vFrom, animation);
		if (!(vFrom instanceof InputBoardLetterView)) {
			// Answer slots on either end of the move are marked, so onClick and onAnimationEnd can
			// tell that a slot is busy.
			answerBoardAnimationStatus[getPosOfAnswerBoardLetterViewInAnswerBoard((AnswerBoardLetterView) vFrom)] = ANIMATING_FROM;
		}
		if (!(vTo instanceof InputBoardLetterView)) {
			answerBoardAnimationStatus[getPosOfAnswerBoardLetterViewInAnswerBoard((AnswerBoardLetterView) vTo)] = ANIMATING_TO;
		}
		if (animationQueue.size() == 1) {
			Iterator<View> iterator = animationQueue.keySet().iterator();
			View v = null;
			if (iterator.hasNext()) {
				v = iterator.next();
			}
			if (v != null) {
				v.startAnimation(animationQueue.get(v));
			}
		}
	}

	private TranslateAnimation generateAnimation(final View vFrom,
			final View vTo, final int posOnAnswerBoradSholdBeAfterAnimation,
			final boolean isAutoCompleteMove) {
		// Raised so the flying letter draws above the tiles and grey boxes.
		vFrom.bringToFront();
		int[] vFromLoc = new int[2];
		int[] vToLoc = new int[2];
		vFrom.getLocationOnScreen(vFromLoc);
		vTo.getLocationOnScreen(vToLoc);
		// The move covers the on-screen distance between the two views. From (100, 1500) to (340,
		// 300) the animation moves by 240 and -1200 px.
		int xDelta = vToLoc[0] - vFromLoc[0];
		int yDelta = vToLoc[1] - vFromLoc[1];
		TranslateAnimation animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, xDelta,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, yDelta);
		animation.setDuration(ALL_ANIMATION_DURATION);
		animation.setZAdjustment(Animation.ZORDER_TOP);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Counts the move as running, makes the source unclickable, takes it off the queue
				// and starts the next queued move.
				animatingLetterCount++;
				vFrom.setVisibility(View.VISIBLE);
				vFrom.setOnClickListener(null);
				animationQueue.remove(vFrom);
				Iterator<View> iterator = animationQueue.keySet().iterator();
				View v = null;
				if (iterator.hasNext()) {
					v = iterator.next();
				}
				if (v != null) {
					v.startAnimation(animationQueue.get(v));
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// All state changes happen here: the cell's board flags, the tags and the texts.
				// Until then the cell still reports its old position.
				animatingLetterCount--;
				vTo.setVisibility(View.VISIBLE);
				int fromPos = -1;
				if (!(vFrom instanceof InputBoardLetterView)) {
					fromPos = getPosOfAnswerBoardLetterViewInAnswerBoard((AnswerBoardLetterView) vFrom);
				}
				// If the source slot became a move target while this letter flew out, another
				// letter is arriving there. Its text, tag and status are then left for that move.
				boolean isAnotherAnimationStartedOnFromView = false;
				if (fromPos != -1) {
					if (answerBoardAnimationStatus[fromPos] == ANIMATING_TO) {
						isAnotherAnimationStartedOnFromView = true;
					} else {
						isAnotherAnimationStartedOnFromView = false;
					}
				}
				vTo.setOnClickListener(GameActivity.this);
				if (!(vFrom instanceof InputBoardLetterView)
						&& !isAnotherAnimationStartedOnFromView) {
					answerBoardAnimationStatus[fromPos] = NO_ANIMATION;
				}
				if (!(vTo instanceof InputBoardLetterView)) {
					answerBoardAnimationStatus[getPosOfAnswerBoardLetterViewInAnswerBoard((AnswerBoardLetterView) vTo)] = NO_ANIMATION;
				}
				vFrom.setBackgroundResource(android.R.color.transparent);
				vTo.setBackgroundResource(R.drawable.blank);
				WordCell wCell = (WordCell) vFrom.getTag();
				// A non-negative index puts the cell on the answer board at that slot. Otherwise
				// it goes back to the input board with no answer position.
				if (posOnAnswerBoradSholdBeAfterAnimation != -1) {
					wCell.setOnInputBoard(false);
					wCell.setPosOnAnswerBoard(posOnAnswerBoradSholdBeAfterAnimation);
				} else {
					wCell.setOnInputBoard(true);
					wCell.setPosOnAnswerBoard(-1);
				}
				vTo.setTag(wCell);
				if (vTo instanceof AnswerBoardLetterView) {
					((AnswerBoardLetterView) vTo).setText("" + wCell.getCharacter());

				} else {
					((InputBoardLetterView) vTo).setText("" + wCell.getCharacter());
				}
				if (!isAnotherAnimationStartedOnFromView) {
					vFrom.setTag(null);
					if (vFrom instanceof AnswerBoardLetterView) {
						((AnswerBoardLetterView) vFrom).setText("");
					} else {
						((InputBoardLetterView) vFrom).setText("");
					}
				}
				if (isAutoCompleteMove) {
					vTo.setBackgroundResource(R.drawable.green_blank);
				} else {
					vTo.setBackgroundResource(R.drawable.blank);
				}
				// Checked after every landing, so the last letter placed decides between the green
				// win and the red miss.
				if (isAllBoardLetterFilled()) {
					if (isCorrectAnswerGiven()) {
						startGreenBlinkAnimationOnAnswerBoard();
					} else {
						startRedBlinkAnimationOnAnswerBoard();
					}
				}
			}
		});
		return animation;
	}

	private boolean isAllBoardLetterFilled() {
		// Reports not filled while any move is still running. It also checks each slot's text.
		boolean notEmpty = true;
		for (int i = 0; i < ablvAnswerBoardLetters.length; i++) {
			if (ablvAnswerBoardLetters[i].getText().toString() == ""
					|| animatingLetterCount != 0) {
				notEmpty = false;
				break;
			}
		}
		return notEmpty;
	}

	private int getPosOfAnswerBoardLetterViewInAnswerBoard(
			AnswerBoardLetterView ablv) {
		for (int i = 0; i < ablvAnswerBoardLetters.length; i++) {
			if (ablvAnswerBoardLetters[i] == ablv) {
				return i;
			}
		}
		return -1;
	}

	private void startRedBlinkAnimationOnAnswerBoard() {
		for (int i = 0; i < tvAnswerWordBackGroundAshBoxes.length; i++) {
			final View v = tvAnswerWordBackGroundAshBoxes[i];
			// Each grey box pulses around its centre: 200 ms, five reversing repeats, so six runs
			// or about 1.2 s. It turns red on the first repeat and gets its ash background back at
			// the end. The error sound starts once for each box.
			ScaleAnimation animation = new ScaleAnimation(1, 1.1f, 1, 1.1f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			animation.setDuration(200);
			animation.setRepeatCount(5);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (persistenceManager.isErrorSoundOn()) {
						SoundUtil.playErrorSound();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					v.setBackgroundColor(Color.parseColor("#FF0000"));
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setBackgroundResource(R.drawable.text_word_round_corner_ash_color);
				}
			});
			v.startAnimation(animation);
		}
	}

	private void startGreenBlinkAnimationOnAnswerBoard() {
		// Stops the clock first, so the time shown on the next-level screen is the solve time.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		SoundUtil.playLevelUpSound();
		adCounter++;
		// Non-premium players see an interstitial on every second win in this activity instance.
		if (!persistenceManager.isPremium() && adCounter % 2 == 0) {
			Chartboost.showInterstitial("Default");
		}
		// All board input, the pictures and any open hint dialog are shut off so nothing changes
		// the solved board.
		btRemove.setOnClickListener(null);
		btAutoComplete.setOnClickListener(null);
		for (int i = 0; i < ivlvInputBoardLetters.length; i++) {
			ivlvInputBoardLetters[i].setOnClickListener(null);
		}
		for (int i = 0; i < ablvAnswerBoardLetters.length; i++) {
			ablvAnswerBoardLetters[i].setOnClickListener(null);
		}
		disableImageClickListner();
		if (rlZoom.getVisibility() == View.VISIBLE) {
			rlZoom.setOnClickListener(null);
			// The zoom layer's tag is the 1-based picture index set when it was opened. It picks
			// the matching ivN_zoom_out animation.
			int ivPicIndex = (Integer) rlZoom.getTag();
			int zoomOutAnimId = getResources().getIdentifier(
					"iv" + ivPicIndex + "_zoom_out", "anim", getPackageName());
			Animation animation = AnimationUtils
					.loadAnimation(this, zoomOutAnimId);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					disableImageClickListner();
					rlZoom.setVisibility(View.INVISIBLE);
					rlZoom.setOnClickListener(ivZoomOnClickListner);
				}
			});
			rlZoom.startAnimation(animation);
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		for (int i = 0; i < tvAnswerWordBackGroundAshBoxes.length; i++) {
			final View v = tvAnswerWordBackGroundAshBoxes[i];
			Animation animation = new ScaleAnimation(1, 1.1f, 1, 1.1f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			animation.setDuration(200);
			animation.setRepeatCount(5);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (persistenceManager.isLevelCompleteSoundOn()) {
						SoundUtil.playLevelUpSound();
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					v.setBackgroundColor(Color.parseColor("#00FF00"));
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					v.setBackgroundResource(R.drawable.text_word_round_corner_ash_color);
				}
			});
			v.startAnimation(animation);
		}
		if (!isIndividualPlay) {
			// The 1.2 s delay lets the green blink finish before the next screen covers the board.
			mainThread.postDelayed(new Runnable() {
				@Override
				public void run() {
					displayLoadNextQuestionScreen();
				}
			}, 1200);
		} else {
			mainThread.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadCongratulationScreen();
				}
			}, 1200);
		}
	}

	/**
	 * Shared by both win paths. In individual play a win passes the green blink and the
	 * congratulation screen, so it adds two.
	 */
	int adCounter = 0;

	private void loadCongratulationScreen() {
		findViewById(R.id.load_congratulation_screen).setVisibility(
				View.VISIBLE);
		SoundUtil.playLevelUpSound();
		adCounter++;
		// Here the interstitial shows when the counter is a multiple of three.
		if (!persistenceManager.isPremium() && adCounter % 3 == 0) {
			Chartboost.showInterstitial("Default");
		}
	}

	/**
	 * For picture n, it reads the string resource named word + n as the source text, copies the
	 * picture into the zoom view, plays its zoom-in animation and stores n as the zoom tag.
	 * Picture clicks are detached while zoomed.
	 */
	public class ImageClickListner implements OnClickListener {
		Animation animation;

		@Override
		public void onClick(View v) {
			String source = null;
			switch (v.getId()) {
			case R.id.iv1:
				source = getString(getResources()
						.getIdentifier(
								currentWord.toLowerCase().trim() + 1,
								"string", getPackageName())
						);
				ivZoom.setImageDrawable(ivPictures[0].getDrawable()
						.getConstantState().newDrawable());
				rlZoom.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(GameActivity.this,
						R.anim.iv1_zoom_in);
				animation.setAnimationListener(imageZoomAnimationListner);
				rlZoom.startAnimation(animation);
				rlZoom.setTag(1);
				disableImageClickListner();
				break;
			case R.id.iv2:
				source = getString(getResources()
						.getIdentifier(
								currentWord.toLowerCase().trim() + 2,
								"string", getPackageName())
						);
				ivZoom.setImageDrawable(ivPictures[1].getDrawable()
						.getConstantState().newDrawable());
				rlZoom.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(GameActivity.this,
						R.anim.iv2_zoom_in);
				animation.setAnimationListener(imageZoomAnimationListner);
				rlZoom.startAnimation(animation);
				rlZoom.setTag(2);
				disableImageClickListner();
				break;
			case R.id.iv3:
				source = getString(getResources()
						.getIdentifier(
								currentWord.toLowerCase().trim() + 3,
								"string", getPackageName())
						);
				ivZoom.setImageDrawable(ivPictures[2].getDrawable()
						.getConstantState().newDrawable());
				rlZoom.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(GameActivity.this,
						R.anim.iv3_zoom_in);
				animation.setAnimationListener(imageZoomAnimationListner);
				rlZoom.startAnimation(animation);
				rlZoom.setTag(3);
				disableImageClickListner();
				break;
			case R.id.iv4:
				source = getString(getResources()
						.getIdentifier(
								currentWord.toLowerCase().trim() + 4,
								"string", getPackageName())
						);
				ivZoom.setImageDrawable(ivPictures[3].getDrawable()
						.getConstantState().newDrawable());
				rlZoom.setVisibility(View.VISIBLE);
				animation = AnimationUtils.loadAnimation(GameActivity.this,
						R.anim.iv4_zoom_in);
				animation.setAnimationListener(imageZoomAnimationListner);
				rlZoom.startAnimation(animation);
				rlZoom.setTag(4);
				disableImageClickListner();
				break;
			default:
				break;
			}
			if (source != null) {
				// Entities are unescaped first, so markup stored escaped in the resource becomes
				// real tags that Html.fromHtml can render.
				Spanned sourceModified = Html.fromHtml(StringEscapeUtils.unescapeHtml4(source));
				tvSource.setText(sourceModified);
			}	
		}

	}

	public class IvZoomOnClickListner implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Detached first so a second tap cannot start another zoom-out. When the animation
			// ends, the pictures and this listener are enabled again.
			rlZoom.setOnClickListener(null);
			int ivPicIndex = (Integer) v.getTag();
			int zoomOutAnimId = getResources().getIdentifier(
					"iv" + ivPicIndex + "_zoom_out", "anim", getPackageName());
			Animation animation = AnimationUtils
					.loadAnimation(GameActivity.this, zoomOutAnimId);
			animation.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					enableImageClickListner();
					rlZoom.setVisibility(View.INVISIBLE);
					rlZoom.setOnClickListener(ivZoomOnClickListner);
				}
			});
			rlZoom.startAnimation(animation);
		}
	}

	class ImageZoomAnimationListner implements AnimationListener {
		/**
		 * Blocks taps on the zoom layer while it is zooming in and enables them again when it
		 * ends.
		 */
		@Override
		public void onAnimationStart(Animation animation) {
			rlZoom.setOnClickListener(null);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			rlZoom.setOnClickListener(ivZoomOnClickListner);
		}
	}

	/**
	 * Runs the hint, which charges the cost and saves the new balance only when it removes or
	 * places a letter. The costs of 60 and 80 match the checks in onClick.
	 */
	@Override
	public void onDialogButtonClicked(int dialogType, boolean isOkButtonClicked) {
		if (isOkButtonClicked) {
			if (dialogType == AutoCompleteRemoveDialogBuilder.REMOVE_DIALOG) {
				removeAFakeLetter();
				updateCoinStatus();
			} else {
				autoCompleteALetter();
				updateCoinStatus();
			}
		}
	}

	private void displayLoadNextQuestionScreen() {
		// Shows the solved word as large white letters and the time, then pays 10 coins, plus 10
		// more if solved within the first minute. At 0:00:45 the reward is 20; at 0:01:05 it is
		// 10.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		final ViewGroup loadQuestionPage = (ViewGroup) findViewById(R.id.load_next_level_screen);
		int noOfAnswerLetter = currentWord.length();
		int sizeOfEachTextView = display_width / 8;
		LinearLayout llAnswer = (LinearLayout) findViewById(R.id.ll_answer_letters);
		TextView tvTimeBonus = (TextView) findViewById(R.id.tvTimeBonus);
		TextView tvNextLevel = (TextView) findViewById(R.id.tvNextLevel);
		TextView tvTimeSpent = (TextView) findViewById(R.id.tvTimeTaken);
		Button btContinue = (Button) findViewById(R.id.btContinue);
		llAnswer.removeAllViews();
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
				sizeOfEachTextView, sizeOfEachTextView);
		int coinIncrement = 10;
		for (int i = 0; i < noOfAnswerLetter; i++) {
			TextView tv = new TextView(this);
			tv.setText("" + currentWord.charAt(i));
			tv.setLayoutParams(lparam);
			// Text size in dp is the cell size in px divided by 2.5. On a 1080 px screen the cells
			// are 135 px, giving 54.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeOfEachTextView / 2.5f);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextColor(Color.parseColor("white"));
			llAnswer.addView(tv);
		}
		String timeSpent = (format.format(timeSpentHour) + ":"
				+ format.format(timeSpentMin) + ":" + format
					.format(timeSpentSec));
		tvTimeSpent.setText(timeSpent);
		if (timeSpentHour == 0 && timeSpentMin == 0 && timeSpentSec < 60) {
			tvTimeBonus.setText("Time Bonus - 10 coins");
			tvTimeBonus.setVisibility(View.VISIBLE);
			coinIncrement += 10;
		} else {
			tvTimeBonus.setVisibility(View.GONE);
		}
		// The next level's label is currentLevel + 2 because the index is zero-based and the level
		// has not advanced yet.
		tvNextLevel.setText("Next Level - " + (currentLevel + 2));
		btContinue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadQuestionPage.setVisibility(View.INVISIBLE);
				loadNextQuestion();
			}
		});
		loadQuestionPage.setVisibility(View.VISIBLE);
		// The reward is stored as paid per level, so showing this screen again for the same level
		// pays nothing.
		if (!persistenceManager.isLevelCompletionCoinIncremented(currentLevel)) {
			coinAmount += coinIncrement;
			persistenceManager.setCoinAmount(coinAmount);
			persistenceManager.saveLevelAsCoinIncremented(currentLevel);
			updateCoinStatus();
		}

	}

	@Override
	public void onBackPressed() {
		// The ad SDK gets the back press first. Then an open zoom is closed, then a hint dialog,
		// and only then does the activity leave with the slide transition.
		if (!Chartboost.onBackPressed()) {
			if (rlZoom.getVisibility() == View.VISIBLE) {
				rlZoom.setOnClickListener(null);
				int ivPicIndex = (Integer) rlZoom.getTag();
				int zoomOutAnimId = getResources().getIdentifier(
						"iv" + ivPicIndex + "_zoom_out", "anim",
						getPackageName());
				Animation animation = AnimationUtils.loadAnimation(this,
						zoomOutAnimId);
				animation.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rlZoom.setVisibility(View.INVISIBLE);
						rlZoom.setOnClickListener(ivZoomOnClickListner);
						enableImageClickListner();
					}
				});
				rlZoom.startAnimation(animation);
			} else if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			} else {
				overridePendingTransition(R.anim.left_to_right, 0);
				super.onBackPressed();
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The Twitter login returns through this callback URI. Its oauth_verifier goes to the
		// token task, and any other intent goes to the default handling.
		Uri uri = intent.getData();
		if (uri != null
				&& uri.toString().startsWith(
						"oauth://com.rallevex.whatitsay.Twitter_oAuth")) {
			String verifier = uri.getQueryParameter("oauth_verifier");
			Log.d(this.getClass().getSimpleName(), "Uri not null");
			new TwitterGetAccessTokenTask().execute(verifier);
		} else {
			super.onNewIntent(intent);
		}
	}

	@Override
	public void shareThisLevelOnTwitter() {
		// A level already shared on Twitter is skipped. The post lists the twelve board letters,
		// for example "Guess 3 letters word from C X A ...".
		if (!persistenceManager.isThisLevelSharedOnTwitter(currentLevel)) {
			if (!application.isLoggedInTwitter()) {
				isShareThisLevelOnTwitter = true;
				new TwitterAuthenticateTask().execute();
			} else {
				StringBuilder sb=new StringBuilder();
				sb.append("Guess " + currentWord.length() + " letters word from ");
				for(int i=0;i<allInputBoardLetters.length;i++){
					sb.append(allInputBoardLetters[i].getCharacter() + " ");
				}
				sb.append(" #WhatItSay http://goo.gl/7RLYwt");
				new ShareThisLevelOnTwitterTask().execute(sb.toString());
			}
		}
	}

	private void showTwitterShareFailure() {
		Toast.makeText(this, "Couldn't share on Twitter.\n"
				+ "Please check your network connection.", Toast.LENGTH_LONG)
				.show();
	}

	private class TwitterAuthenticateTask extends
			AsyncTask<String, String, RequestToken> {
		@Override
		protected RequestToken doInBackground(String... params) {
			return application.getTwitterUtil().getRequestToken();
		}

		@Override
		protected void onPostExecute(RequestToken requestToken) {
			// With no request token, as when offline, there is no login page to open.
			if (requestToken == null) {
				isShareThisLevelOnTwitter = false;
				showTwitterShareFailure();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken
					.getAuthenticationURL()));
			// NO_HISTORY keeps the login page off the back stack once the user leaves it.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
			startActivity(intent);
		}
	}

	/**
	 * Exchanges the verifier for an access token and stores the token, secret, user name and user
	 * id in shared preferences. If a level share was waiting and the level is not shared yet, it
	 * posts it with the first picture and pays 20 coins.
	 */
	private class TwitterGetAccessTokenTask extends
			AsyncTask<String, String, Void> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A spinner that cannot be cancelled stays up until onPostExecute, blocking input
			// during the token exchange and any post.
			pd = new ProgressDialog(GameActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			RequestToken requestToken = application.getTwitterUtil()
					.getRequestToken();
			// A missing or blank verifier, as when login is refused, skips the exchange and stores
			// nothing.
			if (params[0] != null && params[0].trim().length() > 0) {
				try {
					AccessToken accessToken = application
							.getTwitterUtil()
							.getTwitter()
							.getOAuthAccessToken(requestToken,params[0]);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("TWITTER_OAUTH_TOKEN",
							accessToken.getToken());
					editor.putString("TWITTER_OAUTH_TOKEN_SECRET",
							accessToken.getTokenSecret());
					editor.putBoolean("TWITTER_IS_LOGGED_IN", true);
					editor.putString(
							"twitter_user_name",
							application.getTwitterUtil().getTwitter()
									.showUser(accessToken.getUserId()).getName());
					editor.putLong("twitter_user_id",
							accessToken.getUserId());
					editor.commit();
					// The level post attaches the first picture as JPEG at quality 100.
					if (isShareThisLevelOnTwitter
							&& !persistenceManager.isThisLevelSharedOnTwitter(currentLevel)) {
						StringBuilder sb=new StringBuilder();
						sb.append("Guess " + currentWord.length() + " letters word from ");
						for(int i=0;i<allInputBoardLetters.length;i++){
							sb.append(allInputBoardLetters[i].getCharacter() + " ");
						}
						sb.append(" #WhatItSay http://goo.gl/uj4QVd");
						String statusText =  sb.toString();
						StatusUpdate twitterStatus = new StatusUpdate(statusText);
						Log.d(this.getClass().getCanonicalName(),
								"Posted On Twitter: " + statusText);
						Log.d(this.getClass().getCanonicalName(),
								"Retriving drawable - "
										+ currentWord.toLowerCase() + 1);
						Drawable d = getResources().getDrawable(
								getResources().getIdentifier(
										currentWord.toLowerCase() + 1,
										"drawable", getPackageName()));
						BitmapDrawable bitDw = ((BitmapDrawable) d);

						Bitmap bitmap = bitDw.getBitmap();
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] imageInByte = stream.toByteArray();
						ByteArrayInputStream bis = new ByteArrayInputStream(
								imageInByte);
						twitterStatus.setMedia("puzzle", bis);

						twitter4j.Status response = application
								.getTwitterUtil().getTwitter()
								.updateStatus(twitterStatus);
						Log.d(this.getClass().getCanonicalName(),
								response.getText());
						coinAmount += 20;
						persistenceManager.setCoinAmount(coinAmount);
						// doInBackground runs on a worker thread, so the coin label is updated
						// through the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								updateCoinStatus();
							}
						});
						persistenceManager
								.saveThisLevelAsTwitterShared(currentLevel);
						isShareThisLevelOnTwitter = false;
					}
				} catch (TwitterException | JSONException e) {
					e.printStackTrace();
					isShareThisLevelOnTwitter = false;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showTwitterShareFailure();
						}
					});
				}
			}
			return null;
		}
	}

	private class ShareThisLevelOnTwitterTask extends
			AsyncTask<String, Void, Boolean> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(GameActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// doInBackground only returns true or false, so unboxing here does not meet null.
			boolean isShared = result.booleanValue();
			try {
				if (isShared) {
					// Only a level share pays 20 coins and marks the level shared. A post from the
					// solved-level button just confirms with a toast.
					if (!isSharedFromNextLevelScreenTwitterButton) {
						coinAmount += 20;
						persistenceManager.setCoinAmount(coinAmount);
						updateCoinStatus();
						persistenceManager
								.saveThisLevelAsTwitterShared(currentLevel);
					} else {
						isSharedFromNextLevelScreenTwitterButton = false;
						Toast.makeText(GameActivity.this,
								"Shared on Twitter :) ", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					showTwitterShareFailure();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected Boolean doInBackground(String... params) {
			String statusText = params[0];
			StatusUpdate twitterStatus = new StatusUpdate(statusText);

			Log.d(this.getClass().getCanonicalName(), "Posted On Twitter: "
					+ statusText);

			Drawable d = getResources().getDrawable(
					getResources().getIdentifier(
							currentWord.toLowerCase().trim() + 1, "drawable",
							getPackageName()));
			BitmapDrawable bitDw = ((BitmapDrawable) d);

			Bitmap bitmap = bitDw.getBitmap();
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Compressed to JPEG at quality 80 before upload. The log line reports the byte size,
			// and kilobytes by integer division.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
			byte[] imageInByte = stream.toByteArray();
			Log.v(this.getClass().getSimpleName(), "Uploading image size "
					+ imageInByte.length + "(" + imageInByte.length / 1024
					+ " kb)");
			ByteArrayInputStream bis = new ByteArrayInputStream(imageInByte);
			twitterStatus.setMedia("P:", bis);

			try {
				twitter4j.Status response = application.getTwitterUtil()
						.getTwitter().updateStatus(twitterStatus);
				Log.d(this.getClass().getCanonicalName(), response.getText());
			} catch (TwitterException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	private boolean isLoggedInFacebook() {
		// Counts as logged in only when an active session exists and is open.
		Session session = Session.getActiveSession();
		return (session != null && session.isOpened());
	}

	public void shareThisLevelOnFacebookAsItsDone() {
		// Three steps: open a session, add publish_actions if missing, then upload the first
		// picture with the solved message. The first two steps return here through the session
		// callback instead of posting directly. This post marks nothing as shared and pays
		// nothing.
		isSharedFromFbButton = true;
		if (!persistenceManager.isThisLevelSharedOnFb(currentLevel)) {
			boolean isLoggedIn = isLoggedInFacebook();
			if (!isLoggedIn) {
				Session.openActiveSession(this, true, callback);
			} else {
				List<String> permissions = Session.getActiveSession()
						.getPermissions();
				// A missing publish permission is requested, and the pending flag lets the
				// callback continue once the token is updated.
				if (!isSubsetOf(PERMISSIONS, permissions)) {
					pendingPublishReauthorization = true;
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
							this, PERMISSIONS);
					Session.getActiveSession().requestNewPublishPermissions(
							newPermissionsRequest);
				} else {
					Drawable d = getResources()
							.getDrawable(
									getResources().getIdentifier(
											currentWord.toLowerCase().trim()
													+ 1, "drawable",
											getPackageName()));
					BitmapDrawable bitDw = ((BitmapDrawable) d);
					Bitmap photo = bitDw.getBitmap();
					Request reqPost = Request.newUploadPhotoRequest(
							Session.getActiveSession(), photo, null);
					Bundle postParams = reqPost.getParameters();
					StringBuilder sb=new StringBuilder();
					sb.append("I solved it ! Can you ?\n");
					sb.append("Join the puzzle fun on Android https://play.google.com/store/apps/details?id=com.rallevex.whatitsay ! #WhatItSay\n");
					postParams
							.putString("name",sb.toString());
					reqPost.setParameters(postParams);
					reqPost.setCallback(new Request.Callback() {
						public void onCompleted(Response response) {
							FacebookRequestError error = response.getError();
							if (error == null) {
								Toast.makeText(GameActivity.this,
										"Posted on Facebook :)",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										GameActivity.this,
										"Couldn't share on facebook.\n"
												+ "Please check your network connection.",
										Toast.LENGTH_SHORT).show();
								Log.d(this.getClass().getCanonicalName(),
										error.getErrorMessage());
							}
							if (pdFbShare != null && pdFbShare.isShowing()) {
								pdFbShare.dismiss();
								pdFbShare = null;
							}
						}
					});
					reqPost.executeAsync();
					// The spinner is shown after the request is sent and closed in its callback.
					// pdFbShare is shared with shareThisLevelOnFacebook.
					if (pdFbShare == null || !pdFbShare.isShowing()) {
						pdFbShare = new ProgressDialog(this);
						pdFbShare
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pdFbShare.setCancelable(false);
						pdFbShare.show();
					}
				}
			}
		}
	}

	@Override
	public void shareThisLevelOnFacebook() {
		isSharedFromFbButton = true;
		// Same three steps as the solved-level post, but the caption lists the twelve board
		// letters. A successful upload marks the level shared and pays 20 coins.
		if (!persistenceManager.isThisLevelSharedOnFb(currentLevel)) {
			boolean isLoggedIn = isLoggedInFacebook();
			if (!isLoggedIn) {
				Session.openActiveSession(this, true, callback);
			} else {
				List<String> permissions = Session.getActiveSession()
						.getPermissions();
				if (!isSubsetOf(PERMISSIONS, permissions)) {
					pendingPublishReauthorization = true;
					Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
							this, PERMISSIONS);
					Session.getActiveSession().requestNewPublishPermissions(
							newPermissionsRequest);
				} else {
					Drawable d = getResources()
							.getDrawable(
									getResources().getIdentifier(
											currentWord.toLowerCase().trim()
													+ 1, "drawable",
											getPackageName()));
					BitmapDrawable bitDw = ((BitmapDrawable) d);
					Bitmap photo = bitDw.getBitmap();
					Request reqPost = Request.newUploadPhotoRequest(
							Session.getActiveSession(), photo, null);
					Bundle postParams = reqPost.getParameters();
					StringBuilder sb=new StringBuilder();
					sb.append("Guess " + currentWord.length() + " letters word from ");
					for(int i=0;i<allInputBoardLetters.length;i++){
						sb.append(allInputBoardLetters[i].getCharacter() + " ");
					}
					sb.append(" Join the puzzle fun on Android https://play.google.com/store/apps/details?id=com.rallevex.whatitsay ! #WhatItSay\n");
					postParams
							.putString("name",sb.toString());
					reqPost.setParameters(postParams);
					reqPost.setCallback(new Request.Callback() {
						public void onCompleted(Response response) {
							FacebookRequestError error = response.getError();
							if (error == null) {
								Toast.makeText(GameActivity.this,
										"Posted on Facebook has been finished",
										Toast.LENGTH_SHORT).show();
								// The coins are paid only after the shared flag is stored. A
								// JSONException from that store leaves the balance unchanged.
								try {
									persistenceManager
											.saveThisLevelAsFbShared(currentLevel);
									coinAmount += 20;
									persistenceManager.setCoinAmount(coinAmount);
									updateCoinStatus();
								} catch (JSONException e) {
									Toast.makeText(GameActivity.this,
											"Something went wrong.\n"
													+ "Please try again later",
											Toast.LENGTH_SHORT).show();
									Log.d(this.getClass().getCanonicalName(),
											e.getMessage());
								}
							} else {
								Toast.makeText(
										GameActivity.this,
										"Couldn't share on facebook.\n"
												+ "Please check your network connection.",
										Toast.LENGTH_SHORT).show();
								Log.d(this.getClass().getCanonicalName(),
										error.getErrorMessage());
							}
							if (pdFbShare != null && pdFbShare.isShowing()) {
								pdFbShare.dismiss();
								pdFbShare = null;
							}
						}
					});
					reqPost.executeAsync();
					if (pdFbShare == null || !pdFbShare.isShowing()) {
						pdFbShare = new ProgressDialog(this);
						pdFbShare
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						pdFbShare.setCancelable(false);
						pdFbShare.show();
					}
				}
			}
		}
	}

	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Spinner shared by both Facebook uploads. The request callback dismisses it and sets it back
	 * to null.
	 */
	ProgressDialog pdFbShare;

	/**
	 * Without Google Play services, shows the error dialog. Otherwise it resolves the last failed
	 * connection stored by onConnectionFailed, or connects when none failed.
	 */
	@Override
	public void shareThisLevelOnGooglePlus() {
		// Called from the share dialog. Without Google Play services it shows dialog 3, which
		// onCreateDialog builds.
		int available = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (available != ConnectionResult.SUCCESS) {
			showDialog(DIALOG_GET_GOOGLE_PLAY_SERVICES);
		} else if (mConnectionResult == null) {
			mPlusClient.connect();
		} else {
			try {
				mConnectionResult.startResolutionForResult(this,
						REQUEST_CODE_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mPlusClient.connect();
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_GET_GOOGLE_PLAY_SERVICES:
			int available = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);
			if (available == ConnectionResult.SUCCESS) {
				return null;
			}
			if (GooglePlayServicesUtil.isUserRecoverableError(available)) {
				return GooglePlayServicesUtil.getErrorDialog(available, this,
						REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES);
			}
			dialog = new AlertDialog.Builder(this)
					.setMessage("Sign in with Google is not available.")
					.setCancelable(true).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Every result is offered to the Facebook session and helper first, so login and
		// permission flows finish before the request codes are checked.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data,
				new FacebookDialog.Callback() {
					@Override
					public void onError(FacebookDialog.PendingCall pendingCall,
							Exception error, Bundle data) {
						Log.e("Activity",
								String.format("Error: %s", error.toString()));
					}

					@Override
					public void onComplete(
							FacebookDialog.PendingCall pendingCall, Bundle data) {
						Log.i("Activity", "Success!");
					}
				});
		if (requestCode == REQUEST_CODE_SIGN_IN
				|| requestCode == REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES) {
			// After a successful sign-in resolution or services install, the client reconnects
			// unless it is already connected or connecting.
			if (resultCode == RESULT_OK && !mPlusClient.isConnected()
					&& !mPlusClient.isConnecting()) {
				mPlusClient.connect();
			}
		} else if (requestCode == PurchaseHelper.RC_REQUEST) {
			// Purchase results go to PurchaseHelper.
			if (purchaseHelper != null) {
				purchaseHelper.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Kept so shareThisLevelOnGooglePlus can start its resolution later.
		mConnectionResult = result;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Greets the signed-in person by display name, or "Unknown Person" when the client reports
		// none.
		Toast.makeText(
				this,
				(mPlusClient.getCurrentPerson() != null ? mPlusClient
						.getCurrentPerson().getDisplayName() : "Unknown Person")
						+ " welcome in google plus", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDisconnected() {
		Toast.makeText(this, "Good bye from google plus", Toast.LENGTH_LONG)
				.show();
		// Reconnects right after any disconnect.
		mPlusClient.connect();
	}

	@Override
	public void productSelected(String productId) {
		// A purchase starts only once billing is set up and no other purchase is running;
		// otherwise a toast explains why.
		if (purchaseHelper.isIabSetup()) {
			if (!purchaseHelper.isPurchaseOnProgress()) {
				purchaseHelper.purchase(productId);
			} else {
				Toast.makeText(this,
						"Another purchase request is in progress.\n"
								+ "Please try again later.", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this,
					"Something went wrong.\n" + "Please try again later .",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRestoreAction() {
		// Restores past purchases by querying the inventory, with the same setup and in-progress
		// checks as a purchase.
		if (purchaseHelper.isIabSetup()) {
			if (!purchaseHelper.isPurchaseOnProgress()) {
				purchaseHelper.queryInventory();
			} else {
				Toast.makeText(this,
						"Another purchase request is in progress.\n"
								+ "Please try again later.", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			Toast.makeText(this,
					"Something went wrong.\n" + "Please try again later .",
					Toast.LENGTH_LONG).show();
		}
	}

	public void hideAd() {
		// Removes the ad view from layout entirely, so it takes no space.
		findViewById(R.id.addvertise).setVisibility(View.GONE);
	}
}
