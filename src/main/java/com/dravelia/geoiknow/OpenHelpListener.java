package com.dravelia.geoiknow;

import android.content.Intent;
import android.view.View;

/**
 * Help: shows the help page shipped in the assets on the news screen.
 */
final class OpenHelpListener implements View.OnClickListener {
	private MainScreen mainScreen;

	OpenHelpListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		mainScreen.startActivity(new Intent(mainScreen, news.class)
				.putExtra("newsurl", "file:///android_asset/help.html"));
	}
}
