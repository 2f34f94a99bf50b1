/*
 * An ORMLite row of the adminarea table; the empty constructor lets the library build rows it
 * reads.
 */
package com.dravelia.geoiknow.quiz;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An administrative area (state, province, region) that cities belong to. */
@DatabaseTable(tableName = "adminarea")
public final class AdminAreaData {
	@DatabaseField(generatedId = true)
	private int id;
	/**
	 * Indexed because DatabaseHelper looks areas up by name.
	 */
	@DatabaseField(index = true)
	private String name;

	AdminAreaData() {
	}

	AdminAreaData(final String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
