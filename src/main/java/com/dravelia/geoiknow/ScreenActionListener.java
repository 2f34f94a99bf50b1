package com.dravelia.geoiknow;

import android.view.View;

/**
 * The news button: opens the news.
 */
final class ScreenActionListener implements View.OnClickListener {
	private MainScreen mainScreen;

	ScreenActionListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		mainScreen.openNews();
	}
}
