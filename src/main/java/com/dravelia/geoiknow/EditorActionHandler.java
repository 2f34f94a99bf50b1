/*
 * Handles the Done action from the name field's soft keyboard. It hides the keyboard, calls
 * saveName on the owning HoFNameA and returns true to mark the event handled. Any other action
 * returns false, so the default editor handling still runs.
 */
package com.dravelia.geoiknow;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class EditorActionHandler implements
		TextView.OnEditorActionListener {
	private HoFNameA hofna;

	EditorActionHandler(HoFNameA hofna) {
		this.hofna = hofna;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		
		boolean ret = false;
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) this.hofna.getSystemService(
			        android.content.Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.hofna.nameEdit.getWindowToken(), 0);
			this.hofna.saveName();
			ret = true;
		}
		return ret;			
	}
}
