package com.dravelia.geoiknow;

/**
 * State of the plugin loading, shared by every start screen.
 */
final class PluginLoader {
	/** Set once the loading has run; setupMenuButtons does nothing before. */
	static boolean pluginReady = false;
	/** News waiting to be read; 0 is none. */
	static int newsCount = 0;
}
