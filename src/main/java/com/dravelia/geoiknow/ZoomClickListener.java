package com.dravelia.geoiknow;

import android.view.View;

/**
 * Zooms the map in or out by its step of levels.
 */
final class ZoomClickListener implements View.OnClickListener {
	private MainA activity;
	private int step;

	ZoomClickListener(MainA activity, int step) {
		this.activity = activity;
		this.step = step;
	}

	@Override
	public void onClick(View v) {
		activity.mapView.setZoomLevel(activity.mapView.getZoomLevel() + step);
		activity.updateInfoText();
	}
}
