package com.dravelia.geoiknow;

import android.view.View;

/**
 * The news button: opens the news.
 */
final class NewsClickListener implements View.OnClickListener {
	private MainScreen mainScreen;

	NewsClickListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		mainScreen.openNews();
	}
}
