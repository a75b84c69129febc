/*
 * Deferred NavigationActivity work, chosen by selector: 0 redraws the current screen after a
 * restore, 1 offers the rate-us dialog once the user has connected and has not rated or asked for
 * feedback yet, 2 sets up a restored server list again
 * (title, highlight and toolbar search), 4 shows the interstitial, 5 ends the loading dialog, 6
 * preloads an interstitial for free users, 7 closes the double-back window.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.SharedPreferences;

import com.valtavo.lib.App;

public final class DelayedTask implements Runnable {
    public final NavigationActivity activity;
    public final int action;

    public DelayedTask(NavigationActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        switch (action) {
            case 0:
                activity.reloadCurrentFragment();
                return;
            case 1: {
                SharedPreferences prefs = activity.settingPreferences.prefs;
                if (prefs.getBoolean("key_show_rate_us_screen", true) && prefs.getInt("key_counter", 0) > 0
                        && activity.getSupportFragmentManager().findFragmentByTag("RateUsDialog") == null) {
                    activity.showRateUsDialog();
                }
                return;
            }
            case 2:
                activity.showServerList();
                return;
            case 4:
                activity.showInterstitialAd();
                return;
            case 5:
                activity.dismissLoadingDialog();
                return;
            case 6:
                if (App.interstitialAd == null && 1 != activity.repository.getProState()) {
                    App.loadInterstitialAd(activity.getApplication());
                }
                return;
            default:
                activity.setBackPressedOnce(false);
                return;
        }
    }
}
