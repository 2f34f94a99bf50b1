// Stand-in for the AdWhirl ad SDK's refresh setting: it keeps nothing.
package com.adwhirl;

public final class g {
	public static void a(final int refreshMillis) {
	}
}
