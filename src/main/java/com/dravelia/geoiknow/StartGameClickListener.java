package com.dravelia.geoiknow;

import android.view.View;

/**
 * The share button: opens its page in the browser.
 */
final class StartGameClickListener implements View.OnClickListener {
	private MainScreen mainScreen;

	StartGameClickListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		mainScreen.openUrl(mainScreen.getString(R.string.fbook_url));
	}
}
