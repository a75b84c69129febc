/*
 * What ErrorProDialog's "check again" needs to reconnect: the dashboard fragment and the connect
 * flag it hands to the presenter with App.lastServer.
 */
package com.valtavo.lib.feature.dashboard;

import androidx.fragment.app.Fragment;

public final class DashboardHolder {
    public final Fragment fragment;
    public final Boolean connectFlag;

    public DashboardHolder(Fragment fragment, Boolean connectFlag) {
        this.fragment = fragment;
        this.connectFlag = connectFlag;
    }
}
