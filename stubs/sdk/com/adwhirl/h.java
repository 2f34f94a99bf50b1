// Stand-in for the AdWhirl ad SDK's targeting settings: they keep nothing.
package com.adwhirl;

import java.util.Set;

public final class h {
	public static void a(final int age) {
	}

	public static void a(final i gender) {
	}

	public static void a(final Set keywords) {
	}

	public static void a(final String postalCode) {
	}

	public static void a(final boolean testMode) {
	}
}
