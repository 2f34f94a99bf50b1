// Stand-in for the AdWhirl ad SDK's layout: it shows no ad and calls no listener.
package com.adwhirl;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdWhirlLayout extends RelativeLayout {
	/** The last state given to a(int): 1 paused, 2 resumed, 3 destroyed. */
	public int state;

	public AdWhirlLayout(final Activity activity, final String key) {
		super(activity);
	}

	public void a(final int state) {
		this.state = state;
	}

	public void setAdWhirlInterface(final a_2 adWhirlInterface) {
	}

	public void setMaxWidth(final int width) {
	}

	public void setMaxHeight(final int height) {
	}
}
