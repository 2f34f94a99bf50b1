package org.velrolor.osm.a.a;

/**
 * Constants of the map library: the tag used for logging, loggers and wake locks.
 */
public interface a {
	public static final String m = "GeoQuiz";
}
