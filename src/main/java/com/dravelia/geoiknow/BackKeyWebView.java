package com.dravelia.geoiknow;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class BackKeyWebView extends WebView {
	
	private news father;

	BackKeyWebView(Context context, news father) {
		super(context);
		this.father=father;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Reports resultCode as the result before the default back handling runs.
			// ProgressWebChromeClient sets it to RESULT_CANCELED while loading and RESULT_OK once loaded.
			father.setResult(father.resultCode); 
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
