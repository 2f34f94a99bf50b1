/*
 * Mutable latitude and longitude pair in degrees, with microdegree getters and two static helpers:
 * integer wrapping and a Mercator-style y value.
 */
package com.dravelia.geoiknow.quiz;

// Longitude/latitude pair in degrees.

public final class GeoPoint
{
  // wraps n into the range [0, m)
  public static int positiveMod(int n, int m) {
  	// Example: positiveMod(12, 5) is 2; positiveMod(-7, 5) adds 5 twice and gives 3; zero is
  	// returned unchanged.
  	if (n > 0) {
  		n %= m;
  	} else {
  		for (; n < 0; n += m) {
  		}
  	}
  	return n;
  }
  public double lat;

  public double lon;


  public GeoPoint() {
    this((byte)0);
  }
  public GeoPoint(final byte dummy) {
    this.lon = 0d;
    this.lat = 0d;
  }
  public int getLatE6() {
    // The cast truncates toward zero, so 1.5 degrees gives 1500000.
    return (int) (this.lat * 1e6);
  }
  public int getLonE6() {
    return (int) (this.lon * 1e6);
  }

  public static double mercatorY(final double latitudeDeg)
  {
    return Math.log(Math.tan(0.7853981852531433 + 0.01745329238474369 * latitudeDeg / 2.0));
  }

}
