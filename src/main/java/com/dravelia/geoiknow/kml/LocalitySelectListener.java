/*
 * Spinner listener for PoiActivity's locality list. It copies the chosen entry into the title
 * field, and turns the text red when the activity found an existing database record for the first
 * locality.
 */
package com.dravelia.geoiknow.kml;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

final class LocalitySelectListener implements android.widget.AdapterView.OnItemSelectedListener {

		@SuppressWarnings("rawtypes")
		private ArrayAdapter adapter;
		private PoiActivity activity;
		
		LocalitySelectListener(PoiActivity activity, @SuppressWarnings("rawtypes") ArrayAdapter arrayAdapter) {
			this.activity = activity;
    		this.adapter = arrayAdapter;
    	}
    	
		public void onItemSelected(@SuppressWarnings("rawtypes") AdapterView parent, View view, int pos, long id) {
            // The adapter is filled with String localities, so the cast holds.
            activity.titleEdit.setText((CharSequence) adapter.getItem(pos));
			
            // Nothing here resets the colour, so once red the title stays red for later selections
            // too.
            if (activity.existingData) activity.titleEdit.setTextColor(Color.RED);

		}

        public void onNothingSelected(@SuppressWarnings("rawtypes") AdapterView parent) {
          // Do nothing.
        }
	}
