/*
 * Static helpers: stream copying, a version string, coordinate formatting and ad setup.
 * createAdProvider builds an AdBridge from a class loaded out of a plugin file, and on any
 * exception falls back to StaticAdService; it initializes either one. showAds asks that bridge
 * which ad network to use, optionally starts Airpush, and configures Jumptap or AdWhirl from
 * numbered bridge settings before adding the ad view to the container. The return value tells the
 * caller which network was set up.
 */
package com.dravelia.geoiknow.b;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.a_2;
import com.adwhirl.g;
import com.adwhirl.h;
import com.adwhirl.i;
import com.airpush.android.Airpush;
import com.dravelia.geoiknow.StaticAdService;
import com.dravelia.geoiknow.AdBridge;
import com.dravelia.geoiknow.ReflectiveAdService;
import com.dravelia.geoiknow.quiz.AdsIntermezzoA;
import com.jumptap.adtag.JtAdView;
import com.jumptap.adtag.JtAdWidgetSettings;
import com.jumptap.adtag.JtAdWidgetSettingsFactory;
import com.jumptap.adtag.utils.JtException;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

public final class AdManager implements org.velrolor.osm.a.a.OsmConstants, org.velrolor.osm.views.c.a.AppConstants {

	/**
	 * Copies until read returns a negative count. Both streams are closed in the finally block
	 * even if read or write throws, so the caller cannot reuse them afterwards.
	 */
	public static final void copyStream(InputStream input,
			OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		try {
			do {
				int count = input.read(buffer);
				if (count < 0)
					break;
				output.write(buffer, 0, count);
			} while (true);
		} finally {
			input.close();
			output.close();
		}
	}

	public static String getVersionString(Context context) {
		// Returned unchanged when the package lookup throws NameNotFoundException.
		String version = "x.x.x.xx-unknown.package";
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			// For example, versionName 1.2 and versionCode 15 give "1.2.15-" followed by the
			// package name.
			version = (new StringBuilder()).append(packageInfo.versionName)
					.append(".").append(packageInfo.versionCode).append("-")
					.append(packageInfo.packageName).toString();
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
		return version;
	}

	public static CharSequence formatCoordinate(double d) {
		return String.valueOf(d);
	}

	public static AdBridge createAdProvider(Activity activity)
			 {
		AdBridge adBridge;

		try {
			// Any failure from here on, such as a missing file or class, falls to the catch and
			// selects StaticAdService.
			File pluginFile = org.velrolor.osm.views.a.AppFiles.file(PLUGIN_FOLDER, "plugin");
			
			// Optimized dex output goes to the activity's cache directory. The activity's class
			// loader is the parent, so the loaded class can resolve app classes.
			DexClassLoader dexLoader = new DexClassLoader(
					pluginFile.getAbsolutePath(), activity.getCacheDir().getAbsolutePath(), null,
					activity.getClass().getClassLoader());
			
			Class<?> adLoader = dexLoader
					.loadClass("com.dravelia.geoiknow.hip");
			adBridge = new ReflectiveAdService(adLoader);
		} catch (Exception ex) {
			adBridge = new StaticAdService();
			ex.printStackTrace();
		}
		// Runs for either bridge, outside the try.
		adBridge.initialize(activity);
		return adBridge;

	}

	public static void refreshOnUiThread(Activity activity) {
		activity.runOnUiThread(new AdRefreshRunnable(activity));
	}

	public static int showAds(Activity activity, int adContainerViewId, AdBridge adBridge, int adType) {
		ViewGroup adContainerView = (ViewGroup) activity.findViewById(adContainerViewId);
		android.widget.RelativeLayout.LayoutParams layout = new android.widget.RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addRule(android.widget.RelativeLayout.CENTER_HORIZONTAL);

		int usedAd = 0;
		// Only type 2 passes extra arguments, and it casts the activity to AdsIntermezzoA, so a
		// type-2 call from another activity throws ClassCastException.
		if (adType == 2)
			usedAd = adBridge.selectAd(adType,
					((AdsIntermezzoA) activity).primaryAdArg,
					((AdsIntermezzoA) activity).secondaryAdArg);
		else
			usedAd = adBridge.selectAd(adType, 0, 0);

		// Bit 4 flags Airpush on top of another network. XOR clears it so the switch sees only the
		// rest; for example, 5 becomes 1 (Jumptap) after Airpush is started.
		if ((usedAd & 4) == 4) { // airpush
			new Airpush(activity.getApplicationContext(),
					"AIRPUSH_APP_ID", // airpush appId
					"AIRPUSH_API_KEY", // airpush apiKey
					false);
			usedAd = usedAd ^ 4; // apply bitmask for airpush election
		}

		switch (usedAd) {
			case 1:
				JtAdWidgetSettings settings = JtAdWidgetSettingsFactory
						.createWidgetSettings();
				settings.setPublisherId(adBridge.getSetting(0));
				settings.setSiteId(adBridge.getSetting(1));
				settings.setSpotId(adBridge.getSetting(2));
				// An empty setting 3 falls back to Build.ID as the application id.
				settings.setApplicationId(adBridge.getSetting(3).equals("") ? Build.ID
						: adBridge.getSetting(3));
				String version;
				// Without a bridge version, the first 6 characters of VERSION_TEXT are used;
				// substring throws if it is shorter than 6.
				if ((version = adBridge.getVersionName()) == null) {
					version = VERSION_TEXT.substring(0, 6);
				}
				settings.setApplicationVersion(version);
				// Any value other than "0" enables sending location.
				settings.setShouldSendLocation(!adBridge.getSetting(4).equals(
						"0"));
				settings.setAge(adBridge.getSetting(5));
				settings.setAdultContentType(adBridge.getSetting(6));
				settings.setGender(adBridge.getSetting(7));
				JtAdView ad;
				try {
					ad = new JtAdView(activity, settings);
				} catch (JtException ex) {
					ex.printStackTrace();
					ad = null;
				}
				// When the view could not be created, usedAd becomes 0, so the caller sees that no
				// ad was set up.
				if (ad != null) {
					ad.setId(174174174);
					ad.setAdViewListener(new AdListener(activity));
					adContainerView.addView(ad, layout);
				} else
					usedAd = 0;
				break;

			case 2: // AdWhirl
				float scale = activity.getResources().getDisplayMetrics().density;
				// Caps AdWhirl at 320x52 dp in pixels; for example, 480x78 at density 1.5.
				int width = (int) (320 * scale);
				int height = (int) (52 * scale);
				// A non-numeric setting makes Integer.parseInt throw NumberFormatException, which
				// is not caught here.
				h.a(Integer.parseInt(adBridge.getSetting(8)));
				String gender = adBridge.getSetting(9);
				i adwhirlGender = gender
						.equalsIgnoreCase("m") ? i.MALE
						: gender.equalsIgnoreCase("f") ? i.FEMALE
								: i.UNKNOWN;
				h.a(adwhirlGender);
				// Setting 10 is split on single spaces into a set.
				h.a(new HashSet(Arrays.asList(adBridge.getSetting(10)
						.split(" "))));
				h.a(adBridge.getSetting(11));
				h.a(!adBridge.getSetting(12).equals("0"));
				g.a(Integer.parseInt(adBridge.getSetting(13)));
				AdWhirlLayout adwhirl = new AdWhirlLayout(activity, adBridge.getSetting(14));

				adContainerView.addView(adwhirl, layout);
				// The activity must implement a_2, or this cast throws.
				adwhirl.setAdWhirlInterface((a_2) activity);
				adwhirl.setMaxWidth(width);
				adwhirl.setMaxHeight(height);

				break;

			default:
				break;
		}

		// 0 when nothing was set up; otherwise the network code, with the Airpush bit already
		// removed.
		return usedAd;
	}
}
