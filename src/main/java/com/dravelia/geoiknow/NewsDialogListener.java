package com.dravelia.geoiknow;

import android.content.DialogInterface;

/**
 * News on the about dialog: opens the news.
 */
final class NewsDialogListener implements DialogInterface.OnClickListener {
	private MainScreen mainScreen;

	NewsDialogListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainScreen.openNews();
	}
}
