/*
 * Runs the map quiz screen. It builds an OpenStreetMapView over a tile source configured from the
 * default shared preferences, adds a polygon overlay and then a POI overlay, and gives a
 * QuizController the same MainAHandler the map view reports to. onPause writes the zoom, the
 * version string and the quiz state into this activity's private preferences, and onCreate reads
 * the zoom back from there. Back, a closed hall of fame, or finishWithResult stop the quiz timer
 * and return resultCode. The update methods refresh the info, score and timer views from the
 * controller's public fields.
 */
package com.dravelia.geoiknow;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.http.HttpClients;
import com.dravelia.geoiknow.b.AdManager;
import com.dravelia.geoiknow.kml.PoiActivity;
import com.dravelia.geoiknow.a.PoiOverlay;
import com.dravelia.geoiknow.a.PolygonOverlay;
import com.dravelia.geoiknow.quiz.QuizController;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import org.velrolor.osm.a.a.OsmConstants;
import org.velrolor.osm.views.OpenStreetMapView;


public class MainA extends OrmLiteBaseActivity implements
		OsmConstants,
		org.velrolor.osm.views.c.a.AppConstants {
	
	private boolean showTitle;
	private boolean showStatusBar;
	private int orientation;
	private PowerManager.WakeLock wakeLock;
	private Handler callbackHandler = new MainAHandler(this);
	QuizController game;
	public PolygonOverlay polygonOverlay;
	public PoiOverlay locationOverlay;

	private ViewGroup mapContainer;
    public OpenStreetMapView mapView ;
    /**
     * Starts at -1 so that the first updateTimerText call with a non-negative time always redraws.
     */
    private int lastTimerValue = -1;
	private TextView timerView;
	public int resultCode ;
	private AdBridge adProvider;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Clean Up View
		RelativeLayout mapLayout = new RelativeLayout(this);


		// Start Map
        resultCode = -1;
		adProvider = AdManager.createAdProvider(this);
		// The result defaults to -1, which is Activity.RESULT_OK. An ad provider without a version
		// name sets it to 0, which is RESULT_CANCELED.
		if(null==adProvider.getVersionName()){resultCode = 0;}
		getPreferences(MODE_PRIVATE);
		HttpClients tileProvider = buildTileSource(adProvider, "svs");
		
		mapView = new OpenStreetMapView(this, tileProvider);
		mapView.setId(99);
		// Map events go to the same handler the quiz controller is given, so both feed one
		// MainAHandler.
		mapView.setMainActivityCallbackHandler(callbackHandler);
		mapLayout.addView(mapView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		registerForContextMenu(mapView);
		
        //overlays
        polygonOverlay = new PolygonOverlay();
        this.mapView.getOverlays().add(polygonOverlay);

		prefs.getBoolean("pref_hidepoi", false);
		locationOverlay = new PoiOverlay(this);
        this.mapView.getOverlays().add(locationOverlay);

		// Handle Preferences
		orientation = Integer.parseInt(prefs.getString("pref_screen_orientation", "-1"));
		// The orientation preference is stored as a string. Its default "-1" equals
		// ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, and a non-numeric value would throw
		// NumberFormatException.
		setRequestedOrientation(orientation);

		showStatusBar = prefs.getBoolean("pref_showstatusbar", true);
		if (showStatusBar) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		showTitle = prefs.getBoolean("pref_showtitle", true);
		// The stored title preference is read but overwritten here, so the no-title branch is the
		// one that runs.
		showTitle = false;
		// requestWindowFeature must run before setContentView, which is why all window setup comes
		// before the layout is inflated.
		if (showTitle) {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// Setup Elements
		setContentView(R.layout.mapview);
		// The RelativeLayout that holds mapView, built before the content view existed, is placed
		// into the layout's map container so that it fills it.
		mapContainer = (ViewGroup) findViewById(R.id.map);
		mapContainer.addView(mapLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		timerView = (TextView) findViewById(R.id.timer);

		// Start Game
		game = new QuizController(this, callbackHandler);

		// Bind Buttons
		ImageView button;
		button = (ImageView) findViewById(R.id.zoom_in);
		// The zoom buttons share one listener class and differ only in the step, +1 for in and -1
		// for out.
		button.setOnClickListener(new ZoomClickListener(this, 1));
		button = (ImageView) findViewById(R.id.center_focus);
		button.setOnClickListener(new CenterFocusClickListener(this));
		button = (ImageView) findViewById(R.id.zoom_out);
		button.setOnClickListener(new ZoomClickListener(this, -1));

		// Restore Configuration
		SharedPreferences state = getPreferences(MODE_PRIVATE);
		getPreferences(MODE_PRIVATE);
		// The tile source is rebuilt and set again. The overlay list is then cleared and refilled
		// with the non-null overlays in the same order, the same sequence used when the user
		// switches source.
		tileProvider = buildTileSource(adProvider, "svs");
		mapView.setTileSource(tileProvider);
		this.mapView.getOverlays().clear();
        if(this.polygonOverlay != null) this.mapView.getOverlays().add(this.polygonOverlay);
        if(this.locationOverlay != null)this.mapView.getOverlays().add(this.locationOverlay);
		// Restores the zoom that onPause saved, using 4 when nothing has been saved yet.
		mapView.setZoomLevel(state.getInt("zoom", 4));
		this.updateInfoText();
	}
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The addpoi case falls through to default and always ends in the super call. The POI
		// activity opens only on the googlemap source, and it receives the map centre's latitude,
		// longitude and the title GOOGLEMAP.
		switch (item.getItemId()){
		case R.id.menu_addpoi:
	        final org.velrolor.osm.a.GeoPointE6 mapCenter = this.mapView.getMapCenter();
	        if (this.mapView.getTileSource().id.equals("googlemap"))
	        	this.startActivity(new Intent(this, PoiActivity.class)
	                 .putExtra("lat", mapCenter.getLatitude())
	                 .putExtra("lon", mapCenter.getLongitude())
	                 .putExtra("title", "GOOGLEMAP"));
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    // The item is offered only when mapView.hasTileSource() holds and the source is "googlemap".
	    if (mapView.hasTileSource() &&  mapView.getTileSource().id.equals("googlemap")){
	        menu.add(Menu.NONE, R.id.menu_addpoi, Menu.NONE, this.getText(R.string.menu_addpoi));
	    }
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Returning false tells Android not to show the options menu.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.settings:
			Intent settingsActivity = new Intent(this, MainPreferences.class);
			startActivityForResult(settingsActivity, R.id.settings_activity_closed);
			break;
		case R.id.about:
			showDialog(R.id.about);
			break;
		case R.id.mapselector:
			break;
		default:
			getPreferences(MODE_PRIVATE);
			// Any other item is treated as a tile source name. Its condensed title is passed to
			// buildTileSource, and the overlays are then re-added as in onCreate.
			HttpClients tileProvider = buildTileSource(adProvider, (String) item.getTitleCondensed());
			this.mapView.setTileSource(tileProvider);
			this.mapView.getOverlays().clear();
    		if(this.polygonOverlay != null) this.mapView.getOverlays().add(this.polygonOverlay);
            if(this.locationOverlay != null)this.mapView.getOverlays().add(this.locationOverlay);
			
			this.updateInfoText();
			break;
		}
		return true;
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPause() {
		game.pause();

		// Save Configuration
		SharedPreferences state = getPreferences(MODE_PRIVATE);
		// All values go into one editor and are written by a single commit, into the same file
		// that onCreate opens with getPreferences.
		SharedPreferences.Editor editor = state.edit();
		editor.putInt("zoom", mapView.getZoomLevel());
		editor.putString("appInfo", AdManager.getVersionString(this));
		game.saveState(editor);
		editor.commit();

		// Handle Preferences
		if (wakeLock != null)
			wakeLock.release();

		adProvider.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// A new wake lock is acquired on each resume and released in onPause, so each acquire is
		// paired with a release. With the preference off the field is set to null, and onPause
		// then skips the release.
		boolean keepScreenOn = prefs.getBoolean("pref_keepscreenon", true);
		if (keepScreenOn) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK
							| PowerManager.ON_AFTER_RELEASE, LOG_TAG);
			wakeLock.acquire();
		} else {
			wakeLock = null;
		}

		// On resume, an answer unlock is scheduled for every tile source except googlemap.
		if(!this.mapView.getTileSource().id.equals("googlemap"))game.scheduleAnswerUnlock();

	}
	@Override
	protected void onRestart(){
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		this.mapView.release();
	    game.pause();
	    // The timer is stopped only when the activity is really finishing, not when it is
	    // destroyed for a configuration change.
	    if (isFinishing()) {
	    	game.stopTimer();
	    }
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed, returning true, and finishes with the result. Every other key gets the
		// default handling.
		boolean stopProcessing = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishWithResult();
			break;
		default:
			stopProcessing = super.onKeyDown(keyCode, event);
			break;
		}
		return stopProcessing;
	}
	
	public final void finishWithResult() {
		game.stopTimer();
		setResult(resultCode);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {			
			case R.id.inzzo_activity_closed:
				game.advance();
				break;
			case R.id.hof_activity_closed:
				finishWithResult();
				break;
			case R.id.hofname_activity_closed:
				// answerLocked is a static flag on QuizController. If answers are still open, they
				// are locked and the quiz is paused, and this happens only once.
				if (!QuizController.answerLocked) {
					QuizController.answerLocked = true;
					game.pause();
				}

				// On RESULT_OK the hall of fame opens with every value passed as a string. The
				// difficulty label is the difficultyLevel entry at index game.difficulty, and id
				// falls back to 0 when the returned intent has none. Closing the hall of fame
				// comes back as hof_activity_closed, which finishes this screen.
				if (resultCode == RESULT_OK) {
					Intent hofIntent = new Intent(MainA.this, HoFA.class);
					hofIntent.putExtra("difficultyS", getResources().getStringArray(R.array.difficultyLevel)[game.difficulty]);
					hofIntent.putExtra("id", String.valueOf(intent.getIntExtra("id", 0)));
					hofIntent.putExtra("difficulty", String.valueOf(game.difficulty));
					hofIntent.putExtra("duration", String.valueOf(game.duration));
					hofIntent.putExtra("maxq", String.valueOf(game.questionCount));
					startActivityForResult(hofIntent,R.id.hof_activity_closed);
				}
				break;
			default:
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Each call creates a new HttpClients bound to the ad provider and configures it by source
	 * name from the default shared preferences.
	 */
	private HttpClients buildTileSource(AdBridge adProvider, String sourceString) {
		HttpClients tileProvider = new HttpClients(adProvider);
		tileProvider.configure(sourceString, 
				PreferenceManager.getDefaultSharedPreferences(this));
		return tileProvider;
	}

	public final void updateInfoText(){
		TextView info = (TextView) findViewById(R.id.info);
		// For example, getZoomLevel() = 3 with question 5 of 25 shows "z:4 5/25".
		if (info != null) {
			info.setText("z:" + (mapView.getZoomLevel()+1) + " " + game.questionIndex + "/"
					+ game.questionCount);
		}
}
	public final void updateScoreText(){
		final int score = game.score; 
		TextView textScore = (TextView) findViewById(R.id.score);
		// The score view is written only while it is shown.
		if (textScore != null && textScore.isShown()) {
			textScore.setText(String.valueOf(score));
		}
	}
	
	public final void updateTimerText(){
		int currentTime = game.timeLeft;
		// The timer view is redrawn only when the value changed and the view is visible.
		if (timerView != null && timerView.isShown() && currentTime != lastTimerValue) {
			lastTimerValue = currentTime;
			timerView.setText(String.valueOf(currentTime));
			// The threshold uses integer division. Duration 60 gives 60/10*4 = 24, so 25 and above
			// is white and 24 and below is red; duration 25 gives 2*4 = 8.
			if (currentTime > game.duration/10*4) {
				timerView.setTextColor(Color.WHITE);
			} else {
				timerView.setTextColor(Color.RED);
			}
		}
	}

}
