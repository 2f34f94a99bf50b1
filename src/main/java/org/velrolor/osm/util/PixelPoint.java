package org.velrolor.osm.util;

/**
 * A point in map pixels.
 */
public final class PixelPoint {
	public int x;
	public int y;

	public PixelPoint(final int x, final int y) {
		this.x = x;
		this.y = y;
	}
}
