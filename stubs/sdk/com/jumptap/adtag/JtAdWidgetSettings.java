// Stand-in for the Jumptap ad SDK's ad settings: they keep nothing.
package com.jumptap.adtag;

public class JtAdWidgetSettings {
	public void setPublisherId(final String id) {
	}

	public void setSiteId(final String id) {
	}

	public void setSpotId(final String id) {
	}

	public void setApplicationId(final String id) {
	}

	public void setApplicationVersion(final String version) {
	}

	public void setShouldSendLocation(final boolean send) {
	}

	public void setAge(final String age) {
	}

	public void setAdultContentType(final String type) {
	}

	public void setGender(final String gender) {
	}
}
