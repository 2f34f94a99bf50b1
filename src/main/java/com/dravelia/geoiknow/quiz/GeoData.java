package com.dravelia.geoiknow.quiz;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place to ask for: a city (kindof 0, shown by a marker) or a region (kindof above 0, shown by
 * its outline in kml). A larger dot size is a better known, easier place.
 */
@DatabaseTable(tableName = "geodata")
public final class GeoData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private String name;
	@DatabaseField
	private int kindof;
	@DatabaseField
	private float lat;
	@DatabaseField
	private float lon;
	@DatabaseField(index = true)
	private int dotsize = 1;
	/**
	 * Outline: a 7-character prefix on the first line, then one encoded Double[] of alternating
	 * lon, lat per line.
	 */
	@DatabaseField(dataType = DataType.LONG_STRING)
	String kml;
	@DatabaseField(foreign = true)
	private AdminAreaData adminarea;
	@DatabaseField(foreign = true)
	private CountryData country;

	GeoData() {
	}

	GeoData(final String name, final CountryData country, final AdminAreaData adminarea) {
		this.name = name;
		this.country = country;
		this.adminarea = adminarea;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getKindof() {
		return kindof;
	}

	public void setKindof(final int kindof) {
		this.kindof = kindof;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(final float lat) {
		this.lat = lat;
	}

	public float getLon() {
		return lon;
	}

	public void setLon(final float lon) {
		this.lon = lon;
	}

	public int getDotsize() {
		return dotsize;
	}

	public void setDotsize(final int dotsize) {
		this.dotsize = dotsize;
	}

	public String getKml() {
		return kml;
	}

	public AdminAreaData getAdminarea() {
		return adminarea;
	}
}
