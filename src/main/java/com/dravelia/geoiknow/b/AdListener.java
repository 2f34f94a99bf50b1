/*
 * Receives Jumptap ad view callbacks and reports each outcome to the hosting activity's adProvider
 * as a code: 1 for an error, 2 for a new ad, 3 for no ad found. For an AdsIntermezzoA host it also
 * schedules refreshAds on the UI thread. For a MainScreen host it only reports, and other
 * activities get nothing. Focus and interstitial-dismiss events are ignored.
 */
package com.dravelia.geoiknow.b;

import android.app.Activity;

import com.dravelia.geoiknow.MainScreen;
import com.dravelia.geoiknow.quiz.AdsIntermezzoA;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdViewListener;

final class AdListener implements JtAdViewListener {

	private Activity activity;

	AdListener(Activity activity) {
		this.activity = activity;
	}

	public void onAdError(JtAdView ad, int n1, int n2) {
		if (activity instanceof AdsIntermezzoA) {
			((AdsIntermezzoA) activity).adProvider.report(1); // 1 for failure
			// The refresh goes through runOnUiThread instead of being called directly from the
			// callback.
			AdManager.refreshOnUiThread(activity);
		} else if (activity instanceof MainScreen) {
			((MainScreen) activity).adProvider.report(1);// 1 for failure
		}
	}

	public void onFocusChange(JtAdView ad, int adId, boolean hasFocus) {
	}

	public void onInterstitialDismissed(JtAdView arg0, int arg1) {
	}

	public void onNewAd(JtAdView arg0, int arg1, String arg2) {
		if (activity instanceof AdsIntermezzoA) {
			((AdsIntermezzoA) activity).adProvider.report(2);
			AdManager.refreshOnUiThread(activity);
		} else if (activity instanceof MainScreen) {
			((MainScreen) activity).adProvider.report(2);
		}
	}

	public void onNoAdFound(JtAdView arg0, int arg1) {
		if (activity instanceof AdsIntermezzoA) {
			((AdsIntermezzoA) activity).adProvider.report(3);
			AdManager.refreshOnUiThread(activity);

		} else if (activity instanceof MainScreen) {
			((MainScreen) activity).adProvider.report(3);
		}
	}

}
