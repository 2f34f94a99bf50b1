/*
 * Screen for a point's title, coordinates, category and dot size, filled from intent extras. With
 * no valid pointid and the title "GOOGLEMAP", it reverse-geocodes the coordinates, lists distinct
 * localities in the category spinner, and looks up the first one in the database to preselect its
 * dot size and mark existing data. The package fields set here are read later by
 * LocalitySelectListener and SaveClickListener. Both the save and discard buttons end the
 * activity.
 */
package com.dravelia.geoiknow.kml;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.dravelia.geoiknow.R;
import com.dravelia.geoiknow.b.AdManager;
import com.dravelia.geoiknow.quiz.AdminAreaData;
import com.dravelia.geoiknow.quiz.CountryData;
import com.dravelia.geoiknow.quiz.DatabaseHelper;
import com.dravelia.geoiknow.quiz.GeoData;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PoiActivity extends OrmLiteBaseActivity
{	
    /**
     * Package-private, so the click and selection listeners in this package can read and write
     * these fields.
     */
    EditText titleEdit;
    EditText latEdit;
    EditText lonEdit;

    private Spinner categorySpinner;
    Spinner dotsizeSpinner;
    
    String name;
    String adminAreaName;
    String countryName;
    /**
     * -1 means no geocoded address, and SaveClickListener then skips saving. It becomes 0 once the
     * geocoder returns any address.
     */
    int kindOf = -1;
    boolean existingData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi);
        
        titleEdit = (EditText) findViewById(R.id.Title);
        latEdit = (EditText) findViewById(R.id.Lat);
        lonEdit = (EditText) findViewById(R.id.Lon);
           
        categorySpinner = (Spinner) findViewById(R.id.spinnerCategory);
        ArrayAdapter<String> categorySpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categorySpinnerAdapter);
                
        dotsizeSpinner = (Spinner) findViewById(R.id.spinnerDotsize);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.dotsizes, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dotsizeSpinner.setAdapter(adapter);

        
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
		// -777 when the extra is missing. Any negative id takes the new-point path; a non-negative
		// id leaves every field empty.
		int id = extras.getInt("pointid", -777);

        existingData = false;
        
        if (id < 0) {
        	String title = extras.getString("title");
        	
			if ("GOOGLEMAP".equals(title)) {
				Geocoder gc = new Geocoder(getBaseContext(), Locale.US);
	        	try { 
	        		@SuppressWarnings("rawtypes")
					List addresses =
	        		gc.getFromLocation(extras.getDouble("lat"), extras.getDouble("lon"), 
	        		        8);
	        		Iterator<Address> i = addresses.iterator();
	        		// kindOf becomes 0 even if no address passes the filters below, so a later
	        		// save can stop at the missing-fields toast.
	        		if (i.hasNext()) kindOf = 0;
	        		while(i.hasNext()) {
						Address address = i.next();
		        		Log.d(org.velrolor.osm.a.a.OsmConstants.LOG_TAG, String.valueOf(address.getFeatureName()));
						String loc = address.getLocality();

						if (loc != null) { // use the Locality and not the building etc.
							// Addresses whose feature name contains a digit are skipped, even
							// though loc comes from the locality.
							if (!String.valueOf(address.getFeatureName()).matches(".*\\d.*")) { // filter out numbers
								if (categorySpinnerAdapter.getPosition(loc)==AdapterView.INVALID_POSITION) { // check that a particular item isn't already included before adding it
									categorySpinnerAdapter.add(loc);
									// Only the first locality added sets name, country and admin
									// area. Later ones only extend the spinner list, and selecting
									// them changes only the title text.
									if (categorySpinnerAdapter.getCount()==1) {
										name = loc;
										countryName = address.getCountryName();
										adminAreaName = address.getAdminArea();

										if(name != null && countryName != null && adminAreaName != null) {
											try {
												DatabaseHelper databaseHelper = (DatabaseHelper) getHelper();
												Dao<CountryData, Integer> countryDataDao = databaseHelper.getCountryDataDao();
												Dao<AdminAreaData, Integer> adminAreaDataDao = databaseHelper.getAdminAreaDataDao();
												
												// These lookups pass true as the last argument,
												// while SaveClickListener makes the same calls with
												// false.
												CountryData countryData = 
													databaseHelper.getCountry(countryDataDao, countryName, true);
												AdminAreaData adminAreaData = 
													databaseHelper.getAdminArea(adminAreaDataDao, adminAreaName, true);
								        		
								        		Dao geoDataDao = databaseHelper.getGeoDataDao();
								        		GeoData g = 
								        			databaseHelper.getGeoData(geoDataDao, name, 
								        					countryData, adminAreaData, true);
								        		
								        		if(g!=null)
								        		{
								        			// The stored dot size is 1-based and the spinner
								        			// 0-based: dot size 3 selects position 2.
								        			// SaveClickListener adds the 1 back.
								        			dotsizeSpinner.setSelection(g.getDotsize()-1);
								        			existingData = true;
								        		}
    										} catch (SQLException e) {
						        				e.printStackTrace();
											}
									        
								        }	
									}
								}
							}
						}
	        		 }
	        	 }
	        	 catch (IOException e) {
	        		 e.printStackTrace();
	        	}

	          // The selection listener is attached only on the geocoding path, so titles on other
	          // paths never auto-fill.
	          android.widget.AdapterView.OnItemSelectedListener onItemSelectedListener = new LocalitySelectListener(this, categorySpinnerAdapter);

	          categorySpinner.setOnItemSelectedListener(onItemSelectedListener);
			}
        		 
        	    // Coordinates are shown as Double.toString text, and read as 0.0 when the extras
        	    // are missing.
        	    latEdit.setText(AdManager.formatCoordinate(extras.getDouble("lat")));
        	    lonEdit.setText(AdManager.formatCoordinate(extras.getDouble("lon")));
        } 
        
        Button btnSave = (Button)findViewById(R.id.saveButton);
        btnSave.setOnClickListener(new SaveClickListener(this));
        Button btnDiscard = (Button)findViewById(R.id.discardButton);
        btnDiscard.setOnClickListener(new DiscardClickListener(this));
        
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        // Back finishes the activity and consumes the key event, so the superclass does not see
        // it.
        case KeyEvent.KEYCODE_BACK:
			this.finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }	

}
