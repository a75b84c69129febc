/*
 * Dialog button handler that tries the rewarded ad first, then an interstitial, and otherwise just
 * closes the dialog.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.DialogInterface;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.App;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

public final class RewardedAdDialogListener implements DialogInterface.OnClickListener {
    public final DashboardFragment fragment;

    public RewardedAdDialogListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        RewardedAd ad = App.rewardedAd;
        // On the rewarded path, the reward arrives later through fragment.adCallback. The ad time
        // is set as soon as show is requested.
        if (ad != null) {
            ad.show(fragment.getActivity(), fragment.adCallback);
            App.lastInterstitialTime = System.currentTimeMillis();
            return;
        }
        // On the fallback path, the reward is granted right away with a null item. This happens
        // whether or not the interstitial showed, and even for a pro user, for whom nothing is
        // shown or loaded.
        if (App.isInterstitialReady()) {
            NavigationActivity activity = (NavigationActivity) fragment.getActivity();
            if (App.interstitialAd != null && 1 != activity.preferences.getProStatus()) {
                try {
                    App.interstitialAd.show(activity);
                } catch (Exception e) {
                }
            } else if (1 != activity.preferences.getProStatus()) {
                App.loadInterstitialAd(activity.getApplication());
            }
            fragment.adCallback.onUserEarnedReward(null);
            return;
        }
        // The dialog is dismissed without a reward only when neither ad type is available.
        dialog.dismiss();
    }
}
