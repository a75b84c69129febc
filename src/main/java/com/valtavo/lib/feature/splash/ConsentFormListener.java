/*
 * Decides what follows the consent step, whether a form was shown or skipped. If consent now
 * allows ad requests, the activity initializes ads; otherwise the ADS step finishes without them.
 */
package com.valtavo.lib.feature.splash;

import android.util.Log;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener {

    public final SplashActivity activity;

    public ConsentFormListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentFormDismissed(FormError formError) {
        // A form error is only logged, and the flow continues with the same consent check.
        if (formError != null) {
            Log.w("SplashActivity", formError.getErrorCode() + ": " + formError.getMessage());
        }
        if (activity.consentInformation.canRequestAds()) {
            activity.initAds();
        } else {
            activity.onStepCompleted(SplashActivity.PreparingSteps.ADS, null);
        }
    }
}
