package com.dravelia.geoiknow;

/**
 * Close on an error dialog: leaves the app.
 */
final class ExitDialogListener extends ExitConfirmListener {

	ExitDialogListener(MainScreen mainScreen) {
		super(mainScreen);
	}
}
