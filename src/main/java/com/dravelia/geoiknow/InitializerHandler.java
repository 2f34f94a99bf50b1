/*
 * Runs on the thread whose looper it was created on, so other threads can post to it to change
 * MainScreen views. Message 0 shows the progress bar spinning, and message 1 wires the menu
 * buttons, then hides and stops the bar. Other codes are ignored, and any exception is logged with
 * its stack trace instead of being thrown.
 */
package com.dravelia.geoiknow;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import org.velrolor.osm.a.a.OsmConstants;

final class InitializerHandler extends Handler {		
	private MainScreen mainScreen;
	InitializerHandler(MainScreen mainScreen) {
		super();
		this.mainScreen = mainScreen;
    }
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 0:
					ProgressBar pb = (ProgressBar) this.mainScreen.findViewById(R.id.ProgressBar01);
					pb.setVisibility(View.VISIBLE);
					pb.setIndeterminate(true);
					break;
				case 1:
					this.mainScreen.setupMenuButtons();
					((ProgressBar) this.mainScreen.findViewById(R.id.ProgressBar01)).setVisibility(View.INVISIBLE);
					((ProgressBar) this.mainScreen.findViewById(R.id.ProgressBar01)).setIndeterminate(false);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			Log.e(OsmConstants.LOG_TAG, "InitializerHandler.handleMessage");
			e.printStackTrace();
		}
	}
	
}
