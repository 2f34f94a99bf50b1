package com.dravelia.geoiknow;

import android.os.Handler;
import android.os.Message;

import org.velrolor.osm.views.OpenStreetMapView;

/**
 * Drives the quiz screen: 2 is a clock tick, 3 a score change, and the map's tile message redraws
 * the map.
 */
final class MainAHandler extends Handler {
	private MainA activity;

	MainAHandler(MainA activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				this.activity.game.tick();
				this.activity.updateTimerText();
				break;
			case 3:
				this.activity.updateScoreText();
				break;
			case OpenStreetMapView.TILE_LOADED:
				this.activity.mapView.invalidate();
				break;
			default:
				break;
		}
	}
}
