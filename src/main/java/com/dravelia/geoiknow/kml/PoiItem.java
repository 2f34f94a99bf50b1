/*
 * Mutable holder pairing a map location with an icon drawable resource id that defaults to
 * poiyellow. The no-argument constructor leaves the location null.
 */
package com.dravelia.geoiknow.kml;

import com.dravelia.geoiknow.R;

import org.velrolor.osm.a.GeoPointE6;

public final class PoiItem {


	public PoiItem()
	{
		this(null);
	}

	public PoiItem(GeoPointE6 loc)
	{
		this.location=loc;
		this.iconResId = R.drawable.poiyellow;
		
	}

	public GeoPointE6 location;
	public int iconResId;
}
