/*
 * Stand-in for the Chartboost ad SDK: no ad network is reached and nothing is shown. It counts
 * and logs the interstitials asked for. No interstitial is ever on screen, so back is never taken.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {

	private static int interstitialsAsked = 0;

	public static int getInterstitialsAsked() {
		return interstitialsAsked;
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static boolean onBackPressed() {
		return false;
	}

	public static void showInterstitial(String location) {
		interstitialsAsked++;
		Log.i("Chartboost", "interstitial " + interstitialsAsked + " asked for at " + location);
	}
}
