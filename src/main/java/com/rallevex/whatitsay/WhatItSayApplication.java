package com.rallevex.whatitsay;

import android.app.Application;
import android.preference.PreferenceManager;

import com.rallevex.whatitsay.util.TwitterUtil;

/**
 * Holds the one TwitterUtil of the app. The Twitter sign-in state lives in the default shared
 * preferences, where GameActivity stores it after the OAuth callback.
 */
public class WhatItSayApplication extends Application {

	private TwitterUtil twitterUtil;

	public boolean isLoggedInTwitter() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"TWITTER_IS_LOGGED_IN", false);
	}

	public TwitterUtil getTwitterUtil() {
		if (twitterUtil == null) {
			twitterUtil = new TwitterUtil(this);
		}
		return twitterUtil;
	}
}
