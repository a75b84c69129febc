/*
 * Binds a loaded native ad into a NativeAdView laid out with ad_headline, ad_body and
 * ad_call_to_action.
 */
package com.valtavo.lib.util;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.R;

/**
 * The one static method fills each text view from the ad and registers it with the ad view, then
 * attaches the ad; the layout must contain all three ids.
 */
public final class NativeAdsHelper {

    private NativeAdsHelper() {
    }

    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headline);

        TextView body = adView.findViewById(R.id.ad_body);
        body.setText(nativeAd.getBody());
        // A missing body hides its view but keeps its space (INVISIBLE, not GONE), so the layout
        // does not shift.
        body.setVisibility(nativeAd.getBody() == null ? View.INVISIBLE : View.VISIBLE);
        adView.setBodyView(body);

        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);
        callToAction.setText(nativeAd.getCallToAction());
        callToAction.setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
        adView.setCallToActionView(callToAction);

        // Called last, after every asset view is registered.
        adView.setNativeAd(nativeAd);
    }
}
