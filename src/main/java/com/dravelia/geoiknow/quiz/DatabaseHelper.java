package com.dravelia.geoiknow.quiz;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dravelia.geoiknow.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.List;

/**
 * The quiz database: places with their countries and admin areas, and the hall of fame. On first
 * creation it is filled from the places file in res/raw.
 */
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper implements org.velrolor.osm.a.a.OsmConstants {
	private static final String DATABASE_NAME = "geoquiz.db";
	private static final int DATABASE_VERSION = 1;
	/** The 7 characters before the first outline line of a region's kml. */
	private static final String KML_PREFIX = "coords:";
	private final Context context;

	public DatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, CountryData.class);
			TableUtils.createTable(connectionSource, AdminAreaData.class);
			TableUtils.createTable(connectionSource, GeoData.class);
			TableUtils.createTable(connectionSource, HofData.class);
			loadPlaces();
		} catch (final SQLException e) {
			Log.e(LOG_TAG, "DatabaseHelper.onCreate", e);
		} catch (final IOException e) {
			Log.e(LOG_TAG, "DatabaseHelper.onCreate", e);
		}
	}

	/** Version 1 is the only one, so there is nothing to upgrade. */
	@Override
	public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion,
			final int newVersion) {
	}

	/**
	 * Reads the places file: one place a line, as kindof;name;admin area;country;lat;lon;dot size,
	 * then for a region one field per outline part, each alternating lon and lat.
	 */
	private void loadPlaces() throws IOException, SQLException {
		final Dao<AdminAreaData, Integer> adminAreaDao = getAdminAreaDataDao();
		final Dao<CountryData, Integer> countryDao = getCountryDataDao();
		final Dao<GeoData, Integer> geoDataDao = getGeoDataDao();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(R.raw.places), "UTF-8"));
		try {
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				final String[] field = line.split(";");
				final AdminAreaData adminArea = field[2].length() == 0 ? null
						: getAdminArea(adminAreaDao, field[2], false);
				final GeoData place = new GeoData(field[1], getCountry(countryDao, field[3], false), adminArea);
				place.setKindof(Integer.parseInt(field[0]));
				place.setLat(Float.parseFloat(field[4]));
				place.setLon(Float.parseFloat(field[5]));
				place.setDotsize(Integer.parseInt(field[6]));
				if (field.length > 7) {
					final StringBuilder kml = new StringBuilder(KML_PREFIX);
					for (int part = 7; part < field.length; part++) {
						final String[] number = field[part].trim().split(" +");
						final Double[] outline = new Double[number.length];
						for (int i = 0; i < number.length; i++) {
							outline[i] = Double.valueOf(number[i]);
						}
						kml.append(BinLoader.encode(outline)).append('\n');
					}
					place.kml = kml.toString();
				}
				geoDataDao.create(place);
			}
		} finally {
			reader.close();
		}
	}

	public Dao<GeoData, Integer> getGeoDataDao() throws SQLException {
		return getDao(GeoData.class);
	}

	public Dao<AdminAreaData, Integer> getAdminAreaDataDao() throws SQLException {
		return getDao(AdminAreaData.class);
	}

	public Dao<CountryData, Integer> getCountryDataDao() throws SQLException {
		return getDao(CountryData.class);
	}

	public Dao<HofData, Integer> getHofDataDao() throws SQLException {
		return getDao(HofData.class);
	}

	public GeoData getGeoDataById(final Dao<GeoData, Integer> dao, final int id) throws SQLException {
		return dao.queryForId(id);
	}

	public AdminAreaData getAdminAreaDataById(final Dao<AdminAreaData, Integer> dao, final int id)
			throws SQLException {
		return dao.queryForId(id);
	}

	/** Places of dot size 4 and 5. */
	public List<GeoData> getEasyGeoData(final Dao<GeoData, Integer> dao) throws SQLException {
		return getGeoDataFromDotsize(dao, 4);
	}

	/** Places of dot size 3 and up. */
	public List<GeoData> getNormalGeoData(final Dao<GeoData, Integer> dao) throws SQLException {
		return getGeoDataFromDotsize(dao, 3);
	}

	/** Places of dot size 2 and up. */
	public List<GeoData> getHardGeoData(final Dao<GeoData, Integer> dao) throws SQLException {
		return getGeoDataFromDotsize(dao, 2);
	}

	/** Every place. */
	public List<GeoData> getExtremeGeoData(final Dao<GeoData, Integer> dao) throws SQLException {
		return getGeoDataFromDotsize(dao, 1);
	}

	private List<GeoData> getGeoDataFromDotsize(final Dao<GeoData, Integer> dao, final int smallest)
			throws SQLException {
		return dao.queryBuilder().where().ge("dotsize", new SelectArg(smallest)).query();
	}

	/** The ten rows of one difficulty, duration and question count, best first, in a list the caller may change. */
	public List<HofData> getHof(final Dao<HofData, Integer> dao, final int difficulty, final int duration,
			final int maxq) throws SQLException {
		return dao.queryBuilder().orderBy("score", false).orderBy("id", true).where()
				.eq("difficulty", new SelectArg(difficulty)).and().eq("duration", new SelectArg(duration)).and()
				.eq("maxq", new SelectArg(maxq)).query();
	}

	public List<HofData> getHofById(final Dao<HofData, Integer> dao, final int id) throws SQLException {
		return dao.queryBuilder().where().eq("id", new SelectArg(id)).query();
	}

	/** The country of that name; when absent, null if lookupOnly, else a new one. */
	public CountryData getCountry(final Dao<CountryData, Integer> dao, final String name, final boolean lookupOnly)
			throws SQLException {
		return getByName(dao, name, lookupOnly ? null : new CountryData(name));
	}

	/** The admin area of that name; when absent, null if lookupOnly, else a new one. */
	public AdminAreaData getAdminArea(final Dao<AdminAreaData, Integer> dao, final String name,
			final boolean lookupOnly) throws SQLException {
		return getByName(dao, name, lookupOnly ? null : new AdminAreaData(name));
	}

	/** The row of that name; when absent, the given new row stored, or null when none is given. */
	private static <T> T getByName(final Dao<T, Integer> dao, final String name, final T absent)
			throws SQLException {
		final List<T> found = dao.queryBuilder().where().eq("name", new SelectArg(name)).query();
		if (!found.isEmpty()) {
			return found.get(0);
		}
		if (absent != null) {
			dao.create(absent);
		}
		return absent;
	}

	/**
	 * The place of that name in that country and admin area; when absent, null if lookupOnly, else
	 * a new one.
	 */
	public GeoData getGeoData(final Dao<GeoData, Integer> dao, final String name, final CountryData country,
			final AdminAreaData adminArea, final boolean lookupOnly) throws SQLException {
		if (country != null && adminArea != null) {
			final List<GeoData> found = dao.queryBuilder().where().eq("name", new SelectArg(name)).and()
					.eq("country_id", new SelectArg(country)).and().eq("adminarea_id", new SelectArg(adminArea))
					.query();
			if (!found.isEmpty()) {
				return found.get(0);
			}
		}
		if (lookupOnly) {
			return null;
		}
		final GeoData place = new GeoData(name, country, adminArea);
		dao.create(place);
		return place;
	}
}
