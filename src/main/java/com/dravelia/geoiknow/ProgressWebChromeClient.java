/*
 * Mirrors WebView load progress onto the news activity: its title, its progress bar and the
 * resultCode field that BackKeyWebView reports on back.
 */
package com.dravelia.geoiknow;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressWebChromeClient extends WebChromeClient {
		
		private news father;

		ProgressWebChromeClient(news father) {
			super();
			this.father=father;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The result code and title both track whether the page has finished loading.
			if (newProgress == 100) {
				father.resultCode=Activity.RESULT_OK;
				father.setTitle(R.string.maina_name);
			} else {
				father.resultCode=Activity.RESULT_CANCELED;
				father.setTitle(R.string.loading);
			}
			// Activity.setProgress uses a 0 to 10000 scale, so the WebView's 0 to 100 value is
			// multiplied by 100; for example, 45 becomes 4500.
			father.setProgress(newProgress * 100);
		}
	}
