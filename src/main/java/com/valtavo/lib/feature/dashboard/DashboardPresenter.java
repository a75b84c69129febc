/*
 * Contract the dashboard screen uses to drive the VPN connection, server choice, ads, the session
 * timer and review prompts. It extends Presenter bound to DashboardView, so an implementation
 * pushes its results back through that view. DashboardModule_ProvidePresenterFactory supplies
 * DashboardPresenterImpl as the implementation.
 */
package com.valtavo.lib.feature.dashboard;

import androidx.fragment.app.FragmentActivity;

import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.feature.base.Presenter;

public interface DashboardPresenter extends Presenter<DashboardView> {
    void selectServer(Server server);
    void startVpn();
    void stopVpn();
    void connectVpn(FragmentActivity activity);
    void showErrorMessage(String protocol, String error);
    void refreshStatus();
    void setAutoConnect(boolean enable);
    void loadAds();
    void showRewardedAd(DashboardFragment fragment, String protocol);
    void startTimer();
    void stopTimer();
    void updateTimer();
    void selectServerByName(String name);
    /**
     * isOpenVpn is a boxed Boolean, so callers may pass null as well as true or false.
     */
    void saveServerConfig(String host, String port, String pass, Boolean isOpenVpn);
    void checkAdState();
    void onUserOpened();
    void selectMode(int mode);
    void pingServers();
    void checkReviewPrompt();
}
