// Part of the Google Mobile Ads stand-in (no such class in the real SDK): shows a placeholder
// full-screen ad by running its callbacks on the main thread, in order: shown, the reward if any,
// dismissed.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class FullScreenAds {
    private FullScreenAds() {
    }

    public static void show(final FullScreenContentCallback callback, final OnUserEarnedRewardListener rewardListener) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
            });
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    /** Runs a load callback with the placeholder ad on the main thread, as the real SDK does. */
    public static <T> void loaded(final AdLoadCallback<T> callback, final T ad) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
        }
    }
}
