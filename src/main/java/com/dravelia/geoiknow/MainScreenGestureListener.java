/*
 * Forwards long presses on the main screen to the static MainScreen.checkSecretTouch, which
 * advances the touch sequence.
 */
package com.dravelia.geoiknow;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class MainScreenGestureListener extends GestureDetector.SimpleOnGestureListener {
	private MainScreen mainScreen;

	MainScreenGestureListener(MainScreen mainScreen) {
		super();
		this.mainScreen = mainScreen;
	}
	
	@Override
	public final void onLongPress(MotionEvent e) {
		MainScreen.checkSecretTouch(e);
	};

}
