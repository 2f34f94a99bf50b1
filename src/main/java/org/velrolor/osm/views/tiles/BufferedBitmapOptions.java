/*
 * Bitmap decoding options that give BitmapFactory a reusable 16 KB scratch buffer per instance.
 */
package org.velrolor.osm.views.tiles;

import android.graphics.BitmapFactory;

public final class BufferedBitmapOptions extends BitmapFactory.Options {
	private byte[] tempStorage = new byte[16384];

    public BufferedBitmapOptions() {
    	inTempStorage = tempStorage;
    }
}
