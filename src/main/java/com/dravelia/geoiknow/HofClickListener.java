/*
 * Forwards every click on the view it is attached to into saveName on the HoFNameA passed in at
 * construction.
 */
package com.dravelia.geoiknow;

import android.view.View;

final class HofClickListener implements View.OnClickListener {
		
	private HoFNameA father;

	HofClickListener(HoFNameA father){
		super(); 
		this.father=father;
	}
		
	@Override
	public void onClick(View v) {
		father.saveName();
	}

}
