/*
 * The app's settings, kept in the "preference_setting" SharedPreferences: the chosen protocol, the
 * settings, ad settings and config from the API (as JSON through Gson), the session key, the selected server
 * and the errors already reported. Callers also read and write keys of their own through it.
 */
package com.valtavo.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valtavo.lib.data.api.ConfigResponse;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Settings;
import com.valtavo.lib.util.Protocol;

import java.util.HashSet;
import java.util.Set;

public class SettingPreferences {
    public final Context context;
    public final SharedPreferences sharedPreferences;
    /** The same object as sharedPreferences. */
    public final SharedPreferences prefs;
    private final Gson gson;

    public SettingPreferences(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
        this.sharedPreferences = context.getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS);
        this.prefs = sharedPreferences;
    }

    public AdSettings getAdSettings() {
        return gson.fromJson(sharedPreferences.getString("key_ad_settings", null), AdSettings.class);
    }

    public void setAdSettings(AdSettings adSettings) {
        sharedPreferences.edit().putString("key_ad_settings", gson.toJson(adSettings)).commit();
    }

    public Settings getSettings() {
        Settings settings = gson.fromJson(sharedPreferences.getString("key_settings", null), Settings.class);
        return settings != null ? settings : new Settings();
    }

    public void setSettings(Settings settings) {
        sharedPreferences.edit().putString("key_settings", gson.toJson(settings)).apply();
    }

    public ConfigResponse getConfig() {
        ConfigResponse config = gson.fromJson(sharedPreferences.getString("key_config", null), ConfigResponse.class);
        return config != null ? config : new ConfigResponse();
    }

    public void setConfig(ConfigResponse config) {
        sharedPreferences.edit().putString("key_config", gson.toJson(config)).apply();
    }

    /** 0 OpenVPN, 1 Shadowsocks, 2 WireGuard. */
    public int getProtocolType() {
        return sharedPreferences.getInt("key_protocol", 0);
    }

    public void setProtocolType(int type) {
        sharedPreferences.edit().putInt("key_protocol", type).apply();
    }

    /** The server-type key of the chosen protocol: "openvpn", "ss" or "wg". */
    public String getServerType() {
        return Protocol.fromType(getProtocolType()).key;
    }

    /** True while a pro product id is stored. */
    public boolean isProEnabled() {
        return sharedPreferences.getString("key_pro_id", null) != null;
    }

    public void setSessionKey(String sessionKey) {
        sharedPreferences.edit().putString("key_session", sessionKey).commit();
    }

    public Server getSelectedServer() {
        return gson.fromJson(sharedPreferences.getString("key_selected_server", null), Server.class);
    }

    public void setSelectedServer(Server server) {
        sharedPreferences.edit().putString("key_selected_server", gson.toJson(server)).apply();
    }

    public void setRestored(boolean restored) {
        sharedPreferences.edit().putBoolean("key_restored", restored).apply();
    }

    /** The error texts the user has already reported. */
    public Set<String> getReportedErrors() {
        return sharedPreferences.getStringSet("key_reported_errors", new HashSet<>());
    }

    public void saveLastError(String error) {
        Set<String> errors = new HashSet<>(getReportedErrors());
        errors.add(error);
        sharedPreferences.edit().putStringSet("key_reported_errors", errors).apply();
    }
}
