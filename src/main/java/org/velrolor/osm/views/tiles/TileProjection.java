package org.velrolor.osm.views.tiles;

import com.dravelia.geoiknow.ReflectiveAdService;

import org.velrolor.osm.util.BoundingBox;
import org.velrolor.osm.util.PixelPoint;
import org.velrolor.osm.views.tiles.constants.ZoomLevels;

/**
 * Static helpers for converting between geographic coordinates, map pixels and tile indices.
 */
public final class TileProjection implements ZoomLevels {

	/**
	 * All tables are indexed by zoom 0 to 19; any other zoom throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final static double[] pixelsPerDegree = new double[20];
	private final static double[] pixelsPerRadian = new double[20];
	private final static PixelPoint[] tileCenters = new PixelPoint[20];
	private final static int[] zoomFactors = new int[20];
	static {
		// World width in pixels at zoom 0. It doubles each level: 512 at zoom 1, and 256 * 2^19 at
		// zoom 19.
		int mapSizePixels = 256;
		for (int i = 0; i <= 19; i++) {
			// equivalent to: = Math.pow(2, i + 8) / 360.0;
			pixelsPerDegree[i] = mapSizePixels / 360.0;

			pixelsPerRadian[i] = mapSizePixels / (2 * Math.PI);

			tileCenters[i] = new PixelPoint(mapSizePixels / 2, mapSizePixels / 2);

			zoomFactors[i] = mapSizePixels / 256;
			mapSizePixels *= 2;
		}
	}

	/**
	 * Projects degrees onto world pixels with spherical Mercator. Example: at zoom 0, (0, 0) gives
	 * (128, 128).
	 */
	public static PixelPoint latLonToPixel(final double aLat, final double aLon, final int zoom) {
		final PixelPoint result = new PixelPoint(0, 0);
		result.x = (int)Math.floor(tileCenters[zoom].x + pixelsPerDegree[zoom] * aLon);
		double sinLatitude = Math.sin(aLat * (Math.PI / 180));

		/*
		 * Do not allow lats that will project to infinity.
		 */
		if (sinLatitude > 0.9999)
			sinLatitude = 0.9999;
		if (sinLatitude < -0.9999)
			sinLatitude = -0.9999;

		double centerY = tileCenters[zoom].y;
		// The result is negated so that northern latitudes get a smaller y than the centre row.
		result.y = (int)Math.floor(centerY + 0.5 * Math.log((1 + sinLatitude) / (1 - sinLatitude)) * -1.0
				* pixelsPerRadian[zoom]);
		return result;
	}

	/**
	 * Shifts the given point by a pixel offset measured at the given zoom level.
	 *
	 * @param aTopLeftLat
	 * @param aTopLeftLon
	 * @param tileX horizontal pixel offset
	 * @param tileY vertical pixel offset
	 * @param zoom
	 * @return {longitude, latitude} of the shifted point in degrees
	 */
	public static double[] pixelToLatLon(final double aTopLeftLat, final double aTopLeftLon, final int tileX,
			final int tileY, final int zoom) {
		// Above zoom 21 the shift count is negative, and Java then uses only its low five bits.
		// tileX << levels overflows int once tileX reaches 2^(zoom + 10).
		final int levels = 21 - zoom;
		int latShift = 0;
		int lonShift = 0;
		double topLeftLon = aTopLeftLon;
		double topLeftLat = aTopLeftLat;
		topLeftLon = roundHalfUp(topLeftLon * 8.544565944705395E07 * Math.PI / 180 + (1 << 28));
		lonShift = tileX << levels;
		double x = topLeftLon + lonShift;
		x = roundHalfUp(x);
		x = (x - (1 << 28));
		x = x / 8.544565944705395E07;
		x = x * 180 / Math.PI;
		double y = topLeftLat;
		y = Math.log((1 + Math.sin(Math.PI * y / 180))
				/ (1 - Math.sin(y * Math.PI / 180)));
		y = roundHalfUp((1 << 28) - y * 8.544565944705395E07 / 2);
		latShift = tileY << levels;
		y = y + latShift;
		y = roundHalfUp(y);
		y = y - (1 << 28);
		y = y / 8.544565944705395E07;
		y = (Math.PI / 2 - 2 * Math.atan(Math.exp(y)));
		y = y * 180 / Math.PI;
		
		return new double[]{x, y};
	}
	
	/**
	 * Ties round up, also for negatives: 2.5 gives 3 and -2.5 gives -2.
	 */
	private static double roundHalfUp(final double x) {
		if(x - Math.floor(x) >= .5) {
			return Math.ceil(x);
		} else
			return Math.floor(x);
	}

	/**
	 * Converts lat/lon (in microdegrees) to tile indices
	 *
	 * @param aLat
	 * @param aLon
	 * @param zoom
	 * @param scheme
	 * @return (tileY, tileX)
	 */
	public static int[] latLonToTile(final int aLat, final int aLon, final int zoom, final int scheme) {
		// Example: 59330000 microdegrees becomes 59.33.
		final double lat = aLat / 1E6;
		final double lon = aLon / 1E6;
		int x, y;
		// In every branch x comes from latitude and y from longitude, and they are returned in
		// that order.
		if (scheme == 1) {
			final double n = Math.tan(Math.PI * lat / 180);
			x = (int)Math.floor((1.0 - (Math.log(1.0 / Math.cos(lat * Math.PI / 180) + n) / Math.PI)) 
					/ 2.0 * (1 << zoom));
			y = (int)Math.floor((lon + 180.0) / 360.0 * (1 << zoom));
		} 
		else if (scheme == 3) {
			final double[] meters = ReflectiveAdService.wgs84ToGrid(lat, lon);
			// Only zoom 7 to 17 is valid, matching the length of zoomScales. The int cast
			// truncates toward zero instead of flooring.
			x = (int) ((1 - meters[0] / 1000000) * zoomScales[zoom-7]);
			y = (int) (zoomScales[zoom-7] * (meters[1] / 1000000));
		} else {
			// Mercator projection on the ellipsoid
			final double n = lat * Math.PI / 180;
			// first eccentricity: sqrt(a^2 - b^2) / a
			double e = Math.sqrt(2.72335601265E11) / 6378137.0;
			final double temp = (0.5 * Math.log((1+Math.sin(n)) / (1-Math.sin(n))) - 
					e * Math.log((1+e*Math.sin(n))/(1-e*Math.sin(n))) / 2.0);
			double sizeOfTile = 1 << zoom;
			x = (int)Math.floor(sizeOfTile / 2.0 - temp * sizeOfTile / 2.0 / Math.PI);
			y = (int)Math.floor((lon + 180.0) / 360.0 * (1 << zoom));
		}
		return new int[]{x, y};
	}
	
	/**
	 * @param aTileXY (tileY, tileX)
	 * @param zoom
	 * @param scheme 
	 * @return a rectangular corresponding to the given tile xy
	 */
	public static BoundingBox tileBounds(final int[] aTileXY, final int zoom, final int scheme) {
		// Element 0 is the row and element 1 is the column.
		final int top = aTileXY[0];
		final int left = aTileXY[1];
		BoundingBox result;
		// Schemes 1 and the ellipsoid (2) take their latitudes from tileToLatitude, which tells
		// the two apart; the grid (3) has its own branch, as in latLonToTile.
		if (scheme != 3) {
			result = new BoundingBox(tileToLatitude(top, zoom, scheme), 
					tileToLongitude(left + 1, zoom), 
					tileToLatitude(top + 1, zoom, scheme), 
					tileToLongitude(left, zoom));
		} else {
			// Grid rows count from the bottom, hence zoomScales[zoom-7] - top - 1. The divisions
			// are integer divisions and truncate.
			double [] topLeft = ReflectiveAdService.gridToWgs84((zoomScales[zoom-7] - top - 1) * 1000000 / zoomScales[zoom-7],
					(left)*1000000 / zoomScales[zoom-7]);
			double [] bottomRight = ReflectiveAdService.gridToWgs84((zoomScales[zoom-7] - top - 1 + 1) * 1000000 / zoomScales[zoom-7],
					(left+1)*1000000 / zoomScales[zoom-7]);
			result = new BoundingBox(bottomRight[0], bottomRight[1], topLeft[0], topLeft[1]);
		}
		return result;
	}

	private static double tileToLongitude(final int aLeft, final int zoom) {
		// Example: at zoom 1, aLeft 0 gives -180 and aLeft 1 gives 0.
		return (aLeft / Math.pow(2.0, zoom) * 360.0 - 180.0);
	}

	private static double tileToLatitude(final int aTop, final int zoom, final int scheme) {
		if(scheme == 1) {
			final double n = Math.PI - (2.0 * Math.PI * aTop) / Math.pow(2.0, zoom);
			// Row 0 gives about 85.0511 degrees, the Web Mercator latitude limit.
			return (180.0 / Math.PI * Math.atan(0.5 * (Math.exp(n) - Math.exp(-n))));
		} else {
			// first eccentricity: sqrt(a^2 - b^2) / a
			double e = Math.sqrt(2.72335601265E11) / 6378137.0;
			int zoomSize = 1 << zoom;
			double r = zoomSize / (2 * Math.PI);
			// Row offset from the equator row; zoomSize / 2 is an integer division.
			double offset = aTop - zoomSize / 2;
			// The degree factors cancel, so phi stays in radians and serves as the first estimate.
			double phi = (2*Math.atan(Math.exp(offset/-r)) - Math.PI/2)*180/Math.PI/(180/Math.PI);
			// Each pass recomputes latitude from the previous estimate. The loop ends once two
			// successive values differ by less than 1E-7 radians.
			double result = 
					Math.asin(1 - (((1 + Math.sin(phi))*
							Math.pow((1 - Math.sin(phi)*e),e)) 
							/ 
							(Math.exp(2*offset/-r)*
									Math.pow((1 + Math.sin(phi)*e),e))));
			
			// iterate until the latitude converges
			while(Math.abs(phi - result) >= 1E-7) {
				phi = result;
				result = 
						Math.asin(1 - (((1 + Math.sin(phi))*
								Math.pow((1 - Math.sin(phi)*e),e)) 
								/ 
								(Math.exp(2*offset/-r)*
										Math.pow((1 + Math.sin(phi)*e),e))));
			}
			return 180 * result / Math.PI;
		}
	}
}
