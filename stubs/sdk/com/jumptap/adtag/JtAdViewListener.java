// Stand-in for the Jumptap ad SDK's listener interface, which the stand-in never calls.
package com.jumptap.adtag;

public interface JtAdViewListener {
	void onAdError(JtAdView ad, int n1, int n2);

	void onFocusChange(JtAdView ad, int adId, boolean hasFocus);

	void onInterstitialDismissed(JtAdView ad, int adId);

	void onNewAd(JtAdView ad, int adId, String html);

	void onNoAdFound(JtAdView ad, int adId);
}
