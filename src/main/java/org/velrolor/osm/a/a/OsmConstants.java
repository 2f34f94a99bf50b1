package org.velrolor.osm.a.a;

/**
 * Constants of the map library: the tag used for logging, loggers and wake locks.
 */
public interface OsmConstants {
	public static final String LOG_TAG = "GeoQuiz";
}
