package com.dravelia.geoiknow;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dravelia.geoiknow.quiz.DatabaseHelper;
import com.dravelia.geoiknow.quiz.HofData;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.velrolor.osm.a.a.OsmConstants;

/**
 * Lets the player name the score just stored, then returns its id as the result.
 */
public class HoFNameA extends OrmLiteBaseActivity<DatabaseHelper> implements
		OsmConstants, org.velrolor.osm.views.c.a.AppConstants {

	/** resulting ID of score */
	private int id = 0;
	/** name edit box */
	EditText _name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.hofname);

		final Bundle extras = getIntent().getExtras();
		if (null != extras) {
			id = Integer.valueOf(extras.getString("id"));
		}

		final TextView _vScore = (TextView) findViewById(R.id.hofnamescore);
		if (null != _vScore && null != extras)
			_vScore.setText(extras.getString("score") + " "
					+ _vScore.getText().toString());

		_name = (EditText) findViewById(R.id.hofname);

		_name.setImeOptions(EditorInfo.IME_ACTION_DONE);

		_name.setOnEditorActionListener(new EditorActionHandler(this));

		// set length in dependence of screen size
		final DisplayMetrics _dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(_dm);
		// Size is pixels times scaledDensity: width, or height when width exceeds height. A square
		// screen uses width.
		int _sizePx = (int) (_dm.widthPixels * _dm.scaledDensity);
		final Display _display = getWindowManager().getDefaultDisplay();
		final int _dh = _display.getHeight();
		final int _dw = _display.getWidth();
		int _orientation = 0;
		int _ml = 16;
		if (_dw == _dh) {
			_orientation = Configuration.ORIENTATION_SQUARE;
		} else {
			if (_dw < _dh) {
				_orientation = Configuration.ORIENTATION_PORTRAIT;
			} else {
				_orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		if (Configuration.ORIENTATION_LANDSCAPE == _orientation) {
			_sizePx = (int) (_dm.heightPixels * _dm.scaledDensity);
		}

		// Over 320 allows 16 characters, exactly 320 allows 9, less allows 6. A 480 px width at
		// 1.5 gives 720, so 16.
		if (_sizePx > 320) {
			_ml = 16;
		} else {
			_ml = (_sizePx == 320 ? 9 : 6);
		}

		final InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(_ml);
		_name.setFilters(FilterArray);

		final SharedPreferences settings = getSharedPreferences(
				"com.dravelia.geoiknow_preferences", MODE_PRIVATE);
		// Prefills the last name entered, or empty the first time.
		_name.setText(settings.getString("hofname", ""));

		((Button) findViewById(R.id.hofDone))
				.setOnClickListener(new HofClickListener(this));
	}

	@Override
	protected void onPause() {
		// Keeps the typed name even when the screen is left without saving it to the database.
		savePreferences();

		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean _r = true;

		switch (keyCode) {
		// Back is consumed: it saves the name and finishes with RESULT_OK, never cancelling.
		case KeyEvent.KEYCODE_BACK:
			saveName();
			break;
		default:
			_r = super.onKeyDown(keyCode, event);
			break;
		}

		return _r;
	}

	/**
	 * save name into DB and in preferences
	 */
	final void saveName() {
		final int _id = id;
		final String _name = this._name.getText().toString();

		final DatabaseHelper _h;
		try {
			_h = getHelper();
			final Dao<HofData, Integer> _ds = _h.getHofDataDao();
			final List<HofData> _ts = _h.getHofById(_ds, _id);
			// Every row with this id gets the new name. With no rows nothing changes, but the
			// result is still returned.
			if (null != _ts && _ts.size() > 0) {
				for (HofData _td : _ts) {
					_td.setName(_name);
					_ds.update(_td);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// save name in preferences
		savePreferences();

		// reply result
		setResult(Activity.RESULT_OK, new Intent().putExtra("id", id));
		// done.
		finish();
	}

	/** save name in preferences */
	private void savePreferences() {
		final SharedPreferences settings = getSharedPreferences(
				"com.dravelia.geoiknow_preferences", MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		// save name
		editor.putString("hofname", this._name.getText()
				.toString());
		editor.commit();
	}
}
