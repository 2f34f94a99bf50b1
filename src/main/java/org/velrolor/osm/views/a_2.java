package org.velrolor.osm.views;

import android.graphics.Path;
import android.graphics.Point;

import com.dravelia.geoiknow.quiz.GeoPoint;

import java.util.List;

import org.velrolor.osm.a.b;
import org.velrolor.osm.util.PixelPoint;
import org.velrolor.osm.views.tiles.TileProjection;

/**
 * Projects geographic points onto the screen pixels of a map view, at its current centre, zoom and
 * size.
 */
public final class a_2 {
	private final OpenStreetMapView view;

	a_2(final OpenStreetMapView view) {
		this.view = view;
	}

	/** The screen pixel of the point, written into out. */
	public Point a(final b point, final Point out) {
		return toScreen(point.d(), point.c(), out);
	}

	/**
	 * The path through the points in screen pixels. offset is set to the origin's screen pixel at
	 * this moment, so a later draw can shift the path by how far the origin has moved since.
	 */
	public Path a(final List<GeoPoint> points, final Point offset, final b origin) {
		a(origin, offset);
		final Path path = new Path();
		final Point pixel = new Point();
		for (int i = 0; i < points.size(); i++) {
			final GeoPoint point = points.get(i);
			toScreen(point.lat, point.lon, pixel);
			if (i == 0) {
				path.moveTo(pixel.x, pixel.y);
			} else {
				path.lineTo(pixel.x, pixel.y);
			}
		}
		return path;
	}

	private Point toScreen(final double lat, final double lon, final Point out) {
		final PixelPoint world = TileProjection.latLonToPixel(lat, lon, view.h());
		final PixelPoint center = view.centerPixel();
		out.set(world.x - center.x + view.getWidth() / 2, world.y - center.y + view.getHeight() / 2);
		return out;
	}
}
