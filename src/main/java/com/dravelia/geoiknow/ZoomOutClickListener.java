package com.dravelia.geoiknow;

import android.view.View;

/**
 * Zooms the map out by one level.
 */
final class ZoomOutClickListener implements View.OnClickListener {
	private MainA activity;

	ZoomOutClickListener(MainA activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.mapView.setZoomLevel(activity.mapView.getZoomLevel() - 1);
		activity.updateInfoText();
	}
}
