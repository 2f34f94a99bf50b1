package com.dravelia.geoiknow;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands the background's touches to the start screen's gesture detector.
 */
final class TouchForwardListener implements View.OnTouchListener {
	private MainScreen mainScreen;

	TouchForwardListener(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mainScreen.gestureDetector.onTouchEvent(event);
	}
}
