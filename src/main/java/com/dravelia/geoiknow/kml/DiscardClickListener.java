/*
 * Click handler for the discard button: it closes the PoiActivity without saving anything.
 */
package com.dravelia.geoiknow.kml;

import android.view.View;

final class DiscardClickListener implements View.OnClickListener {
	private PoiActivity activity;

	DiscardClickListener(PoiActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}

	
}
