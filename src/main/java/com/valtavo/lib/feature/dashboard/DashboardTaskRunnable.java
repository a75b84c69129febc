/*
 * Runnable that carries one deferred task for either DashboardFragment or DashboardPresenterImpl.
 * The target and argument are typed as Object and cast inside run() according to action.
 * Tunnel-state changes, batch server pinging, WireGuard shutdown and showing IP lookup results all
 * pass through here. The action and the argument type must match, because a mismatch fails with
 * ClassCastException at run time.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.IpResponse;
import com.valtavo.lib.util.PingHelper;
import com.wg.WireGuardVpnService;
import com.wireguard.android.backend.Tunnel;

import java.util.ArrayList;

import okhttp3.Response;

public final class DashboardTaskRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final Object argument;

    public DashboardTaskRunnable(DashboardFragment fragment, Object argument, int action) {
        this.action = action;
        this.target = fragment;
        this.argument = argument;
    }

    /**
     * This constructor fixes action to 1, so run() pings the given servers through the static
     * PingHelper.pingAll.
     */
    public DashboardTaskRunnable(DashboardPresenterImpl presenter, PingHelper helper, ArrayList servers) {
        this.action = 1;
        this.target = presenter;
        this.argument = servers;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (action) {
            case 0: {
                DashboardFragment fragment = (DashboardFragment) target;
                Tunnel.State state = (Tunnel.State) argument;
                // Only UP marks the app as connected. DOWN and any other state mark it as
                // disconnected.
                switch (state) {
                    case UP:
                        App.isConnected = true;
                        fragment.updateConnectedState(true);
                        break;
                    case DOWN:
                        App.isConnected = false;
                        fragment.updateConnectedState(false);
                        break;
                    default:
                        App.isConnected = false;
                        fragment.updateConnectedState(false);
                        break;
                }
                return;
            }
            case 1: {
                DashboardPresenterImpl presenter = (DashboardPresenterImpl) target;
                // Results come back through a new PingResultListener that wraps the
                // presenter. A raw ArrayList of servers is expected.
                PingHelper.pingAll((ArrayList) argument, new PingResultListener(presenter));
                return;
            }
            case 2: {
                DashboardFragment fragment = (DashboardFragment) target;
                Context context = (Context) argument;
                try {
                    // This is the same teardown as VpnActionRunnable case 6, but it uses the
                    // context passed in, with no null check. A null context throws, and the
                    // exception is only logged.
                    WireGuardVpnService.Companion.removeListener(fragment);
                    context.stopService(new Intent(context, WireGuardVpnService.class));
                    App.isConnected = false;
                    fragment.updateConnectedState(false);
                    fragment.connectionStartTime = 0L;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: {
                DashboardFragment fragment = (DashboardFragment) target;
                Response response = (Response) argument;
                try {
                    // string() reads the whole body, and an OkHttp body can be read only once, so
                    // this response must not be consumed elsewhere. A missing body, a read failure
                    // or a parse failure is logged, and no toast is shown. On success the toast
                    // shows the IP on the first line and the country on the second.
                    IpResponse ipResponse = new Gson().fromJson(response.body().string(), IpResponse.class);
                    if (ipResponse != null) {
                        fragment.showBlurredToast(fragment.getActivity(),
                                ipResponse.getIp() + "\n" + ipResponse.getCountry());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
