package com.dravelia.geoiknow;

import java.util.UUID;

/**
 * Loads on a background thread: shows the spinner, stores a random uuid once, then has the menu
 * built.
 */
final class PluginLoadTask implements Runnable {
	private MainScreen mainScreen;

	PluginLoadTask(MainScreen mainScreen) {
		this.mainScreen = mainScreen;
	}

	@Override
	public void run() {
		mainScreen.handler.sendEmptyMessage(0);
		if (mainScreen.prefs.getString("uuid", "").equals("")) {
			mainScreen.prefs.edit().putString("uuid", UUID.randomUUID().toString()).commit();
		}
		PluginLoader.pluginReady = true;
		mainScreen.handler.sendEmptyMessage(1);
	}
}
