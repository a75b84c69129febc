/*
 * Run once the rewarded ad has loaded: enables the watch-ad button of ProSelectedDialog.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.view.ProSelectedDialog;

public final class RewardLoadedTask implements Runnable {
    public final ProSelectedDialog dialog;

    public RewardLoadedTask(ProSelectedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        dialog.setRewardLoaded(true);
    }
}
