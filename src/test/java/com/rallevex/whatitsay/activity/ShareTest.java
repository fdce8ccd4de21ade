/*
 * Tests sharing a level for coins and bragging from the completion screen on Facebook, Google+ and
 * Twitter. Facebook and Google+ answer on the main thread, so their results are checked after
 * idle. Twitter goes over HTTP to a local TwitterServer started by each Twitter test and stopped
 * after it, so those tests poll with waitFor. Coins, the per-level shared flags and the share
 * dialog's enabled buttons are checked after each step.
 */
package com.rallevex.whatitsay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.common.ConnectionResult;
import com.rallevex.whatitsay.AppTestCase;
import com.rallevex.whatitsay.R;
import com.rallevex.whatitsay.model.WordCell;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitterserver.TwitterServer;

/**
 * Sharing a level for coins from the share dialog, and bragging from the completion screen.
 */
public class ShareTest extends AppTestCase {

	/**
	 * Null in tests that never start a server, which is why stopTwitterServer checks it.
	 */
	private TwitterServer twitter;
	/** twitter4j reads its settings once a run, so every test's server takes the first one's port. */
	private static int twitterPort;

	/** Points twitter4j at the stand-in server through twitter4j's own settings. */
	private void startTwitterServer() throws Exception {
		twitter = TwitterServer.start(twitterPort);
		twitterPort = twitter.getPort();
		// Every Twitter test calls this before play(), so the REST and OAuth addresses are set
		// before the app makes its first twitter4j call.
		String base = "http://127.0.0.1:" + twitter.getPort() + "/";
		System.setProperty("twitter4j.restBaseURL", base + "1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
	}

	@After
	public void stopTwitterServer() {
		if (twitter != null) {
			twitter.stop();
		}
	}

	private void share(int network) {
		// The share button has no resource id. It is found under the id the app gives it, the
		// absolute value of "ivShare".hashCode().
		game.findViewById(Math.abs("ivShare".hashCode())).performClick();
		idle(100);
		// Zero only opens the dialog, so a test can inspect its buttons or its absence.
		if (network != 0) {
			tapInDialog(network);
		}
	}

	/**
	 * Each cell's character is followed by a space, so cells S, X, U give "S X U ". The post names
	 * are matched against this string with that spacing.
	 */
	private String boardLetters() {
		StringBuilder sb = new StringBuilder();
		for (View cell : inputCells()) {
			sb.append(((WordCell) cell.getTag()).getCharacter()).append(' ');
		}
		return sb.toString();
	}

	private Bundle lastFacebookPost() {
		List<Bundle> posts = Request.getPosts();
		// Posts pile up in a static list across tests, so the last one, not the first, belongs to
		// this test. Throws if nothing was posted.
		return posts.get(posts.size() - 1);
	}

	@Test
	public void facebookSignsInAsksToPublishAndPostsTheLevelForCoins() {
		// The session and publish permission are granted at once here, so one tap signs in and
		// posts.
		play();
		share(R.id.ivFbShare);
		assertEquals("Posted on Facebook has been finished", toast());
		assertEquals(20, coins());
		assertTrue(store().isThisLevelSharedOnFb(0));
		assertTrue(lastFacebookPost().getString("name").startsWith(
				"Guess 3 letters word from " + boardLetters()));
		assertNotNull(lastFacebookPost().getParcelable("picture"));
		share(0);
		// A level already shared on Facebook disables only the Facebook button.
		assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.ivFbShare).isEnabled());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.ivTwShare).isEnabled());
	}

	@Test
	public void theCompletionScreenBragsOnFacebookWithoutCoins() {
		play();
		// The session is opened with publish_actions ahead of time, so the brag can post at once.
		Session.openActiveSession(game, true, null).requestNewPublishPermissions(
				new Session.NewPermissionsRequest(game, Arrays.asList("publish_actions")));
		solve("SUN");
		game.findViewById(R.id.iv_fb_share).performClick();
		idle(100);
		assertEquals("Posted on Facebook :)", toast());
		assertTrue(lastFacebookPost().getString("name").startsWith("I solved it ! Can you ?"));
		assertEquals(20, coins());
		// The level is not marked as shared on Facebook, so the brag counts as no level share.
		assertFalse(store().isThisLevelSharedOnFb(0));
	}

	@Test
	public void googlePlusSignsInAndGreets() {
		play();
		share(R.id.ivGplusShare);
		ShadowActivity.IntentForResult signIn;
		// Skips other activities started for result until the sign-in screen. Throws
		// NullPointerException if none was started.
		do {
			signIn = shadowOf(game).getNextStartedActivityForResult();
		} while (!ConnectionResult.ACTION_SIGN_IN.equals(signIn.intent.getAction()));
		// The code the app passed to startResolutionForResult, which the stub forwards unchanged.
		assertEquals(4, signIn.requestCode);
		shadowOf(game).receiveResult(signIn.intent, Activity.RESULT_OK, null);
		assertEquals("Stand-in Player welcome in google plus", toast());
		controller.pause().stop().destroy();
		play();
		// Clears the first greeting, so the check below sees a toast from the second screen. That
		// toast comes from the sign-in kept in preferences, with no sign-in screen.
		ShadowToast.reset();
		share(R.id.ivGplusShare);
		assertEquals("Stand-in Player welcome in google plus", toast());
	}

	private void waitForTwitterFailure() throws Exception {
		// Twitter replies come over HTTP, so the failure toast is polled for instead of checked
		// after idle.
		waitFor(() -> toast() != null && toast().startsWith("Couldn't share on Twitter."));
	}

	/** Shares on Twitter while signed out, and follows the sign-in page back to the game. */
	private void shareOnTwitterAndSignIn() throws Exception {
		share(R.id.ivTwShare);
		// A one-element array lets the lambda hand back the started intent, since a lambda may
		// only capture effectively final locals.
		final Intent[] browser = new Intent[1];
		waitFor(() -> (browser[0] = shadowOf(game).getNextStartedActivity()) != null);
		HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
		// The redirect is read from its Location header instead of followed. That header is the
		// app's OAuth callback.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		assertTrue(callback.startsWith("oauth://com.rallevex.whatitsay.Twitter_oAuth?"));
		// Delivers the callback to the game activity as a new intent, as the browser would on its
		// way back.
		controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
	}

	@Test
	public void twitterSignsInPostsTheLevelThenPostsAtOnce() throws Exception {
		startTwitterServer();
		play();
		String letters = boardLetters();
		shareOnTwitterAndSignIn();
		waitFor(() -> store().isThisLevelSharedOnTwitter(0));
		assertEquals(20, coins());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("TWITTER_IS_LOGGED_IN", false));
		assertTrue(twitter.getStatuses().get(0).startsWith("Guess 3 letters word from " + letters));

		solve("SUN");
		game.findViewById(R.id.iv_twitter_share).performClick();
		waitFor(() -> "Shared on Twitter :) ".equals(toast()));
		assertTrue(twitter.getStatuses().get(1).startsWith("I solved it ! Can you ?"));
		assertEquals(40, coins());

		continueToNextLevel();
		share(R.id.ivTwShare);
		waitFor(() -> coins() == 60);
		assertTrue(store().isThisLevelSharedOnTwitter(1));
		assertTrue(twitter.getStatuses().get(2).startsWith("Guess 4 letters word from "));
	}

	@Test
	public void aSharedListThatCannotBeReadAfterTheSignInPostSaysSo() throws Exception {
		startTwitterServer();
		Context app = RuntimeEnvironment.getApplication();
		// Writes "none" into the game data's list of Twitter-shared levels, so the share fails at
		// the step that reads that list after sign-in.
		app.getSharedPreferences(app.getString(R.string.app_name) + "_game_data", 0).edit()
				.putString("tw_shared_levels", "none").commit();
		play();
		shareOnTwitterAndSignIn();
		waitForTwitterFailure();
	}

	@Test
	public void aSignedOutShareWithTheServerDownFails() throws Exception {
		startTwitterServer();
		// Stopped right after start: the properties point at a port where nothing now listens.
		twitter.stop();
		play();
		share(R.id.ivTwShare);
		waitForTwitterFailure();
	}

	@Test
	public void aSignedInShareWithTheServerDownFails() throws Exception {
		startTwitterServer();
		twitter.stop();
		// The stored login lets the app skip sign-in and post at once. The failed post must give
		// no coins and mark no level.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("TWITTER_IS_LOGGED_IN", true).putString("TWITTER_OAUTH_TOKEN", "token")
				.putString("TWITTER_OAUTH_TOKEN_SECRET", "secret").commit();
		play();
		share(R.id.ivTwShare);
		waitForTwitterFailure();
		assertEquals(0, coins());
		assertFalse(store().isThisLevelSharedOnTwitter(0));
	}

	@Test
	public void aLevelSharedOnBothNetworksOpensNoDialog() throws Exception {
		store().saveThisLevelAsFbShared(0);
		store().saveThisLevelAsTwitterShared(0);
		play();
		share(0);
		assertEquals("You have already shared this level on facebook and twitter.", toast());
		// Null shows that no dialog was made at all in this test.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
