/*
 * Declares the ad and configuration calls the app makes; ReflectiveAdService forwards each one to
 * a class loaded by reflection, and StaticAdService answers each with fixed values.
 */
package com.dravelia.geoiknow;

import android.app.Activity;

public interface AdBridge {

    public abstract String getXml();

    public abstract String getVersionName();

    abstract void initialize(Activity activity);

    abstract int selectAd(int adType, int whichAd, int timeCarryOver);

    abstract String getSetting(int settingIndex);

    void report(int reportIndex);

    abstract void pause();
    
    abstract String getPreference(int prefsIndex, int queryIndex);

}
