/*
 * The remote ad and feature settings (read by Gson, kept as JSON in SettingPreferences). The flags
 * are 0 or 1; adsP is the least number of seconds between two full-screen ads and startAds the
 * number of launches before the app-open ad is shown.
 */
package com.valtavo.lib.data.pojo;

public class AdSettings {
    private int google;
    private int listUpWhenStart;
    private int exitAd;
    private int discAd;
    private int adsP;
    private int startAds;

    public int getGoogle() {
        return google;
    }

    public int getListUpWhenStart() {
        return listUpWhenStart;
    }

    public int getExitAd() {
        return exitAd;
    }

    public int getDiscAd() {
        return discAd;
    }

    public int getAdsP() {
        return adsP;
    }

    public int getStartAds() {
        return startAds;
    }
}
