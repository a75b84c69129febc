/*
 * A second after the rewarded ad for a pro server closed: closes ProSelectedDialog and, when the
 * reward was earned, hands the server to a fresh dashboard, which selects it and connects.
 */
package com.valtavo.lib.feature.naviagation;

import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;

public final class RewardedServerTask implements Runnable {
    public final ServerAdCallback callback;
    public final Server server;

    public RewardedServerTask(ServerAdCallback callback, Server server) {
        this.callback = callback;
        this.server = server;
    }

    @Override
    public final void run() {
        callback.getDialog().dismiss();
        App.waitingForAd = false;
        NavigationActivity activity = App.navigationActivity;
        if (App.adRewarded && activity != null) {
            App.selectedServer = server;
            App.serverChanged = true;
            activity.showDashboard();
        }
    }
}
