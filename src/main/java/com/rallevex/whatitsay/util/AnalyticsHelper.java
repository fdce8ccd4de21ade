/*
 * Holds one shared analytics tracker. getInstance lazily creates the single helper. initialize
 * must run with a Context before sendScreenName or sendEvent, because the tracker field stays null
 * until then. The send methods build hits and pass them to that tracker.
 */
package com.rallevex.whatitsay.util;

import android.content.Context;

import com.rallevex.whatitsay.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class AnalyticsHelper {
	
	private static final String TAG = AnalyticsHelper.class.getName();
	
	private Tracker tracker;
	private static AnalyticsHelper helper;
	
	private AnalyticsHelper(){
		//intentionally empty block
	}
	
	public void initialize(Context context){
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		// The tracking id is read from a string resource, and each initialize call replaces any
		// earlier tracker with a new one.
		tracker = analytics.newTracker(context.getString(R.string.ga_trackingId));
	}
	
	public static AnalyticsHelper getInstance(){
		if(helper == null){
			helper = new AnalyticsHelper();
		}
		return helper;
	}
	
	public void sendScreenName(String screenName  ){
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	public void sendEvent(String value){
		Map<String, String> event  = new HitBuilders.EventBuilder()
		.setCategory(null)
		.setAction(null)
		.setLabel(null)
		.build();
		
		tracker.send(event);
	} 

	
}
