package com.dravelia.geoiknow.quiz;

import java.util.List;

// Outline of a place, built from the coordinates stored in its kml.
public final class Polyline {
  /**
   * Null until the first vertex is added; then holds GeoPoint vertices in order.
   */
  public List points = null;
  private String name = "";
  public GeoPoint vertex;

  @Override
  public String toString() {
    return 0 + ": " + (name == null ? "<None>" : name);
  }
}
