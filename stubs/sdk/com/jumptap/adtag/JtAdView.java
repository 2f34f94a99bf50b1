// Stand-in for the Jumptap ad SDK's ad view: it shows no ad and calls no listener.
package com.jumptap.adtag;

import android.content.Context;
import android.view.View;

import com.jumptap.adtag.utils.JtException;

public class JtAdView extends View {
	public JtAdView(final Context context, final JtAdWidgetSettings settings) throws JtException {
		super(context);
	}

	public void setAdViewListener(final JtAdViewListener listener) {
	}
}
