/*
 * Runnable posted by AdManager.refreshOnUiThread. It calls refreshAds on the activity, which must
 * be an AdsIntermezzoA or run throws ClassCastException.
 */
package com.dravelia.geoiknow.b;

import android.app.Activity;

import com.dravelia.geoiknow.quiz.AdsIntermezzoA;

final class AdRefreshRunnable implements Runnable {

	private Activity activity;

	AdRefreshRunnable(Activity activity) {
		
		super();
		this.activity = activity;
	}

	public void run() {
		((AdsIntermezzoA) activity).refreshAds();
	}
}
