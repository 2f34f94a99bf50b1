package org.velrolor.osm.a;

/**
 * A geographic point held in microdegrees.
 */
public final class GeoPointE6 {
	private final int latE6;
	private final int lonE6;

	public GeoPointE6(final int latE6, final int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	/** Longitude in degrees. */
	public double getLongitude() {
		return lonE6 / 1E6;
	}

	/** Latitude in degrees. */
	public double getLatitude() {
		return latE6 / 1E6;
	}
}
