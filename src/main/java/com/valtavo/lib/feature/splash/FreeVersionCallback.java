/*
 * Finishes the BILLING step when the user picks the free version in the pro error dialog, passing
 * on the billing error captured when the dialog was built.
 */
package com.valtavo.lib.feature.splash;

import com.valtavo.lib.dialog.ErrorProDialog;

public final class FreeVersionCallback implements ErrorProDialog.FreeVersionListener {

    public final SplashActivity activity;
    public final Throwable error;

    public FreeVersionCallback(SplashActivity activity, Throwable errorPro) {
        this.activity = activity;
        this.error = errorPro;
    }

    @Override
    public void onFreeVersion() {
        activity.onStepCompleted(SplashActivity.PreparingSteps.BILLING, error);
    }
}
