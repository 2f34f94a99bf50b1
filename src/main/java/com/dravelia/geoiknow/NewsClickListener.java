package com.dravelia.geoiknow;

import android.content.DialogInterface;
import android.view.View;

/**
 * The news button and News on the about dialog: open the news.
 */
final class NewsClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private MainScreen mainScreen;

	NewsClickListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		mainScreen.openNews();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainScreen.openNews();
	}
}
