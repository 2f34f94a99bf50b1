/*
 * Keeps one shared Timer that sends a tick message every 100 ms. getInstance creates and starts it
 * once; later calls only swap the handler, so a new controller reuses the running timer.
 */
package com.dravelia.geoiknow.quiz;

import android.os.Handler;
import android.util.Log;

import java.util.Timer;

/** Wraps a timer that sends a tick message to the handler every 100 ms. */
public final class TickTimer implements org.velrolor.osm.a.a.OsmConstants, org.velrolor.osm.views.c.a.AppConstants {
	private static TickTimer instance;

	public static TickTimer getInstance(final Handler handler) {
		if (instance == null) {
			instance = new TickTimer();
			instance.handler = handler;
			try {
				// If starting fails, the half-built timer is cancelled and null is returned.
				instance.initialize();
			}
			catch (final Exception e) {
				Log.e(LOG_TAG, e.getMessage());
				instance.stop();
				instance = null;
			}
		}
		else {
			instance.handler = handler;
		}
		return instance;
	}

	Handler handler;
	private Timer timer;

	public TickTimer() {
		this.timer = new Timer();
	}

	private void initialize() throws Exception {
		if (this.handler == null) {
			throw new Exception("Timer.initialize(): handler=null");
		}
		// Timer.schedule with a period uses fixed delay, starting at once.
		this.timer.schedule(new TickTask(this), 0, 100);
	}

	/**
	 * A cancelled Timer cannot schedule again, so the singleton is cleared and the next
	 * getInstance makes a new one.
	 */
	public void stop() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer.purge();
			this.timer = null;
			TickTimer.instance = null;
		}
	}

}
