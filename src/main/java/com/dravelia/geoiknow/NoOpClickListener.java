package com.dravelia.geoiknow;

import android.content.DialogInterface;

/**
 * Close on the about dialog: the dialog closes itself, nothing else happens.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
