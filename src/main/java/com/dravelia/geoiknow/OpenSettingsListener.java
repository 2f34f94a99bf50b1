/*
 * Opens the preferences screen with a plain startActivity, so no result comes back to the start
 * screen.
 */
package com.dravelia.geoiknow;

import android.content.Intent;
import android.view.View;

/**
 * Settings: opens the preferences.
 */
final class OpenSettingsListener implements View.OnClickListener {
	private MainScreen mainScreen;

	OpenSettingsListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		mainScreen.startActivity(new Intent(mainScreen, MainPreferences.class));
	}
}
