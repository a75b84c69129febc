/*
 * The dashboard's decisions: which server may be used (a pro server needs a pro user, or a rewarded
 * ad watched for it), the connection details handed to the engines, the protocol mode, the timer,
 * the ads, the review prompt and the ping of the servers.
 */
package com.valtavo.lib.feature.dashboard;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BasePresenter;
import com.valtavo.lib.util.PingHelper;
import com.valtavo.lib.util.Protocol;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Triple;

public class DashboardPresenterImpl extends BasePresenter<DashboardView> implements DashboardPresenter {
    public static final String[] DEFAULT_PORTS = {"1194", "8388", "51820"};

    public final Preferences preferences;
    public final SettingPreferences settingPreferences;
    public final Repository repository;
    public final PingHelper pingHelper = new PingHelper();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DashboardPresenterImpl(Preferences preferences, SettingPreferences settingPreferences, Repository repository) {
        this.preferences = preferences;
        this.settingPreferences = settingPreferences;
        this.repository = repository;
    }

    public DashboardView dashboardView() {
        return (DashboardView) view;
    }

    /** A selected server that lacks the chosen protocol is dropped, and a server of that protocol chosen. */
    @Override
    public void start() {
        if (dashboardView() == null) return;
        Server selected = settingPreferences.getSelectedServer();
        if (selected != null && selected.getServices() != null && findService(selected, settingPreferences.getServerType()) == null) {
            settingPreferences.setSelectedServer(null);
        }
        dashboardView().setModeSelected(settingPreferences.getProtocolType());
        dashboardView().showServer(settingPreferences.getSelectedServer());
        if (settingPreferences.getSelectedServer() == null && disposables != null) {
            disposables.add(repository.loadServers(false).firstElement()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::selectDefaultServer, Throwable::printStackTrace));
        }
    }

    /** With no server chosen yet, the first free server of the list is the dashboard's. */
    public void selectDefaultServer(Object servers) {
        if (settingPreferences.getSelectedServer() != null) return;
        for (Object item : (List) servers) {
            Server server = (Server) item;
            if (server.getStatus() == Status.FREE) {
                settingPreferences.setSelectedServer(server);
                if (dashboardView() != null) dashboardView().showServer(server);
                return;
            }
        }
    }

    /** A pro server is open to a pro user, or to a free user who has just watched an ad for it. */
    public boolean isAllowed(Server server) {
        return server.getStatus() == Status.FREE || repository.getProState() == 1 || isUnlocked(server);
    }

    public boolean isUnlocked(Server server) {
        return App.adRewarded && App.pendingServer != null && server.getIp().equals(App.pendingServer.getIp());
    }

    @Override
    public void selectServer(Server server) {
        App.serverChanged = false;
        if (server == null || dashboardView() == null) return;
        if (!isAllowed(server)) {
            App.pendingServer = server;
            dashboardView().showServerSelection(server);
            return;
        }
        settingPreferences.setSelectedServer(server);
        dashboardView().showServer(server);
        if (isUnlocked(server)) dashboardView().setSwitchChecked(true);
    }

    @Override
    public void selectServerByName(String name) {
        Server selected = settingPreferences.getSelectedServer();
        if (selected != null && selected.getName().equals(name)) selectServer(selected);
    }

    @Override
    public void connectVpn(FragmentActivity activity) {
        Server server = settingPreferences.getSelectedServer();
        if (dashboardView() == null) return;
        if (server == null) {
            dashboardView().showNoServers();
            return;
        }
        if (!isAllowed(server)) {
            App.pendingServer = server;
            dashboardView().resetUi();
            dashboardView().showServerSelection(server);
            return;
        }
        if (isUnlocked(server)) {
            // One watched ad opens the pro server for one connection.
            App.adRewarded = false;
            App.waitingForAd = false;
            App.pendingServer = null;
        }
        startVpn();
    }

    /** The server's "key:port:secret" entry of Server.services for a protocol key, split; null when it has none. */
    public static String[] findService(Server server, String key) {
        String[] found = null;
        if (server.getServices() != null) {
            for (String entry : server.getServices().split(",")) {
                String[] parts = entry.trim().split(":");
                if (parts.length >= 2 && parts[0].equals(key)) found = parts;
            }
        }
        return found;
    }

    /** Connection details from Server.services, else the default port. */
    @Override
    public void startVpn() {
        Server server = settingPreferences.getSelectedServer();
        if (server == null) return;
        int type = settingPreferences.getProtocolType();
        String[] service = findService(server, Protocol.fromType(type).key);
        String port = service != null ? service[1] : DEFAULT_PORTS[Protocol.fromType(type).ordinal()];
        String secret = service != null && service.length > 2 ? service[2] : "";
        saveServerConfig(server.getIp(), port, secret, type == 0);
    }

    /** Keeps the connection in App.lastServer (ErrorProDialog reconnects with it) and connects. */
    @Override
    public void saveServerConfig(String host, String port, String pass, Boolean isOpenVpn) {
        App.lastServer = new Triple<>(host, port, pass);
        if (dashboardView() != null) dashboardView().showConnecting();
    }

    @Override
    public void stopVpn() {
        if (dashboardView() != null) dashboardView().showDisconnected();
    }

    @Override
    public void showErrorMessage(String protocol, String error) {
        if (dashboardView() != null) dashboardView().showMessage(protocol + ": " + error);
    }

    @Override
    public void refreshStatus() {
        if (dashboardView() != null) dashboardView().setConnectionState(App.isConnected, false);
    }

    @Override
    public void setAutoConnect(boolean enable) {
        settingPreferences.sharedPreferences.edit().putBoolean("key_auto_connect", enable).apply();
    }

    @Override
    public void loadAds() {
        if (repository.getProState() == 1) return;
        if (App.rewardedAd == null) App.loadRewardedAd(settingPreferences.context, null);
        if (!App.isInterstitialReady()) App.loadInterstitialAd((android.app.Application) settingPreferences.context.getApplicationContext());
    }

    @Override
    public void showRewardedAd(DashboardFragment fragment, String protocol) {
        // The ad's return to the screen must not reload the server.
        fragment.suppressRefresh = Boolean.TRUE;
        if (App.rewardedAd == null) loadAds();
        fragment.showRewardAd();
    }

    @Override
    public void startTimer() {
        if (dashboardView() != null) dashboardView().setTimerRunning(true);
    }

    @Override
    public void stopTimer() {
        if (dashboardView() != null) dashboardView().setTimerRunning(false);
    }

    @Override
    public void updateTimer() {
        if (App.isConnected) startTimer();
    }

    @Override
    public void checkAdState() {
        if (repository.getProState() == 1 && dashboardView() != null) dashboardView().hideAds();
    }

    @Override
    public void onUserOpened() {
        checkAdState();
        start();
    }

    @Override
    public void selectMode(int mode) {
        settingPreferences.setProtocolType(mode);
        start();
    }

    /** Pings the servers of the current type on the io thread; PingResultListener stores and shows each result. */
    @Override
    public void pingServers() {
        if (App.isConnected || disposables == null) return;
        disposables.add(repository.loadServers(false).firstElement()
                .subscribeOn(Schedulers.io())
                .subscribe(servers -> new DashboardTaskRunnable(this, pingHelper, new ArrayList<>(servers)).run(),
                        Throwable::printStackTrace));
    }

    /** On the main thread: the selected server keeps and shows its new ping. */
    public void onServerPinged(Server server) {
        Server selected = settingPreferences.getSelectedServer();
        if (selected == null || !selected.getIp().equals(server.getIp())) return;
        selected.setPing(server.getPing());
        settingPreferences.setSelectedServer(selected);
        if (dashboardView() != null) dashboardView().showServer(selected);
    }

    /** Every third connection asks for a review (the Play review flow). */
    @Override
    public void checkReviewPrompt() {
        int connections = settingPreferences.sharedPreferences.getInt("key_counter", 0);
        if (connections > 0 && connections % 3 == 0 && dashboardView() != null) {
            dashboardView().setReviewVisible(true);
        }
    }
}
