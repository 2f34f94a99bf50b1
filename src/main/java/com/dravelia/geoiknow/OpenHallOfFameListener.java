/*
 * Opens the hall-of-fame screen for the current settings. It passes the difficulty both as its
 * index string and as its label from the difficultyLevel array, with the duration and question
 * count as strings.
 */
package com.dravelia.geoiknow;

import android.content.Intent;
import android.view.View;

/**
 * Hall of fame: opens it for the difficulty, duration and question count of the settings.
 */
final class OpenHallOfFameListener implements View.OnClickListener {
	private MainScreen mainScreen;

	OpenHallOfFameListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void onClick(View v) {
		// The stored value is an index string, default "0"; parsing it picks the label, so "2"
		// gives the third entry of difficultyLevel.
		String difficulty = mainScreen.prefs.getString("pref_difficulty", "0");
		Intent hofIntent = new Intent(mainScreen, HoFA.class);
		hofIntent.putExtra("difficultyS",
				mainScreen.getResources().getStringArray(R.array.difficultyLevel)[Integer.parseInt(difficulty)]);
		hofIntent.putExtra("id", "0");
		hofIntent.putExtra("difficulty", difficulty);
		hofIntent.putExtra("duration", mainScreen.prefs.getString("pref_Qduration", "60"));
		hofIntent.putExtra("maxq", mainScreen.prefs.getString("pref_Qnumber", "25"));
		mainScreen.startActivityForResult(hofIntent, R.id.hof_activity_closed);
	}
}
