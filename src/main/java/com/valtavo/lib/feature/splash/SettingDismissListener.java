/*
 * Marks the SETTING startup step as done with no error whenever the dialog this listener is
 * attached to is dismissed, by any means.
 */
package com.valtavo.lib.feature.splash;

import android.content.DialogInterface;

public final class SettingDismissListener implements DialogInterface.OnDismissListener {

    public final SplashActivity activity;

    public SettingDismissListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.onStepCompleted(SplashActivity.PreparingSteps.SETTING, null);
    }
}
