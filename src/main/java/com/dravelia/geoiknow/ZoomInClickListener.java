package com.dravelia.geoiknow;

import android.view.View;

/**
 * Zooms the map in by one level.
 */
final class ZoomInClickListener implements View.OnClickListener {
	private MainA activity;

	ZoomInClickListener(MainA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mapView.setZoomLevel(activity.mapView.getZoomLevel() + 1);
		activity.updateInfoText();
	}
}
