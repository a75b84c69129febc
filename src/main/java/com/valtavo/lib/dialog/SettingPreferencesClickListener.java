/*
 * Click handler keyed by mode. Both branches build a SettingPreferences with a fresh Gson, so mode
 * does not change what runs.
 */
package com.valtavo.lib.dialog;

import android.view.View;

import com.google.gson.Gson;
import com.valtavo.lib.SettingPreferences;

public final class SettingPreferencesClickListener implements View.OnClickListener {
    public final int mode;


    /**
     * Only mode is stored. The dialog argument is accepted but never kept.
     */
    public SettingPreferencesClickListener(final UnofficialDialog dialog, final int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                new SettingPreferences(null, new Gson());
                throw null;
            }
            default: {
                new SettingPreferences(null, new Gson());
                throw null;
            }
        }
    }
}
