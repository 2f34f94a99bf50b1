package com.dravelia.geoiknow;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on an error dialog leaves the app, as the dialog's Close does.
 */
final class BackKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			dialog.dismiss();
			((Dialog) dialog).getOwnerActivity().finish();
		}
		return true;
	}
}
