// Stand-in for com.google.android.ump.ConsentInformation (User Messaging Platform, not served).
package com.google.android.ump;

import android.app.Activity;

/**
 * Declares only canRequestAds and requestConsentInfoUpdate, unlike the User Messaging Platform
 * interface, which also has getConsentStatus and reset.
 */
public interface ConsentInformation {

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                  OnConsentInfoUpdateSuccessListener successListener,
                                  OnConsentInfoUpdateFailureListener failureListener);

    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
