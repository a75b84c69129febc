/*
 * Ping results of DashboardPresenterImpl.pingServers: each is stored through the repository (the
 * server list reads it from there), and handed back to the presenter on the main thread.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.util.PingHelper;

import java.util.ArrayList;

public final class DashboardPresenterImpl$1 implements PingHelper.PingListener {
    public final DashboardPresenterImpl this$0;

    public DashboardPresenterImpl$1(DashboardPresenterImpl presenter) {
        this.this$0 = presenter;
    }

    @Override
    public final void onPing(Server server, float ping) {
        this$0.repository.storePing(server);
        if (ping >= 0) this$0.handler.post(() -> this$0.onServerPinged(server));
    }

    @Override
    public final void onPingFinished(ArrayList<Server> servers) {
    }
}
