package org.velrolor.osm.views.c.a;

/**
 * Constants of the map views: the plugin folder and the version text.
 */
public interface AppConstants {
	/** Folder, under the app's files folder, that holds the plugin file. */
	public static final String PLUGIN_FOLDER = "plugins";
	/** Version text: chars 2 to 8 are shown as the version, chars 0 to 6 are the fallback version name. */
	public static final String VERSION_TEXT = "v 0.1.0b";
}
