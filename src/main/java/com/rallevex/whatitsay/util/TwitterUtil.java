package com.rallevex.whatitsay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * One Twitter client for the app. It signs with the app's consumer key and, once the user has
 * signed in, with the access token stored in the default shared preferences. The client keeps
 * the access token it gets from getOAuthAccessToken, so it can post right after the sign-in.
 */
public class TwitterUtil {

	public static final String TWITTER_CALLBACK_URL = "oauth://com.rallevex.whatitsay.Twitter_oAuth";
	private static final String TWITTER_CONSUMER_KEY = "whatitsay-consumer-key";
	private static final String TWITTER_CONSUMER_SECRET = "whatitsay-consumer-secret";

	private Context mContext;
	private Twitter twitter;
	private RequestToken requestToken;

	public TwitterUtil(Context context) {
		mContext = context;
	}

	public Twitter getTwitter() {
		if (twitter == null) {
			ConfigurationBuilder builder = new ConfigurationBuilder()
					.setOAuthConsumerKey(TWITTER_CONSUMER_KEY)
					.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			if (sp.getBoolean("TWITTER_IS_LOGGED_IN", false)) {
				builder.setOAuthAccessToken(sp.getString("TWITTER_OAUTH_TOKEN", null))
						.setOAuthAccessTokenSecret(sp.getString("TWITTER_OAUTH_TOKEN_SECRET", null));
			}
			twitter = new TwitterFactory(builder.build()).getInstance();
		}
		return twitter;
	}

	/**
	 * Asks once; the sign-in page and the access token exchange both use this same token. Null
	 * when the request fails.
	 */
	public RequestToken getRequestToken() {
		if (requestToken == null) {
			try {
				requestToken = getTwitter().getOAuthRequestToken(TWITTER_CALLBACK_URL);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		return requestToken;
	}
}
