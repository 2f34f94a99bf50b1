/*
 * Draws polylines as yellow, anti-aliased 2 px stroked paths over the map. Paths are built by
 * projecting each polyline's points against a fixed origin and offset, and they are rebuilt only
 * when the zoom level changes. Between rebuilds, each draw translates the canvas by the origin's
 * current pixel position minus offset, so the cached paths follow panning. setPolygons does not
 * rebuild by itself; a new list shows after the next zoom change or buildPaths call.
 */
package com.dravelia.geoiknow.a;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.dravelia.geoiknow.quiz.Polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velrolor.osm.a.GeoPointE6;
import org.velrolor.osm.views.OpenStreetMapView;
import org.velrolor.osm.views.Projection;
import org.velrolor.osm.views.b.Overlay;

public final class PolygonOverlay extends Overlay {
	private List paths = new ArrayList();
	private List polygons = null;
	private Point offset;
	private GeoPointE6 origin;
	private int zoom;
	private Paint paint;

	public PolygonOverlay() {
		polygons = null;
		offset = new Point();
		origin = new GeoPointE6(0, 0);
		// Starts at -1 so the first onDraw sees a changed zoom and builds the paths.
		zoom = -1;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.YELLOW);
	}

	public final void setPolygons(List list) {
		polygons = list;
	}

	public final void buildPaths(OpenStreetMapView mapview) {
		paths.clear();

		if (polygons != null) {
			Projection projection = mapview.getProjection();

			Polyline polyline;
			// A polyline with null points is projected as an empty list, so paths keeps one entry
			// per polyline.
			for (Iterator iterator = polygons.iterator(); iterator.hasNext(); paths
					.add(projection.toPath(
							polyline.points == null ? new ArrayList(0)
									: polyline.points, offset, origin)))
				polyline = (Polyline) iterator.next();
		}
	}

	@Override
	protected final void onDraw(Canvas canvas, OpenStreetMapView mapview) {
		if (zoom != mapview.getZoomLevel()) {
			zoom = mapview.getZoomLevel();
			buildPaths(mapview);
		}

		for (Iterator iterator = paths.iterator(); iterator.hasNext();) {
			Path path = (Path) iterator.next();
			Projection projection = mapview.getProjection();
			Point point = new Point();
			projection.toPixels(origin, point);

			// When the origin's pixel position differs from offset, the canvas is shifted by that
			// difference for this path only; save and restore keep the shift from reaching other
			// draws.
			if (point.x != offset.x || point.y != offset.y) {
				canvas.save();
				canvas.translate(point.x - offset.x, point.y - offset.y);
				canvas.drawPath(path, paint);
				canvas.restore();
			} else {
				canvas.drawPath(path, paint);
			}
		}
	}
}
