/*
 * Runs once the app-open ad is over (shown and dismissed, or not shown): selector 2 shows the start
 * fragment of a NavigationActivity created without saved state.
 */
package com.valtavo.lib.feature.naviagation;

import android.os.Bundle;

public final class AppOpenAdTask implements Runnable {
    public final int action;
    public final NavigationActivity activity;
    public final Bundle savedInstanceState;

    public AppOpenAdTask(int action, NavigationActivity activity, Bundle savedInstanceState) {
        this.action = action;
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public final void run() {
        switch (action) {
            case 2:
                if (savedInstanceState == null && !activity.isFinishing()
                        && activity.getSupportFragmentManager().findFragmentById(com.valtavo.lib.R.id.main_container) == null) {
                    activity.showStartFragment();
                }
                return;
            default:
                return;
        }
    }
}
