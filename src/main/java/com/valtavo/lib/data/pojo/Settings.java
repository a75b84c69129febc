/*
 * The app settings the API serves beside the ad settings (read by Gson, kept as JSON in
 * SettingPreferences): strtAd is 1 when the start ad is shown at the end of the splash screen.
 */
package com.valtavo.lib.data.pojo;

public class Settings {
    private int strtAd;

    public int getStrtAd() {
        return strtAd;
    }
}
