package org.velrolor.osm.views.b;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.velrolor.osm.views.OpenStreetMapView;

/**
 * Base of the layers drawn over the map tiles.
 */
public abstract class a {

	/** Draws this layer on the map's canvas. */
	protected abstract void a(Canvas canvas, OpenStreetMapView mapView);

	/** The map view draws each layer through this, after the tiles. */
	public final void c(final Canvas canvas, final OpenStreetMapView mapView) {
		a(canvas, mapView);
	}

	/** A touch event on the map; true consumes it. */
	public boolean a(final MotionEvent event, final OpenStreetMapView mapView) {
		return false;
	}

	/** A trackball event on the map; true consumes it. */
	public boolean b(final MotionEvent event, final OpenStreetMapView mapView) {
		return false;
	}
}
