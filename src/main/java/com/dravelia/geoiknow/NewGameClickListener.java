package com.dravelia.geoiknow;

import android.content.Intent;
import android.view.View;

/**
 * New game: shows the spinner, disables the button, stores the chosen settings for the quiz screen
 * and starts it.
 */
final class NewGameClickListener implements View.OnClickListener {
	private MainScreen mainScreen;

	NewGameClickListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		mainScreen.findViewById(R.id.ProgressBar01).setVisibility(View.VISIBLE);
		mainScreen.findViewById(R.id.bnewgame).setEnabled(false);
		mainScreen.saveGameSettings();
		mainScreen.startActivityForResult(new Intent(mainScreen, MainA.class), R.id.map_activity_closed);
	}
}
