package org.velrolor.osm.util;

/**
 * A rectangle of latitudes and longitudes, in degrees.
 */
public final class BoundingBox {
	public final double north;
	public final double east;
	public final double south;
	public final double west;

	public BoundingBox(final double north, final double east, final double south, final double west) {
		this.north = north;
		this.east = east;
		this.south = south;
		this.west = west;
	}
}
