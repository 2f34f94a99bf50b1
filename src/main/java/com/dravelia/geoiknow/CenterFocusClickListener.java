package com.dravelia.geoiknow;

import android.view.View;

/**
 * Centres the map on the question's point again.
 */
final class CenterFocusClickListener implements View.OnClickListener {
	private MainA activity;

	CenterFocusClickListener(MainA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mapView.setMapCenter(activity.game.latE6, activity.game.lonE6);
	}
}
