package com.dravelia.geoiknow.a;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.dravelia.geoiknow.quiz.Polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.velrolor.osm.a.b;
import org.velrolor.osm.views.OpenStreetMapView;
import org.velrolor.osm.views.a_2;
import org.velrolor.osm.views.b.a;

public final class PolygonOverlay extends a {
	private List paths = new ArrayList();
	private List polygons = null;
	private Point offset;
	private b origin;
	private int zoom;
	private Paint paint;

	public PolygonOverlay() {
		polygons = null;
		offset = new Point();
		origin = new b(0, 0);
		zoom = -1;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffffff00);
	}

	public final void setPolygons(List list) {
		polygons = list;
	}

	public final void buildPaths(OpenStreetMapView mapview) {
		paths.clear();

		if (polygons != null) {
			a_2 projection = mapview.d();

			Polyline polyline;
			for (Iterator iterator = polygons.iterator(); iterator.hasNext(); paths
					.add(projection.a(
							polyline.points == null ? new ArrayList(0)
									: polyline.points, offset, origin)))
				polyline = (Polyline) iterator.next();
		}
	}

	@Override
	protected final void a(Canvas canvas, OpenStreetMapView mapview) {
		if (zoom != mapview.h()) {
			zoom = mapview.h();
			buildPaths(mapview);
		}

		for (Iterator iterator = paths.iterator(); iterator.hasNext();) {
			Path path = (Path) iterator.next();
			a_2 projection = mapview.d();
			Point point = new Point();
			projection.a(origin, point);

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
