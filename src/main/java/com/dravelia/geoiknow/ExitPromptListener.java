package com.dravelia.geoiknow;

/**
 * Close on an error dialog: leaves the app.
 */
final class ExitPromptListener extends ExitConfirmListener {

	ExitPromptListener(MainScreen mainScreen) {
		super(mainScreen);
	}
}
