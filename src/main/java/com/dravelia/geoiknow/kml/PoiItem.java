package com.dravelia.geoiknow.kml;

import com.dravelia.geoiknow.R;

import org.velrolor.osm.a.b;

public final class PoiItem {


	public PoiItem()
	{
		this(null);
	}

	public PoiItem(b loc)
	{
		this.location=loc;
		this.iconResId = R.drawable.poiyellow;
		
	}

	public b location;
	public int iconResId;
}
