/*
 * Shows the start menu. onCreate stores the activity in a static field for the static helpers,
 * inflates the menu layout and starts a PluginLoadTask thread while PluginLoader reports no
 * plugin. setupMenuButtons wires ads and buttons only once the plugin is ready, so it is called in
 * onCreate and again when InitializerHandler receives message 1. Ad views anywhere in the window
 * tree are told about pause, resume and destroy. Results from the map, hall of fame and news
 * activities enable buttons, copy game settings and store the news count.
 */
package com.dravelia.geoiknow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.dravelia.geoiknow.b.AdManager;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.velrolor.osm.a.a.OsmConstants;

public class MainScreen extends OrmLiteBaseActivity implements View.OnClickListener, com.adwhirl.a_2,
 		OsmConstants,
 		org.velrolor.osm.views.c.a.AppConstants {
	 
	/**
	 * These are the menu buttons that setupMenuButtons walks and enables in this order.
	 */
	private static final int[] buttonIds = {R.id.bnews,R.id.bnewgame,R.id.bhalloff,R.id.bsettings, R.id.bhelp};
    public AdBridge adProvider = null;

    GestureDetector gestureDetector;
    private View.OnTouchListener touchListener;
    private DialogInterface.OnKeyListener keyListener = null;
	/**
	 * Position in the long-press sequence read by checkSecretTouch. It is static, so it outlives
	 * any one screen, and it is reset to 0 when the hall of fame closes.
	 */
	public static int touchState = 0;

	Handler handler = new InitializerHandler(this);
	public static int newsCount = -1;
	SharedPreferences prefs;
	/**
	 * Set in onCreate. getFilesDirPath dereferences it without a check, so it needs a MainScreen
	 * to have been created first.
	 */
	static Activity activity;
	static Logger logger;
	
	/**
	 * Counts long presses inside the square from (40,60) to (80,100). A hit moves the state from 0
	 * to 1 and from 1 to 2, a miss in state 1 resets it to 0, and any press at 2 or higher resets
	 * it. Rect.contains includes the left and top edges but not the right and bottom, so (40,60)
	 * counts and (80,60) does not.
	 */
	public static boolean checkSecretTouch(MotionEvent event) {
		boolean succ = false;
		switch (touchState) {
		case 0:
			Rect r = new Rect(40, 60, 80, 100);
			if (r.contains((int) event.getX(), (int) event.getY())) {
				touchState++;
			}
			break;
		case 1:
			r = new Rect(40, 60, 80, 100);
			if (r.contains((int) event.getX(), (int) event.getY())) {
				touchState++;
			}else 
				touchState = 0;
			break;
		default:
			touchState = 0;

		}

		return succ;
	}

	/**
	 * Returns a fixed placeholder string when no MainScreen has been created yet.
	 */
	public static String getAppInfo() {
		if (activity != null && activity instanceof Activity) 
			return AdManager.getVersionString(activity);
		else
			return "x.x.x.xx-unknown.package";
	}

	public static String getFilesDirPath() {
		return activity.getFilesDir().getAbsolutePath();
		}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			activity = this;
			super.onCreate(savedInstanceState);
		    logger = Logger.getLogger(LOG_TAG + " MainScreen");
		    adProvider = null;
		    // This is the default preference file name for the package, the same file that
		    // PreferenceManager.getDefaultSharedPreferences opens in MainA.
		    this.prefs = this.getSharedPreferences("com.dravelia.geoiknow_preferences", Context.MODE_PRIVATE);

			this.keyListener = new BackKeyListener();

			setContentView(R.layout.main);
			((ProgressBar) findViewById(R.id.ProgressBar01)).setVisibility(View.INVISIBLE);
			((Button) findViewById(R.id.bnews)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.msgwhat)).setText(VERSION_TEXT.substring(2,8));
		    // pluginReady is a static flag, so the loader thread starts only while it is false,
		    // and a recreated screen skips loading.
		    if(!PluginLoader.pluginReady){
				Thread loaderThread = new Thread( new PluginLoadTask(this));
				loaderThread.start();
			}

		    // This call covers the case where the plugin is already ready; otherwise the method
		    // does nothing.
		    setupMenuButtons();
			gestureDetector = new GestureDetector(new MainScreenGestureListener(this));
	        touchListener = new TouchForwardListener(this);
    		ImageView image = (ImageView) findViewById(R.id.mainbackg);
    		
    	        image.setOnClickListener(this);
    	        image.setOnTouchListener(touchListener);
		} catch (Exception e) {
			// Any failure during setup is logged with its stack trace, and the screen keeps
			// whatever had been set up before the failure.
			logger.log(Level.SEVERE,"",e);
		}
    }
    
	@Override
	public void onPause(){
		super.onPause();
		// The value 1 is passed on pause, 2 on resume and 3 on destroy to each AdWhirlLayout in
		// the window.
		setAdsState(1);
		if(adProvider!=null)adProvider.pause();
	}
    
	@Override
	public void onResume(){
		super.onResume();
		setAdsState(2);
	}
	
    private void setAdsState(int state){

    	ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView().getRootView();
        int childCount = rootView.getChildCount();

        for (int j = 0; j < childCount; ++j) {
        	setAdsStateInTree(rootView, state );
        }
    }
    
    /**
     * Depth-first walk. An AdWhirlLayout receives the state and is not searched further, any other
     * ViewGroup is searched recursively, and plain views are skipped.
     */
    private void setAdsStateInTree(ViewGroup vg,int state) {
        int n = vg.getChildCount();

        for (int index = 0; index < n; ++index) {
        	View v = vg.getChildAt(index);
            if (v instanceof AdWhirlLayout) {
            	isFinishing();
            	((AdWhirlLayout)v).a(state);
            } else
            	if (v instanceof ViewGroup)
            		this.setAdsStateInTree((ViewGroup) v,state);
        }
    }
    
	@Override
	protected void onDestroy() {
		

		// When the menu is finishing, the whole process is killed, which also ends any threads
		// still running.
		if (isFinishing()) { 	
			android.os.Process.killProcess(android.os.Process.myPid());				
		}
		super.onDestroy();
		setAdsState(3);
	}

	@Override	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean stopProcessing = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: 
            finish();
			break;
			
		default:
			stopProcessing = super.onKeyDown(keyCode, event);
			break;
		}
		return stopProcessing;
	}
	 
	/**
	 * Copies the user's settings, which are stored as strings, into the preferences file named
	 * MainA. MainA opens that file through Activity.getPreferences because MainA is its local
	 * class name. A non-numeric string throws NumberFormatException. The defaults are difficulty
	 * 0, duration 60 and 25 questions, and the question counter and the inzzo flag are reset.
	 */
	final void saveGameSettings(){
		SharedPreferences statePrefs = getSharedPreferences("MainA", MODE_PRIVATE); 
		SharedPreferences.Editor newGameState = statePrefs.edit();
		
		newGameState.putInt("pref_difficulty", Integer.parseInt(prefs.getString("pref_difficulty", "0")));
		newGameState.putInt("pref_Qduration", Integer.parseInt(prefs.getString("pref_Qduration", "60")));
		newGameState.putInt("pref_Qnumber",   Integer.parseInt(prefs.getString("pref_Qnumber", "25")));
		newGameState.putInt("currQ", 0);
		newGameState.putBoolean("inzzo", false);
		newGameState.commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {			
			// The map screen has returned. On RESULT_OK the new game button is enabled and the
			// settings are copied; any other result shows the unhandled error dialog.
			case R.id.map_activity_closed:
				((ProgressBar) findViewById(R.id.ProgressBar01)).setVisibility(View.INVISIBLE);
				if (resultCode == RESULT_OK) {
					((Button) findViewById(R.id.bnewgame)).setEnabled(true);
					saveGameSettings();
				} else {
					showDialog(R.id.unhandled_e);
				}
				break;
			case R.id.hof_activity_closed:
				touchState = 0;
				break;
			// newsN is stored and the button stops blinking only when the news screen returned OK
			// and PluginLoader reported news.
			case R.id.news_activity_closed:
				if (resultCode == RESULT_OK) {
					if (PluginLoader.newsCount != 0) {
						findViewById(R.id.bnews).clearAnimation();
						SharedPreferences.Editor edit = prefs.edit();
						edit.putInt("newsN", PluginLoader.newsCount);
						edit.commit();
					}
				}
				break;

			default:
				
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.mainscreen_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.about:
			showDialog(R.id.about);
			break;
		}
		return true;
	}

	/**
	 * Android creates each managed dialog once per id and caches it, and unknown ids return null.
	 * The four alert dialogs share the back-key listener and an ExitConfirmListener on their close
	 * button.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			
		case R.id.unhandled_e:
	        dialog = new AlertDialog.Builder(this)
	        .setTitle(R.string.attention) 
	        .setMessage(this.getText(R.string.unhandled_e))
	        .setOnKeyListener(this.keyListener)
	        .setNegativeButton(R.string.about_dialog_close, new ExitConfirmListener(this))
	        .create();
	        break;
		case R.id.networkdown:
	        dialog = new AlertDialog.Builder(this)
	        .setTitle(R.string.attention) 
	        .setMessage(this.getText(R.string.check_conn))
	        .setOnKeyListener(this.keyListener)
	        .setNegativeButton(R.string.about_dialog_close, new ExitConfirmListener(this))
	        .create();
	        break;
		case R.id.serverdown:
	        dialog = new AlertDialog.Builder(this)
	        .setTitle(R.string.attention) 
	        .setMessage(this.getText(R.string.app_trouble))
	        .setOnKeyListener(this.keyListener)
	        .setNegativeButton(R.string.about_dialog_close, new ExitConfirmListener(this))
	        .create();
	        break;
		case R.id.wrongos:
			//retrieve the android release version
			String releaseVersion = Build.VERSION.RELEASE;
			
			String output; int promptId;
			// Only release 3.0.1 gets the wrongos text and every other release gets wrongospro,
			// with the same close label in both cases.
			if ("3.0.1".equalsIgnoreCase(releaseVersion))
			{
				output = (String) this.getText(R.string.wrongos);
				promptId = R.string.about_dialog_close;
			}
			else
			{
				output = (String) this.getText(R.string.wrongospro);
				promptId = R.string.about_dialog_close;
			}
			
	        dialog = new AlertDialog.Builder(this)
	        .setTitle(R.string.attention) 
	        .setMessage(output)
	        .setOnKeyListener(this.keyListener)
	        .setNegativeButton(promptId, new ExitConfirmListener(this))
	        .create();
	        break;
		case R.id.about:
			SharedPreferences pref = this.
					getSharedPreferences("com.dravelia.geoiknow_preferences", Context.MODE_PRIVATE);
	    	// The about text ends with the uuid preference, which is empty if unset. Linkify marks
	    	// web and email addresses as links, and LinkMovementMethod below makes those links
	    	// respond to taps.
	    	SpannableString s = new SpannableString(this.getText(R.string.maina_name) + "\n" + this.getText(R.string.about_dialog_text) 
					+ "\n\nUID: " + pref.getString("uuid", ""));
	    	Linkify.addLinks(s,Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

			final LayoutInflater inflater = LayoutInflater.from(this);

			final View view = inflater.inflate(R.layout.about, null, false);

			TextView about = (TextView) view.findViewById(R.id.about_message);
	    	about.setMovementMethod(LinkMovementMethod.getInstance());
	    	about.setText(s);

			// The title shows characters 2 to 7 of VERSION_TEXT, as the msgwhat label does, so
			// VERSION_TEXT must be at least 8 characters long.
			dialog = new AlertDialog.Builder(this)
					.setTitle(this.getText(R.string.menu_about) + " - v" + VERSION_TEXT.substring(2,8))
					.setView(view)
					.setPositiveButton(R.string.news, new NewsClickListener(this))
					.setNegativeButton(R.string.about_dialog_close, new NoOpClickListener())
					.create();
			
			break;


		}
		return dialog;
	}



	public final void openUrl(String url) {			        
        Intent browseIntent = new Intent(Intent.ACTION_VIEW);
        browseIntent.setData(Uri.parse(url));
        startActivity(browseIntent);
	}
	 
    public final void openNews() {
		// An empty newsurl preference means there is no news: the blinking stops and a toast says
		// so. Otherwise the news activity opens and reports back to news_activity_closed.
		String newsUrl = prefs.getString("newsurl", "");
		if (!newsUrl.equals("")) {
			Intent newsIntent = new Intent(this, news.class);
			newsIntent.putExtra("newsurl", newsUrl);
			startActivityForResult(newsIntent, R.id.news_activity_closed);
		}
		if (newsUrl.equals("")){
			if (PluginLoader.newsCount != 0) {
				findViewById(R.id.bnews).clearAnimation();
			}
			Toast.makeText(this, "\n" + this.getString(R.string.nonews) + "\n",  Toast.LENGTH_LONG).show();
		 }
	}



	/**
	 * Does nothing until PluginLoader.pluginReady is true, so until then the buttons stay as the
	 * layout left them.
	 */
	final void setupMenuButtons() {
		if(PluginLoader.pluginReady){
			
			adProvider = AdManager.createAdProvider(this);
			AdManager.showAds(this,R.id.ad_area,adProvider,1);
			findViewById(R.id.fbook).setOnClickListener(new OpenFbookListener(this));
			
			for (int i=0; i < buttonIds.length; i++) {
				Button b = (Button) findViewById(buttonIds[i]);
				
				switch (buttonIds[i]) {
				case R.id.bnews:
					if(PluginLoader.newsCount!=0){
						// Alpha goes from 1 to 0 over 700 ms and then reverses, repeating without
						// end. The button keeps fading out and in until openNews or the news
						// result clears the animation.
						AlphaAnimation fadeIn = new AlphaAnimation(1, 0);
		
						fadeIn.setDuration(700);
						fadeIn.setInterpolator(new LinearInterpolator());
						fadeIn.setRepeatCount(Animation.INFINITE);
						fadeIn.setRepeatMode(Animation.REVERSE);
						b.startAnimation(fadeIn);
						b.setOnClickListener(new NewsClickListener(this));
					}
					break;
				case R.id.bnewgame:
					b.setOnClickListener(this.newGameListener);
					break;
				case R.id.bhalloff:
					b.setOnClickListener(this.hallOfFameListener);
					break;
				case R.id.bsettings:
					b.setOnClickListener(this.settingsListener);
					break;
				case R.id.bhelp:
					b.setOnClickListener(this.helpListener);
					break;
				}
				
				// Each listed button is enabled, whichever case ran for it.
				findViewById(buttonIds[i]).setEnabled(true);
				
			}

		}		
	}
	
	/**
	 * Field initializers run when the instance is constructed, before onCreate, so these listeners
	 * are already set when setupMenuButtons reads them.
	 */
	private final View.OnClickListener newGameListener  = new NewGameClickListener(this);
	private final View.OnClickListener settingsListener = new OpenSettingsListener(this);
	private final View.OnClickListener helpListener     = new OpenHelpListener(this);
	private final View.OnClickListener hallOfFameListener = new OpenHallOfFameListener(this);
	
    @Override
    public void onClick(View v) {
    }
}
