package com.dravelia.geoiknow;

/**
 * Close on an error dialog: leaves the app.
 */
final class ExitAlertListener extends ExitConfirmListener {

	ExitAlertListener(MainScreen mainScreen) {
		super(mainScreen);
	}
}
