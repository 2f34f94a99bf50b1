package com.dravelia.geoiknow;

import android.content.DialogInterface;

/**
 * Close on the four error dialogs: leaves the app.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private MainScreen mainScreen;

	ExitConfirmListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		mainScreen.finish();
	}
}
