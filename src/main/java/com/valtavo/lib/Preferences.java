/*
 * The app's own state, kept in the "preferences" SharedPreferences: the API address, the time each
 * server type was last loaded, the pro status and the launch values of the remote config.
 */
package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    public final SharedPreferences prefs;
    private final Context context;

    public Preferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /** The API base address, ending in "/"; until one is set, the placeholder default. */
    public String getServerUrl() {
        return prefs.getString("key_api_url", context.getString(R.string.default_api_url));
    }

    public void setApiUrl(String apiUrl) {
        prefs.edit().putString("key_api_url", apiUrl).commit();
        App.baseUrl = toBaseUrl(apiUrl);
    }

    /** The form of App.baseUrl: the address without its trailing "/". */
    static String toBaseUrl(String url) {
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Read back by ListRefreshCallable as "key_last_load_time" + the protocol key. */
    public void saveLoadTime(long time, String serverType) {
        prefs.edit().putLong("key_last_load_time".concat(serverType), time).apply();
    }

    /** 1 pro, 0 free. */
    public int getProStatus() {
        return prefs.getInt("key_pro_status", 0);
    }

    public void setProStatus(int status) {
        prefs.edit().putInt("key_pro_status", status).apply();
    }

    public void setLastLaunch(String lastLaunch) {
        prefs.edit().putString("key_last_launch", lastLaunch).apply();
    }

    public void setFailedLaunch(String failedLaunch) {
        prefs.edit().putString("key_failed_launch", failedLaunch).apply();
    }
}
