/*
 * Ping results of DashboardPresenterImpl.pingServers: each is stored through the repository (the
 * server list reads it from there), and handed back to the presenter on the main thread.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.PingHelper;

import java.util.ArrayList;

public final class PingResultListener implements PingHelper.PingListener {
    public final DashboardPresenterImpl presenter;

    public PingResultListener(DashboardPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPing(Server server, float ping) {
        presenter.repository.storePing(server);
        if (ping >= 0) presenter.handler.post(() -> presenter.onServerPinged(server));
    }

    @Override
    public final void onPingFinished(ArrayList<Server> servers) {
    }
}
