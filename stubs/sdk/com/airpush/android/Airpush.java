// Stand-in for the Airpush ad SDK: it pushes no ad.
package com.airpush.android;

import android.content.Context;

public class Airpush {
	public Airpush(final Context context, final String appId, final String apiKey, final boolean testMode) {
	}
}
