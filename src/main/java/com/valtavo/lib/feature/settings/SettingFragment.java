/*
 * Binds three controls to stored settings: a radio group and a switch backed by
 * SettingPreferences, and a switch backed by the preference_setting file. Each control is set from
 * storage before its listener is attached, so restoring the initial state neither writes back nor
 * restarts anything. Theme and language changes are committed and then the activity is restarted;
 * the app-open switch only saves.
 */
package com.valtavo.lib.feature.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * The user's settings: theme (key_theme 0 system, 1 light, 2 dark), English interface (key_eng,
 * read in NavigationActivity.attachBaseContext) and no app-open ad (key_skip_app_open, read from
 * the preference_setting file when NavigationActivity starts).
 */
public class SettingFragment extends BaseFragment {

    /**
     * The array order is the stored value: indexes 0, 1 and 2 are key_theme 0, 1 and 2. A stored
     * value outside 0 to 2 makes the check below throw ArrayIndexOutOfBoundsException.
     */
    public static final int[] THEME_BUTTONS = {R.id.theme_system, R.id.theme_light, R.id.theme_dark};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        SharedPreferences prefs = new SettingPreferences(getContext(), new Gson()).prefs;
        SharedPreferences settingFile = getContext().getSharedPreferences("preference_setting", Context.MODE_MULTI_PROCESS);

        RadioGroup theme = view.findViewById(R.id.setting_theme);
        theme.check(THEME_BUTTONS[prefs.getInt("key_theme", 0)]);
        theme.setOnCheckedChangeListener((group, checkedId) -> {
            // For example, checking theme_dark matches index 2 and stores key_theme 2.
            for (int i = 0; i < THEME_BUTTONS.length; i++) {
                if (THEME_BUTTONS[i] == checkedId) {
                    // commit rather than apply, so the value is written before restartScreen
                    // rebuilds the activity that reads it.
                    prefs.edit().putInt("key_theme", i).commit();
                    // NavigationActivity applies key_theme to the system bars in onCreate.
                    ((NavigationActivity) requireActivity()).restartScreen();
                }
            }
        });

        CompoundButton english = view.findViewById(R.id.setting_english);
        english.setChecked(prefs.getBoolean("key_eng", false));
        english.setOnCheckedChangeListener((button, checked) -> {
            // Committed synchronously for the same reason as the theme: the restart that follows
            // must see the new value.
            prefs.edit().putBoolean("key_eng", checked).commit();
            // The locale is applied when the activity attaches its base context.
            ((NavigationActivity) requireActivity()).restartScreen();
        });

        CompoundButton skipAppOpen = view.findViewById(R.id.setting_skip_app_open);
        skipAppOpen.setChecked(settingFile.getBoolean("key_skip_app_open", false));
        // There is no restart here: the value is read when NavigationActivity starts, so a change
        // takes effect on its next start.
        skipAppOpen.setOnCheckedChangeListener((button, checked) ->
                settingFile.edit().putBoolean("key_skip_app_open", checked).commit());
        return view;
    }
}
