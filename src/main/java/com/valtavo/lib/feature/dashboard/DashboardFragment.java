/*
 * The connection screen: the mode radio (OpenVPN, Shadowsocks, WireGuard), the selected server, the
 * connect button, the session timer with its "+1 hour" button and the connection status. The
 * presenter decides; this fragment drives the three VPN engines (the OpenVPN and Shadowsocks
 * services bound through their AIDL interfaces, the WireGuard service through its listener) and
 * turns the states they report into the connected or disconnected screen. A new connection is
 * written to the history, counted, answered with the IP info toast, an interstitial and sometimes
 * the review prompt, and shown in the status notification.
 */
package com.valtavo.lib.feature.dashboard;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.github.shadowsocks.aidl.IShadowsocksService;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.valtavo.lib.App;
import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.data.local.HistoryDao;
import com.valtavo.lib.data.pojo.AdSettings;
import com.valtavo.lib.data.pojo.History;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.data.repo.Repository;
import com.valtavo.lib.feature.base.BaseFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.status.VpnStatusService;
import com.valtavo.lib.util.Protocol;
import com.valtavo.lib.view.CircleTimerView;
import com.wg.WireGuardVpnService;
import com.wireguard.android.backend.Tunnel;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;

import javax.inject.Inject;

import de.blinkt.openvpn.api.IOpenVPNAPIService;
import de.blinkt.openvpn.api.IOpenVPNStatusCallback;
import de.blinkt.openvpn.core.OpenVPNService;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fragment is its own ServiceConnection, WireGuard state listener and OkHttp callback. The
 * same object is bound to both engine services, registered with WireGuard and handed to the IP
 * request. Connection state lives in the global App.isConnected plus the local connecting flag and
 * connectionStartTime.
 */
public class DashboardFragment extends BaseFragment implements DashboardView, View.OnClickListener,
        WireGuardVpnService.StateListener, ServiceConnection, Callback {

    /**
     * Taken from the host in onAttach only when the host implements it; otherwise
     * interactionListener stays null.
     */
    public interface OnFragmentInteractionListener {
        void openServerList();

        void onRemoveAdClicked();
    }

    @Inject
    public DashboardPresenter presenter;
    @Inject
    public Repository repository;
    @Inject
    public SettingPreferences preferences;
    @Inject
    public HistoryDao historyDao;

    /**
     * Set in onAttach; bindOpenVpnService checks it for null before binding.
     */
    public Context context;
    public OnFragmentInteractionListener interactionListener;
    /**
     * Bound to the main looper, so engine states and the IP response posted through it run on the
     * UI thread. onDestroyView drops every pending post and delayed post.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single DashboardCallbacks serves as the reward listener, the permission result callback,
     * the timer's one-plus animator and the review-flow listener. It is built in onAttach, so it
     * exists when onCreate registers the permission launcher with it.
     */
    public DashboardCallbacks callbacks;
    public OnUserEarnedRewardListener adCallback;
    public ActivityResultLauncher<String> permissionLauncher;
    public ReviewManager reviewManager;
    public ReviewInfo reviewInfo;

    /**
     * Both are null until their bind completes, and again after onServiceDisconnected or
     * onDestroyView.
     */
    public IOpenVPNAPIService openVpnService;
    public IShadowsocksService shadowsocksService;
    /**
     * Created once per fragment, so the instances registered in onServiceConnected are the same
     * ones unregistered in onDestroyView.
     */
    public IOpenVPNStatusCallback statusCallback = new OpenVpnStatusCallback(this);
    public ShadowsocksStatusCallback shadowsocksCallback = new ShadowsocksStatusCallback(this);
    public TimerTickRunnable timerTask = new TimerTickRunnable(this);

    public RadioGroup modeGroup;
    public ViewGroup serverContainer;
    public TextView serverNameText, serverInfoText, proBadge, statusText, timerText, ipText;
    public CircleTimerView timerView;
    public Button connectButton;
    public View moreTimeButton;
    public View bannerAd;

    /**
     * True from showConnecting until the first state report, a failed engine start or a refused
     * VPN permission. Together with App.isConnected it decides what refreshUi draws.
     */
    public boolean connecting;
    /**
     * Zero means no connection has been counted yet. updateConnectedState acts only when this
     * value changes between zero and non-zero.
     */
    public long connectionStartTime;
    public long tickCount;
    public Boolean suppressRefresh = Boolean.FALSE;
    /**
     * Records whether a connection was already running when the view was built; restoreConnection
     * clears it.
     */
    public boolean needsRestore;
    /**
     * When set, the next onResume clears it and offers the reward dialog if a connection runs.
     */
    public boolean refreshTimer;
    public boolean refreshTimerInApp;
    /**
     * Mirrors the last value passed to setAdsVisible.
     */
    public boolean adLoaded;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof OnFragmentInteractionListener) {
            interactionListener = (OnFragmentInteractionListener) context;
        }
        callbacks = new DashboardCallbacks(this);
        adCallback = callbacks;
        reviewManager = ReviewManagerFactory.create(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An activity-result launcher has to be registered while the fragment is being created,
        // not later from a click, so it is registered here with the callbacks built in onAttach.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), callbacks);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modeGroup = view.findViewById(R.id.mode_group);
        serverContainer = view.findViewById(R.id.server_container);
        serverNameText = view.findViewById(R.id.server_name);
        serverInfoText = view.findViewById(R.id.server_info);
        proBadge = view.findViewById(R.id.server_pro_badge);
        statusText = view.findViewById(R.id.status_text);
        timerText = view.findViewById(R.id.timer_text);
        ipText = view.findViewById(R.id.ip_text);
        timerView = view.findViewById(R.id.timer_view);
        connectButton = view.findViewById(R.id.connect_button);
        moreTimeButton = view.findViewById(R.id.more_time_button);
        bannerAd = view.findViewById(R.id.ad_container);

        // The server container's first child and the container itself get different click modes;
        // refreshUi disables only that first child while busy.
        timerView.setOnePlusAnimator(callbacks);
        serverContainer.getChildAt(0).setOnClickListener(new DashboardClickListener(this, 0));
        serverContainer.setOnClickListener(new DashboardClickListener(this, 1));
        view.findViewById(R.id.server_list_button).setOnClickListener(new DashboardClickListener(this, 2));
        connectButton.setOnClickListener(new DashboardClickListener(this, 3));
        // The more-time button goes to this fragment's own onClick; the others use
        // DashboardClickListener.
        moreTimeButton.setOnClickListener(this);

        // The presenter is attached only after every view above is found, because start may call
        // back into view methods that use them.
        presenter.attachView(this);
        presenter.start();
        // Installed after start. setModeSelected swaps it out for a moment so that a programmatic
        // check does not run it.
        modeGroup.setOnCheckedChangeListener(new ModeCheckedChangeListener(this));
        // Only records the flag here; refreshUi draws from App.isConnected either way.
        needsRestore = App.isConnected;
        refreshUi(false);
        // Both binds use this same connection, and onServiceConnected tells the two services apart
        // by class name.
        bindOpenVpnService();
        context.bindService(new Intent(context, com.github.shadowsocks.bg.VpnService.class), this, Context.BIND_AUTO_CREATE);
        presenter.loadAds();
        presenter.checkAdState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The three actions run in posting order, after the current main-thread work finishes.
        handler.post(new VpnActionRunnable(this, 8));
        handler.post(new VpnActionRunnable(this, 7));
        handler.post(new VpnActionRunnable(this, 2));
        // The action is cleared before acting on it, so a pending connect runs only once.
        if (App.connectAction != null) {
            // Every action connects the server the dashboard holds, which is also the last one.
            App.connectAction = null;
            if (!App.isConnected) setSwitchChecked(true);
        }
        if (refreshTimer) {
            refreshTimer = false;
            if (App.isConnected) showRewardAd();
        }
    }

    @Override
    public void onDestroyView() {
        // The timer and every queued post are stopped before the views go, so no runnable touches
        // a destroyed view.
        setTimerRunning(false);
        handler.removeCallbacksAndMessages(null);
        WireGuardVpnService.Companion.removeListener(this);
        // A failure here, such as unbinding a connection that never bound, is printed and caught
        // so the rest of the teardown still runs.
        try {
            // A dashboard that is gone must not hear the engines' states any more.
            if (openVpnService != null) openVpnService.unregisterStatusCallback(statusCallback);
            if (shadowsocksService != null) shadowsocksService.unregisterCallback(shadowsocksCallback);
            context.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clearing the interfaces lets bindOpenVpnService bind again when the view is rebuilt.
        openVpnService = null;
        shadowsocksService = null;
        presenter.detachView();
        super.onDestroyView();
    }

    // --- clicks ---

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.connect_button) {
            // A tap while connected or still connecting stops the VPN. Otherwise it goes through
            // setSwitchChecked, which starts the permission flow.
            if (App.isConnected || connecting) {
                presenter.stopVpn();
            } else {
                setSwitchChecked(true);
            }
        } else if (id == R.id.more_time_button) {
            // The rewarded ad gets the key of the protocol stored in the preferences.
            presenter.showRewardedAd(this, Protocol.fromType(preferences.getProtocolType()).key);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2 is the VPN permission. A refusal clears connecting and redraws, so the button
        // does not stay in the connecting state.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                presenter.connectVpn(getActivity());
            } else {
                connecting = false;
                refreshUi(false);
            }
        }
    }

    // --- engines ---

    public void bindOpenVpnService() {
        // Skips the bind when already bound or not attached.
        if (openVpnService == null && context != null) {
            context.bindService(new Intent(context, OpenVPNService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (name == null || binder == null) return;
        try {
            // Any component other than OpenVPNService is treated as the Shadowsocks service, since
            // these two are the only services bound with this connection.
            if (OpenVPNService.class.getName().equals(name.getClassName())) {
                openVpnService = IOpenVPNAPIService.Stub.asInterface(binder);
                // Registering right after the bind routes OpenVPN states into
                // OpenVpnStatusCallback and from there to handleVpnStatus.
                openVpnService.registerStatusCallback(statusCallback);
            } else {
                shadowsocksService = IShadowsocksService.Stub.asInterface(binder);
                shadowsocksService.registerCallback(shadowsocksCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (name == null) return;
        if (OpenVPNService.class.getName().equals(name.getClassName())) {
            openVpnService = null;
        } else {
            shadowsocksService = null;
        }
    }

    /** Starts the engine of the chosen protocol on App.lastServer (host, port, secret). */
    public void startEngine() {
        // The presenter fills App.lastServer before showConnecting, so the triple is read here as
        // host, port and secret.
        String host = App.lastServer.getFirst();
        String port = App.lastServer.getSecond();
        String secret = App.lastServer.getThird();
        try {
            // Type 1 is Shadowsocks and 2 is WireGuard; any other value falls to OpenVPN, the same
            // mapping setModeSelected uses.
            switch (preferences.getProtocolType()) {
                case 1:
                    context.startService(new Intent(context, com.github.shadowsocks.bg.VpnService.class)
                            .putExtra(com.github.shadowsocks.bg.VpnService.EXTRA_HOST, host)
                            .putExtra(com.github.shadowsocks.bg.VpnService.EXTRA_PORT, port)
                            .putExtra(com.github.shadowsocks.bg.VpnService.EXTRA_PASSWORD, secret));
                    break;
                case 2:
                    // The listener is added before the service starts, so the first tunnel state
                    // is not missed.
                    WireGuardVpnService.Companion.addListener(this);
                    context.startService(new Intent(context, WireGuardVpnService.class)
                            .putExtra(WireGuardVpnService.EXTRA_HOST, host)
                            .putExtra(WireGuardVpnService.EXTRA_PORT, port)
                            .putExtra(WireGuardVpnService.EXTRA_KEY, secret));
                    break;
                default:
                    openVpnService.startVPN("client\ndev tun\nproto udp\nremote " + host + " " + port
                            + "\nnobind\npersist-key\npersist-tun\n");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            connecting = false;
            showMessage(getString(R.string.dashboard_connect_failed));
            refreshUi(false);
        }
    }

    public void stopEngine() {
        try {
            switch (preferences.getProtocolType()) {
                // Shadowsocks is stopped by sending the close action to the same service that
                // started it.
                case 1:
                    context.startService(new Intent(context, com.github.shadowsocks.bg.VpnService.class)
                            .setAction(com.github.shadowsocks.bg.VpnService.ACTION_CLOSE));
                    break;
                case 2:
                    // Runs at once on the calling thread, not through the handler.
                    new VpnActionRunnable(this, 6).run();
                    break;
                default:
                    if (openVpnService != null) openVpnService.disconnect();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTunnelStateChanged(Tunnel.State state) {
        // Posting through the main-thread handler makes the UI work run on the main thread,
        // whatever thread reports the state.
        handler.post(new DashboardTaskRunnable(this, state, 0));
    }

    /** OpenVPN management states; the Shadowsocks states arrive under the same names. */
    public static void handleVpnStatus(DashboardFragment fragment, String state) {
        if ("CONNECTED".equals(state)) {
            // The global flag is set first, so the refreshUi call inside updateConnectedState
            // already draws the connected screen.
            App.isConnected = true;
            fragment.updateConnectedState(true);
        } else if ("NOPROCESS".equals(state) || "EXITING".equals(state)) {
            // These end states act only while connected or connecting; otherwise repeated idle
            // reports would redraw for nothing.
            if (App.isConnected || fragment.connecting) {
                App.isConnected = false;
                fragment.updateConnectedState(false);
            }
        } else {
            // Every other state name is shown as raw text in the status line.
            fragment.updateStatusText(state);
        }
    }

    public void updateStatusText(String text) {
        if (statusText != null) statusText.setText(text);
    }

    /** Every report of a state lands here; the first connected and the first disconnected report act. */
    public void updateConnectedState(boolean connected) {
        // Every report ends the connecting phase, whichever state it carries.
        connecting = false;
        // Example: two CONNECTED reports in a row. The first finds a start time of 0, sets it and
        // runs onConnectionMade. The second finds it non-zero and only redraws.
        if (connected && connectionStartTime == 0L) {
            connectionStartTime = System.currentTimeMillis();
            onConnectionMade();
        } else if (!connected && connectionStartTime != 0L) {
            // Resetting to 0 lets the next CONNECTED report count as a new connection. The timer
            // stops, 0 is shown, and the host's status service is turned off.
            connectionStartTime = 0L;
            presenter.stopTimer();
            showTimeLeft(0);
            Activity activity = getActivity();
            if (activity instanceof NavigationActivity) {
                ((NavigationActivity) activity).toggleStatusService(false);
            }
        }
        refreshUi(false);
    }

    public void onConnectionMade() {
        presenter.startTimer();
        Server server = preferences.getSelectedServer();
        // A history entry is written only when a server is selected, stamped with
        // connectionStartTime. The insert runs on the io scheduler, off the main thread.
        final History history = server == null ? null : new History(server.getName(), server.getCountry(),
                server.getIp(), Protocol.fromType(preferences.getProtocolType()).key, connectionStartTime);
        if (history != null) {
            Schedulers.io().scheduleDirect(() -> historyDao.insertAll(Collections.singletonList(history)));
        }
        // A read-modify-write of the connection count: a stored 4 becomes 5. A missing key starts
        // from 0, so the first connection stores 1.
        int connections = preferences.sharedPreferences.getInt("key_counter", 0) + 1;
        preferences.sharedPreferences.edit().putInt("key_counter", connections).apply();

        // The answer arrives in onResponse or onFailure on an OkHttp thread.
        new OkHttpClient().newCall(new Request.Builder()
                .url(new Preferences(context).getServerUrl() + "ip").build()).enqueue(this);
        // On Android 13 and later, notification permission is asked for when it is missing. The
        // status service below starts whatever the answer is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(context,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
        ContextCompat.startForegroundService(context, new Intent(context, VpnStatusService.class));
        // Runs action 0 one second after the connection is made.
        handler.postDelayed(new VpnActionRunnable(this, 0), 1000);
        presenter.checkReviewPrompt();
    }

    /** Back on a screen while a connection runs: show it again without counting a new one. */
    public void restoreConnection() {
        // Keeps an existing start time and skips onConnectionMade, so returning to the screen adds
        // no history entry, count or IP request.
        needsRestore = false;
        // Added again for WireGuard because onDestroyView removed the listener.
        if (preferences.getProtocolType() == 2) WireGuardVpnService.Companion.addListener(this);
        if (connectionStartTime == 0L) connectionStartTime = System.currentTimeMillis();
        new VpnActionRunnable(this, 1).run();
        presenter.startTimer();
        refreshUi(false);
    }

    public void refreshServers() {
        presenter.start();
        presenter.pingServers();
    }

    public void resetConnectionUi() {
        refreshUi(false);
    }

    /** Shows the state App.isConnected and connecting describe; withServer also redisplays the server. */
    public void refreshUi(boolean withServer) {
        // Does nothing before the view exists or after it is destroyed.
        if (getView() == null) return;
        // While busy, the server entry and every mode radio are disabled, so the protocol and
        // server cannot change during a connection.
        boolean busy = App.isConnected || connecting;
        statusText.setText(App.isConnected ? R.string.dashboard_status_connected
                : connecting ? R.string.dashboard_status_connecting : R.string.dashboard_status_disconnected);
        connectButton.setText(busy ? R.string.dashboard_disconnect : R.string.dashboard_connect);
        connectButton.setSelected(App.isConnected);
        serverContainer.getChildAt(0).setEnabled(!busy);
        for (int i = 0; i < modeGroup.getChildCount(); i++) {
            modeGroup.getChildAt(i).setEnabled(!busy);
        }
        // The more-time button is gone unless connected. The timer text is only INVISIBLE, so it
        // keeps its space in the layout.
        moreTimeButton.setVisibility(App.isConnected ? View.VISIBLE : View.GONE);
        timerText.setVisibility(App.isConnected ? View.VISIBLE : View.INVISIBLE);
        if (!App.isConnected) ipText.setText("");
        if (withServer) showServer(preferences.getSelectedServer());
    }

    // --- timer ---

    /** The time left of the running engine's session, in milliseconds; -1 while it is out of reach. */
    public long getTimeLeft() {
        try {
            switch (preferences.getProtocolType()) {
                case 1:
                    // The services report seconds, so 90 becomes 90000 ms. An unbound service
                    // gives -1, and so does a failed remote call.
                    return shadowsocksService == null ? -1 : shadowsocksService.getTimeLeft() * 1000L;
                case 2:
                    // WireGuard is read from the service's static instance rather than through a
                    // binder.
                    WireGuardVpnService service = WireGuardVpnService.instance;
                    return service == null ? -1 : service.remainingSeconds * 1000L;
                default:
                    return openVpnService == null ? -1 : openVpnService.getTimeLeft() * 1000L;
            }
        } catch (RemoteException e) {
            return -1;
        }
    }

    /** Shows the last saved time left, less the time since it was saved, until the next tick. */
    public void updateTimerView() {
        // Example: 600000 ms saved at time T and read at T+120000 shows 480000. If more time has
        // passed than was saved, the result clamps to 0. Missing keys read as 0.
        long saved = preferences.sharedPreferences.getLong("key_left_time", 0);
        long savedAt = preferences.sharedPreferences.getLong("key_time_save_time", 0);
        showTimeLeft(Math.max(0, saved - (System.currentTimeMillis() - savedAt)));
    }

    @Override
    public void showTimeLeft(long millis) {
        if (getView() == null) return;
        timerView.setTimeLeft(millis);
        long seconds = millis / 1000;
        // Example: 3725000 ms is 3725 s, shown as 01:02:05. Hours do not wrap, so 100 hours shows
        // 100:00:00.
        timerText.setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        // The expired text appears only while connected. updateConnectedState clears
        // App.isConnected before calling this with 0, so a disconnect shows no expired text.
        if (millis <= 0 && App.isConnected) showTimeExpired();
    }

    @Override
    public void showTimeExpired() {
        updateStatusText(getString(R.string.dashboard_time_expired));
    }

    @Override
    public void setTimerRunning(boolean running) {
        // The task is removed first, so repeated calls never queue it twice; passing false only
        // removes it.
        handler.removeCallbacks(timerTask);
        if (running) handler.post(timerTask);
    }

    // --- ads ---

    /** The interstitial after a connection waits at least the ad settings' gap since the last one. */
    public boolean canShowAd() {
        AdSettings settings = preferences.getAdSettings();
        // Example: adsP 30 gives a 30000 ms gap, and null settings give no gap. Only a pro state
        // of 0 allows the ad at all.
        long gap = settings == null ? 0 : settings.getAdsP() * 1000L;
        return repository.getProState() == 0 && System.currentTimeMillis() - App.lastInterstitialTime >= gap;
    }

    @Override
    public void showRewardAd() {
        if (getActivity() == null) return;
        // The positive button hands over to RewardedAdDialogListener, and cancel goes to
        // DismissDialogListener mode 0.
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dashboard_more_time_title)
                .setMessage(R.string.dashboard_more_time_message)
                .setPositiveButton(R.string.dashboard_watch_ad, new RewardedAdDialogListener(this))
                .setNegativeButton(R.string.dashboard_cancel, new DismissDialogListener(0))
                .show();
    }

    @Override
    public void hideAds() {
        setAdsVisible(false);
    }

    @Override
    public void setAdsVisible(Boolean visible) {
        // The state is recorded even when the banner view is missing.
        adLoaded = visible;
        if (bannerAd != null) bannerAd.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setReviewVisible(boolean visible) {
        // Only true starts the review flow, and its result goes to callbacks; false does nothing.
        if (visible) reviewManager.requestReviewFlow().addOnCompleteListener(callbacks);
    }

    // --- IP info ---

    @Override
    public void onResponse(Call call, Response response) {
        // OkHttp calls back on its own thread, so the response goes to the main thread as
        // DashboardTaskRunnable action 3. On failure, the IP text stays as it was.
        handler.post(new DashboardTaskRunnable(this, response, 3));
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    // --- DashboardView ---

    @Override
    public void showServerSelection(Server server) {
        Activity activity = getActivity();
        // Acts only when the host is a NavigationActivity.
        if (activity instanceof NavigationActivity) {
            ((NavigationActivity) activity).showProSelectedDialog(server);
        }
    }

    @Override
    public void showNoServers() {
        serverNameText.setText(R.string.dashboard_no_server);
        serverInfoText.setText("");
        // With no server, a pending connect is dropped.
        connecting = false;
        refreshUi(false);
    }

    @Override
    public void showMessage(String message) {
        if (getActivity() != null) showBlurredToast(getActivity(), message);
    }

    @Override
    public void showIpInfo(String ip, boolean vpn, boolean proxy) {
        // The vpn and proxy flags are ignored; only the address is shown.
        showIp(ip);
    }

    @Override
    public void showIp(String ip) {
        if (ipText != null) ipText.setText(ip);
    }

    @Override
    public void showConnected() {
        refreshUi(false);
    }

    @Override
    public void showStatus(Status status) {
        // Any status other than FREE shows the badge, including null.
        proBadge.setVisibility(status == Status.FREE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showServer(Server server) {
        if (getView() == null) return;
        if (server == null) {
            showNoServers();
            return;
        }
        serverNameText.setText(server.getName());
        // A positive ping adds the rounded value to the country (42.6 shows as 43). A ping of 0 or
        // less shows the country alone.
        serverInfoText.setText(server.getPing() > 0
                ? getString(R.string.dashboard_server_info, server.getCountry(), Math.round(server.getPing()))
                : server.getCountry());
        showStatus(server.getStatus());
    }

    /** The presenter has set App.lastServer: start the engine. */
    @Override
    public void showConnecting() {
        // The connecting state is drawn before the engine starts; if startEngine fails, its catch
        // block undoes it.
        connecting = true;
        refreshUi(false);
        startEngine();
    }

    /** The presenter asks to disconnect: stop the engine, which then reports the state. */
    @Override
    public void showDisconnected() {
        // Only stops the engine; the disconnected screen follows from the state the engine
        // reports.
        stopEngine();
    }

    @Override
    public void showLoading() {
        updateStatusText(getString(R.string.dashboard_loading));
    }

    @Override
    public void showLoading2() {
        showLoading();
    }

    @Override
    public void showEmptyState() {
        showNoServers();
    }

    @Override
    public void showError() {
        updateStatusText(getString(R.string.dashboard_connect_failed));
    }

    @Override
    public void showError2() {
        showError();
    }

    @Override
    public void resetUi() {
        connecting = false;
        refreshUi(true);
    }

    /** Turning the connect switch on asks for the VPN permission, then connects (onActivityResult 2). */
    @Override
    public void setSwitchChecked(Boolean enableSwitch) {
        // A true request starts only when idle, and a false one stops only when busy. null and the
        // other combinations do nothing.
        if (Boolean.TRUE.equals(enableSwitch) && !App.isConnected && !connecting) {
            handler.post(new VpnActionRunnable(this, 5));
        } else if (Boolean.FALSE.equals(enableSwitch) && (App.isConnected || connecting)) {
            presenter.stopVpn();
        }
    }

    @Override
    public void setButtonsEnabled(boolean connect, boolean disconnect, boolean disconnectSwitch) {
        // While connected, either disconnect flag enables the button; otherwise the connect flag
        // decides.
        connectButton.setEnabled(App.isConnected ? disconnect || disconnectSwitch : connect);
    }

    @Override
    public void setModeSelected(int mode) {
        int id = mode == 1 ? R.id.radio_shadowsocks : mode == 2 ? R.id.radio_wireguard : R.id.radio_openvpn;
        // Returns early when the radio already matches, which skips the listener swap.
        if (modeGroup.getCheckedRadioButtonId() == id) return;
        // An empty listener is in place during the programmatic check, so
        // ModeCheckedChangeListener does not treat it as a user's choice. The real listener is set
        // back afterwards.
        modeGroup.setOnCheckedChangeListener(new EmptyCheckedChangeListener());
        modeGroup.check(id);
        modeGroup.setOnCheckedChangeListener(new ModeCheckedChangeListener(this));
    }

    @Override
    public void setConnectionState(boolean connected, boolean checked) {
        App.isConnected = connected;
        // Connecting is true only when checked but not yet connected.
        connecting = checked && !connected;
        refreshUi(false);
    }
}
