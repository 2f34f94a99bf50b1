package org.velrolor.osm.a;

/**
 * A geographic point held in microdegrees.
 */
public final class b {
	private final int latE6;
	private final int lonE6;

	public b(final int latE6, final int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	/** Longitude in degrees. */
	public double c() {
		return lonE6 / 1E6;
	}

	/** Latitude in degrees. */
	public double d() {
		return latE6 / 1E6;
	}
}
