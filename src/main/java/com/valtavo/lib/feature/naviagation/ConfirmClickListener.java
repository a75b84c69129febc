/*
 * "Connect" in the watch-an-ad prompt of ProSelectedDialog: shows the cached rewarded ad for the
 * chosen pro server. The reward unlocks that server for one connection and counts towards the
 * day's rewards; ServerAdCallback takes over when the ad closes.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.view.ProSelectedDialog;

public final class ConfirmClickListener implements DialogInterface.OnClickListener, OnUserEarnedRewardListener {
    public final ProSelectedDialog dialog;
    public final Server server;

    public ConfirmClickListener(ProSelectedDialog dialog, Server server) {
        this.dialog = dialog;
        this.server = server;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        RewardedAd ad = App.rewardedAd;
        Activity activity = dialog.getOwnerActivity();
        if (ad == null || server == null || activity == null) return;
        App.pendingServer = server;
        App.waitingForAd = true;
        App.adRewarded = false;
        ad.setFullScreenContentCallback(new ServerAdCallback(dialog, server));
        ad.show(activity, this);
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        App.adRewarded = true;
        Activity activity = dialog.getOwnerActivity();
        if (activity instanceof NavigationActivity) {
            SharedPreferences prefs = ((NavigationActivity) activity).settingPreferences.prefs;
            prefs.edit().putLong("key_revard_this_day", prefs.getLong("key_revard_this_day", 0) + 1)
                    .putLong("key_reward_day_milis", System.currentTimeMillis()).apply();
        }
    }
}
