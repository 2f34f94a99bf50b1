package com.dravelia.geoiknow;

import android.content.DialogInterface;

/**
 * Close on an error dialog: leaves the app.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {
	private MainScreen mainScreen;

	ExitConfirmListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainScreen.finish();
	}
}
