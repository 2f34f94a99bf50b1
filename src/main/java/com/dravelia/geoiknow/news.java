package com.dravelia.geoiknow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Shows the page of the newsurl extra. Back returns RESULT_OK once the page has loaded.
 */
public class news extends Activity {
	/** RESULT_CANCELED while the page loads, RESULT_OK once loaded; back returns it. */
	int resultCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		BackKeyWebView webView = new BackKeyWebView(this, this);
		webView.setWebChromeClient(new ProgressWebChromeClient(this));
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("newsurl"));
	}
}
