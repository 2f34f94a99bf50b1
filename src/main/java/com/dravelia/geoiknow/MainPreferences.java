package com.dravelia.geoiknow;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings: difficulty, seconds and number of questions, and the game and screen options.
 */
public class MainPreferences extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
