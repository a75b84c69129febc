/*
 * Relaunches the app from the splash screen by starting the given intent and closing the splash
 * activity.
 */
package com.valtavo.lib.feature.splash;

import android.content.Intent;

public final class SplashRestartRunnable implements Runnable {

    public final SplashActivity activity;
    public final Intent intent;

    public SplashRestartRunnable(SplashActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
        activity.finish();
        // System.exit(0) ends the whole process right after the new activity is requested and the
        // splash is finished.
        System.exit(0);
    }
}
