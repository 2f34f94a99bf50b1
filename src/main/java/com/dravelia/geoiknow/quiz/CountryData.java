/*
 * An ORMLite row of the country table, found or created by name in DatabaseHelper; the empty
 * constructor serves the library.
 */
package com.dravelia.geoiknow.quiz;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A country that places belong to. */
@DatabaseTable(tableName = "country")
public final class CountryData {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(index = true)
	private String name;

	CountryData() {
	}

	CountryData(final String name) {
		this.name = name;
	}
}
