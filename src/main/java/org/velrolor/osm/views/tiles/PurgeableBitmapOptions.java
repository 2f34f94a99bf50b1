package org.velrolor.osm.views.tiles;

import android.graphics.BitmapFactory;

public final class PurgeableBitmapOptions extends BitmapFactory.Options {	
	/**
	 * Each instance owns this 16 KB buffer, so concurrent decodes must not share an instance.
	 */
	private byte[] tempStorage = new byte[16384];

    public PurgeableBitmapOptions() {
    	inPurgeable = true;				// Allow the system to free the bitmap's pixel memory when needed.

    	// With false, the decoder copies the input instead of keeping a reference to it.
    	inInputShareable = false;
    	inTempStorage = tempStorage;	// Allocate some temporal memory for decoding
        
    }
}
