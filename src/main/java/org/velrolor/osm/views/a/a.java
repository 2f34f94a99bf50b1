package org.velrolor.osm.views.a;

import com.dravelia.geoiknow.MainScreen;

import java.io.File;

/**
 * Files kept under the app's files folder.
 */
public final class a {

	/**
	 * The file with the given name in the given folder under the app's files folder.
	 */
	public static File a(final String folder, final String name) {
		return new File(new File(MainScreen.getFilesDirPath(), folder), name);
	}
}
