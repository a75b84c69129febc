/*
 * Loads and shows the app-open ad. showAd shows a loaded ad and runs the given task when it is
 * dismissed (at once when none is loaded); each show is stamped in App.lastAppOpenTime and the
 * next ad is loaded.
 */
package com.valtavo.lib;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager {
    private final App app;
    private AppOpenAd appOpenAd;
    private boolean loading;
    /** The task to run when the ad on screen is dismissed. */
    private Runnable pendingTask;

    public AppOpenManager(App app) {
        this.app = app;
        load();
    }

    private void load() {
        if (loading || appOpenAd != null) return;
        loading = true;
        AppOpenAd.load(app, app.getString(R.string.admob_unit_id_app_open), new AdRequest.Builder().build(),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        loading = false;
                        appOpenAd = ad;
                    }
                });
    }

    /** Shows the ad over the activity in front, then runs task; runs task at once without an ad. */
    public void showAd(Runnable task) {
        Activity activity = App.currentActivity;
        if (appOpenAd == null || activity == null) {
            load();
            if (task != null) task.run();
            return;
        }
        pendingTask = task;
        AppOpenAd ad = appOpenAd;
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                App.lastAppOpenTime = System.currentTimeMillis();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Runnable next = pendingTask;
                pendingTask = null;
                load();
                if (next != null) next.run();
            }
        });
        ad.show(activity);
    }

    /** The start ad at the end of the splash screen: the app-open ad with nothing to run after it. */
    public void showStartAd() {
        showAd(null);
    }

    /** Drops the task of an ad still on screen, so nothing runs for an activity that is gone. */
    public void cancel() {
        pendingTask = null;
    }
}
