package com.dravelia.geoiknow.quiz;

import android.os.Bundle;
import android.view.ViewGroup;

import com.dravelia.geoiknow.AdBridge;
import com.dravelia.geoiknow.R;
import com.dravelia.geoiknow.b.AdManager;

/**
 * The result screen with an ad in its ad area, chosen for the question number and count.
 */
public class AdsIntermezzoA extends IntermezzoA implements com.adwhirl.a_2 {
	public AdBridge adProvider;
	public int primaryAdArg;
	public int secondaryAdArg;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		primaryAdArg = currQ;
		secondaryAdArg = maxQ;
		adProvider = AdManager.createAdProvider(this);
		AdManager.showAds(this, R.id.ad_area, adProvider, 2);
	}

	/** Replaces the ad area's content with a newly chosen ad. */
	public void refreshAds() {
		((ViewGroup) findViewById(R.id.ad_area)).removeAllViews();
		AdManager.showAds(this, R.id.ad_area, adProvider, 2);
	}
}
