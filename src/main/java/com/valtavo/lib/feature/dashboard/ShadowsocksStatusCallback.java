/*
 * The Shadowsocks engine's callback: while Shadowsocks is the chosen protocol, its states (1
 * connecting, 2 connected, 4 stopped) go to DashboardFragment.handleVpnStatus on the main thread
 * under the OpenVPN names.
 */
package com.valtavo.lib.feature.dashboard;

import com.github.shadowsocks.aidl.IShadowsocksServiceCallback;

public final class ShadowsocksStatusCallback extends IShadowsocksServiceCallback.Stub {
    public final DashboardFragment fragment;

    public ShadowsocksStatusCallback(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void stateChanged(int state, String profileName, String msg) {
        if (fragment.preferences.getProtocolType() != 1) return;
        String status = state == 2 ? "CONNECTED" : state == 1 ? "CONNECTING" : "NOPROCESS";
        fragment.handler.post(new FragmentTaskRunnable(fragment, status, 1));
    }
}
