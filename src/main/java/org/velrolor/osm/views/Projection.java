package org.velrolor.osm.views;

import android.graphics.Path;
import android.graphics.Point;

import com.dravelia.geoiknow.quiz.GeoPoint;

import java.util.List;

import org.velrolor.osm.a.GeoPointE6;
import org.velrolor.osm.util.PixelPoint;
import org.velrolor.osm.views.tiles.TileProjection;

/**
 * Projects geographic points onto the screen pixels of a map view, at its current centre, zoom and
 * size.
 */
public final class Projection {
	private final OpenStreetMapView view;

	Projection(final OpenStreetMapView view) {
		this.view = view;
	}

	/** The screen pixel of the point, written into out. */
	public Point toPixels(final GeoPointE6 point, final Point out) {
		return toScreen(point.getLatitude(), point.getLongitude(), out);
	}

	/**
	 * The path through the points in screen pixels. offset is set to the origin's screen pixel at
	 * this moment, so a later draw can shift the path by how far the origin has moved since.
	 */
	public Path toPath(final List<GeoPoint> points, final Point offset, final GeoPointE6 origin) {
		toPixels(origin, offset);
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
		final PixelPoint world = TileProjection.latLonToPixel(lat, lon, view.getZoomLevel());
		final PixelPoint center = view.centerPixel();
		out.set(world.x - center.x + view.getWidth() / 2, world.y - center.y + view.getHeight() / 2);
		return out;
	}
}
