/*
 * Implements AdBridge with fixed values and no outside calls: a one-map XML configuration, version
 * "0.1.0", ad choice 2, settings from a fixed table and "0" for every preference. initialize,
 * report and pause do nothing.
 */
package com.dravelia.geoiknow;

import android.app.Activity;

public final class StaticAdService implements AdBridge {
    /**
     * getSetting indexes this 15-entry table directly, so settingIndex must be 0 to 14; any other
     * index throws ArrayIndexOutOfBoundsException. Entry 13 is the string "300000" built from
     * 5*60*1000.
     */
    private static String[] settings = new String[]{
        "YOUR_PUBLISHER_ID", "YOUR_SITE_ID", 
        "YOUR_ADSPACE_ID", "", "0", "23", "notallowed",
        "m", "23", "m", 
        "travel tourism tourist hotel air airport vacation holiday geo geography educational kids maps quiz brain puzzles online games gaming",
        "92116", "1", new Integer(5*60*1000).toString(), "YOUR_API_KEY"};

    @Override
    public String getXml() {
        // Fixed single-map config: zooms 0 to 16, 256 px tiles. "&amp;" unescapes so the baseurl
        // value ends in '&'.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><map id=\"svs\" name=\"sv.Map.s\" descr=\"\" baseurl=\"http://127.0.0.1/maps&amp;\" IMAGE_FILENAMEENDING=\".png\" ZOOM_MINLEVEL=\"0\" ZOOM_MAXLEVEL=\"16\" MAPTILE_SIZEPX=\"256\" URL_BUILDER_TYPE=\"1\" TILE_SOURCE_TYPE=\"0\" PROJECTION=\"1\"></map></root>";
    }

    @Override
    public String getVersionName() {
        return "0.1.0";
    }

    @Override
    public void initialize(Activity activity) {
    }

    @Override
    public int selectAd(int adType, int whichAd, int timCarryOver) {
        // Always 2, whatever the arguments, whereas ReflectiveAdService falls back to 1 when its
        // call fails.
        return 2;
    }

    @Override
    public String getSetting(int settingIndex) {
        return settings[settingIndex];
    }
    
    @Override
    public String getPreference(int prefsIndex, int queryIndex) {
        return "0";
    }
    
    @Override
    public void report(int reportIndex) {
    }

    @Override
    public void pause() {
    }
}
