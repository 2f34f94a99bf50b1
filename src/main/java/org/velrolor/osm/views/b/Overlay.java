package org.velrolor.osm.views.b;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.velrolor.osm.views.OpenStreetMapView;

/**
 * Base of the layers drawn over the map tiles.
 */
public abstract class Overlay {

	/** Draws this layer on the map's canvas. */
	protected abstract void onDraw(Canvas canvas, OpenStreetMapView mapView);

	/** The map view draws each layer through this, after the tiles. */
	public final void draw(final Canvas canvas, final OpenStreetMapView mapView) {
		onDraw(canvas, mapView);
	}

	/** A touch event on the map; true consumes it. */
	public boolean onTouchEvent(final MotionEvent event, final OpenStreetMapView mapView) {
		return false;
	}

	/** A trackball event on the map; true consumes it. */
	public boolean onTrackballEvent(final MotionEvent event, final OpenStreetMapView mapView) {
		return false;
	}
}
