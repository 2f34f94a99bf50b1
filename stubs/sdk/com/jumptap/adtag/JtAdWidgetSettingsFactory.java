// Stand-in for the Jumptap ad SDK's settings factory.
package com.jumptap.adtag;

public final class JtAdWidgetSettingsFactory {
	public static JtAdWidgetSettings createWidgetSettings() {
		return new JtAdWidgetSettings();
	}
}
