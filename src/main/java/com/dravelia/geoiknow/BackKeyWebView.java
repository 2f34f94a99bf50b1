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
			// Reports index as the result before the default back handling runs.
			// ProgressWebChromeClient sets index to 0 while loading and -1 once loaded.
			father.setResult(father.index); 
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
