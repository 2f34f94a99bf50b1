package org.velrolor.osm.views.a;

import com.dravelia.geoiknow.MainScreen;

import java.io.File;

/**
 * Files kept under the app's files folder.
 */
public final class AppFiles {

	/**
	 * The file with the given name in the given folder under the app's files folder.
	 */
	public static File file(final String folder, final String name) {
		return new File(new File(MainScreen.getFilesDirPath(), folder), name);
	}
}
