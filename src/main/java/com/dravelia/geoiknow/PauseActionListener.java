package com.dravelia.geoiknow;

import android.view.View;

/**
 * Zooms the map out by one level.
 */
final class PauseActionListener implements View.OnClickListener {
	private MainA activity;

	PauseActionListener(MainA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mapView.setZoomLevel(activity.mapView.getZoomLevel() - 1);
		activity.updateInfoText();
	}
}
