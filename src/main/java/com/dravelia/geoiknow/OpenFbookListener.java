package com.dravelia.geoiknow;

import android.view.View;

/**
 * The share button: opens its page in the browser.
 */
final class OpenFbookListener implements View.OnClickListener {
	private MainScreen mainScreen;

	OpenFbookListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		mainScreen.openUrl(mainScreen.getString(R.string.fbook_url));
	}
}
