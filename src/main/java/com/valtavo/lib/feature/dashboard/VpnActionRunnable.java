/*
 * Runnable that bundles many DashboardFragment tasks, chosen by action, so one class covers work
 * that is run later. The cases show an interstitial ad, redraw the timer, clear the
 * refresh-suppression flag, refresh the UI, prepare VPN permission, stop WireGuard, refresh on
 * resume, rebind OpenVPN and redisplay the saved server. All state lives in the fragment and in
 * static App fields. The outcome therefore depends on what those fields hold when run() executes,
 * not when the runnable was created.
 */
package com.valtavo.lib.feature.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.valtavo.lib.App;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.wg.WireGuardVpnService;

import de.blinkt.openvpn.api.IOpenVPNAPIService;

public final class VpnActionRunnable implements Runnable {
    public final int action;
    public final DashboardFragment fragment;

    public VpnActionRunnable(DashboardFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // An ad is tried only when the config's conAd is 1, the fragment still has an
                // activity and canShowAd() returns true; otherwise nothing happens. The cast
                // assumes the host is a NavigationActivity.
                if (fragment.preferences.getConfig().getConAd() == 1 && fragment.getActivity() != null
                        && fragment.canShowAd()) {
                    NavigationActivity activity = (NavigationActivity) fragment.getActivity();
                    // Pro state 1 blocks both showing and loading. lastInterstitialTime is set only after a
                    // show while the activity is in the foreground. If show throws, the exception
                    // is ignored and the time stays unchanged.
                    if (App.interstitialAd != null && 1 != activity.preferences.getProStatus()) {
                        long currentTimeMillis = System.currentTimeMillis();
                        try {
                            if (activity.isInForeground()) {
                                App.interstitialAd.show(activity);
                                App.lastInterstitialTime = currentTimeMillis;
                            }
                        } catch (Exception e) {
                        }
                    } else if (1 != activity.preferences.getProStatus()) {
                        // When no ad is ready, a load is started so a later run can show it.
                        // Nothing is shown on this run.
                        App.loadInterstitialAd(activity.getApplication());
                    }
                }
                return;
            case 1:
                fragment.updateTimerView();
                return;
            case 2:
                // Clears the flag that case 7 checks, so the next resume-time run refreshes the
                // server list again.
                fragment.suppressRefresh = Boolean.FALSE;
                return;
            case 3:
                // Cases 3 and 4 both refresh the UI with the same argument.
                fragment.refreshUi(true);
                return;
            case 4:
                fragment.refreshUi(true);
                return;
            case 5: {
                // A missing service and a failing prepareVPNService call both lead to the
                // null-intent branch.
                IOpenVPNAPIService service = fragment.openVpnService;
                Intent intent;
                if (service != null) {
                    try {
                        intent = service.prepareVPNService();
                    } catch (Exception e) {
                        intent = null;
                    }
                } else {
                    intent = null;
                }
                // Without a prepare intent the VPN permission is already granted.
                if (intent == null) {
                    fragment.onActivityResult(2, Activity.RESULT_OK, null);
                } else {
                    // Request code 2 matches the direct call above, so both paths reach the same
                    // onActivityResult branch.
                    fragment.startActivityForResult(intent, 2);
                }
                return;
            }
            case 6:
                try {
                    Context context = fragment.getContext();
                    if (context != null) {
                        // The fragment is removed as a listener before the service is stopped.
                        // Connection state is then set to disconnected and connectionStartTime to
                        // 0. If the fragment has no context, nothing happens.
                        WireGuardVpnService.Companion.removeListener(fragment);
                        context.stopService(new Intent(context, WireGuardVpnService.class));
                        App.isConnected = false;
                        fragment.updateConnectedState(false);
                        fragment.connectionStartTime = 0L;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 7:
                // The server list refresh is skipped while suppressRefresh is set; case 2 clears
                // it.
                if (!fragment.suppressRefresh) {
                    fragment.refreshServers();
                }
                if (fragment.needsRestore) {
                    fragment.restoreConnection();
                }
                try {
                    // The server is reselected only when App holds a server and serverChanged is
                    // set. serverChanged is not reset here.
                    if (App.selectedServer != null && App.serverChanged) {
                        fragment.presenter.selectServer(App.selectedServer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 8:
                try {
                    // When connected with a bound OpenVPN service, the service is moved to the
                    // foreground and the status callback is registered again, returning before the
                    // reset. Otherwise the UI is reset and binding starts over. A RemoteException
                    // from either path is only logged.
                    if (App.isConnected) {
                        IOpenVPNAPIService service = fragment.openVpnService;
                        if (service != null) {
                            service.setForegrounded(true);
                            fragment.openVpnService.registerStatusCallback(fragment.statusCallback);
                            return;
                        }
                    }
                    fragment.resetConnectionUi();
                    fragment.bindOpenVpnService();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            default:
                // Any action not listed above, including negative values, redisplays the server
                // saved in preferences.
                fragment.showServer(fragment.preferences.getSelectedServer());
                return;
        }
    }
}
