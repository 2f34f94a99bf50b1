/*
 * Save button handler. When PoiActivity found a geocoded address, it fetches the stored record for
 * the name, country and admin area, writes the kind, edited coordinates and chosen dot size, and
 * updates the record. If any name field is missing, it only shows a toast and leaves the screen
 * open; every other path finishes the activity.
 */
package com.dravelia.geoiknow.kml;

import android.view.View;
import android.widget.Toast;

import com.dravelia.geoiknow.R;
import com.dravelia.geoiknow.quiz.AdminAreaData;
import com.dravelia.geoiknow.quiz.CountryData;
import com.dravelia.geoiknow.quiz.DatabaseHelper;
import com.dravelia.geoiknow.quiz.GeoData;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

final class SaveClickListener implements View.OnClickListener {

		private PoiActivity activity;

		SaveClickListener(PoiActivity activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// kindOf -1 means no address was found: nothing is saved, but the activity still
			// finishes.
			if (activity.kindOf != -1) {
				// Save point
				if (activity.name == null || activity.countryName == null
						|| activity.adminAreaName == null) {
					Toast.makeText(activity,
							"Fields err. N: " + activity.name + ", CN: "
									+ activity.countryName + ", AA: "
									+ activity.adminAreaName, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				try {
					DatabaseHelper databaseHelper = (DatabaseHelper) activity
							.getHelper();
					Dao<CountryData, Integer> countryDataDao =
								databaseHelper.getCountryDataDao();
					Dao<AdminAreaData, Integer> adminAreaDataDao =
							databaseHelper.getAdminAreaDataDao();
					
					CountryData countryData = 
						databaseHelper.getCountry(countryDataDao, 
								activity.countryName, false);
					AdminAreaData adminAreaData = 
						databaseHelper.getAdminArea(adminAreaDataDao,
								activity.adminAreaName, false);
					
					Dao geoDataDao = databaseHelper.getGeoDataDao();
			        GeoData g = 
			        	databaseHelper.getGeoData(geoDataDao, activity.name, countryData, 
			        			adminAreaData, false);

					g.setKindof(activity.kindOf);
					// Coordinates are parsed as float, which keeps about 7 significant digits.
					// Non-numeric text throws NumberFormatException, which is caught below, so no
					// update is made.
					g.setLat(Float.parseFloat(activity.latEdit.getText()
							.toString()));
					g.setLon(Float.parseFloat(activity.lonEdit.getText()
							.toString()));
					// With an ArrayAdapter the item id equals the position, so position 2 is
					// stored as dot size 3.
					g.setDotsize((int) activity.dotsizeSpinner.getSelectedItemId() + 1);
					geoDataDao.update(g);
					Toast.makeText(activity, R.string.message_saved,
							Toast.LENGTH_SHORT).show();
				} catch (SQLException | NumberFormatException e) {
					e.printStackTrace();
				}

				
			}
			activity.finish();
		}

	}
