/*
 * Scale table shared with implementers; grid-scheme tile code reads it at index zoom minus seven.
 */
package org.velrolor.osm.views.tiles.constants;

public interface ZoomLevels {
	public final static int[] zoomScales = {2, 5, 10, 25, 50, 100, 200, 500, 1000, 2000, 4000};
}
