/*
 * Caches the application object and the default shared preferences in onCreate for every subclass.
 * Both fields stay null until super.onCreate has run, so a subclass must call it before reading
 * them.
 */
package com.rallevex.whatitsay.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.rallevex.whatitsay.WhatItSayApplication;

/**
 * Gives every screen the application object and the default shared preferences.
 */
public class BaseActivity extends FragmentActivity {

	protected WhatItSayApplication application;
	protected SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (WhatItSayApplication) getApplication();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
	}
}
