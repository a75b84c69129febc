/*
 * The OpenVPN engine's status callback: while OpenVPN is the chosen protocol, each state it reports
 * goes to DashboardFragment.handleVpnStatus on the main thread.
 */
package com.valtavo.lib.feature.dashboard;

import de.blinkt.openvpn.api.IOpenVPNStatusCallback;

public final class OpenVpnStatusCallback extends IOpenVPNStatusCallback.Stub {
    public final DashboardFragment fragment;

    public OpenVpnStatusCallback(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void newStatus(String uuid, String state, String message, String level) {
        if (fragment.preferences.getProtocolType() == 0) {
            fragment.handler.post(new FragmentTaskRunnable(fragment, state, 1));
        }
    }
}
