/*
 * Callbacks the presenter uses to update the dashboard screen: server display, connection state,
 * IP info, ad visibility, which buttons are enabled, mode selection and the countdown timer. It
 * extends BaseView, and every method is a one-way push from presenter to screen with no return
 * value.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.feature.base.BaseView;

public interface DashboardView extends BaseView {
    void showServerSelection(Server server);
    void showNoServers();
    void showMessage(String message);
    void showIpInfo(String ip, boolean vpn, boolean proxy);
    void showConnected();
    void hideAds();
    void showStatus(Status status);
    void showServer(Server server);
    void showConnecting();
    void showDisconnected();
    void showIp(String ip);
    void showLoading2();
    void showError2();
    void resetUi();
    void showRewardAd();
    void setSwitchChecked(Boolean enableSwitch);
    void setReviewVisible(boolean visible);
    void setAdsVisible(Boolean visible);
    void setButtonsEnabled(boolean connect, boolean disconnect, boolean disconnectSwitch);
    void setModeSelected(int mode);
    void setConnectionState(boolean connected, boolean checked);
    void showTimeLeft(long millis);
    void showTimeExpired();
    void setTimerRunning(boolean running);
}
