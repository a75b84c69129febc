package com.valtavo.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.bg.VpnService;
import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.view.ProSelectedDialog;
import com.wg.WireGuardVpnService;

import de.blinkt.openvpn.core.OpenVPNService;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import kotlin.Triple;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

/** Jobs 4 and 5 from NavigationActivity's dashboard; the test is the host that starts and binds the engine services. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DashboardTest {
    private final ApiStandIn api = new ApiStandIn();
    private final Application app = RuntimeEnvironment.getApplication();
    private VpnService shadowsocks;
    private NavigationActivity nav;

    @Before
    public void start() throws Exception {
        api.start();
        new Preferences(app).setApiUrl(api.apiUrl());
        App.isConnected = false;
        App.currentScreen = null;
        ShadowVpnService.setPrepareResult(null); // the user has consented to the VPN
        OpenVPNService openVpn = Robolectric.buildService(OpenVPNService.class).create().get();
        shadowsocks = Robolectric.buildService(VpnService.class).create().get();
        Intent ov = new Intent(app, OpenVPNService.class), ss = new Intent(app, VpnService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ov, ov.getComponent(), openVpn.onBind(ov));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(ss, ss.getComponent(), shadowsocks.onBind(ss));
        nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertTrue(Waits.idleUntil(() -> dash() != null && dash().preferences.getSelectedServer() != null, 10000));
    }

    @After
    public void stop() throws Exception {
        api.close();
        App.isConnected = false; // process state the next test class would not have
        App.currentScreen = null;
    }

    DashboardFragment dash() {
        Object f = nav.getSupportFragmentManager().findFragmentById(R.id.main_container);
        return f instanceof DashboardFragment ? (DashboardFragment) f : null;
    }

    /** Runs the main looper for ms of clock time, handing started/stopped engine services their calls. */
    void run(long ms) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(VpnService.class.getName())) shadowsocks.onStartCommand(i, 0, 1);
            if (i.getComponent().getClassName().equals(WireGuardVpnService.class.getName()))
                Robolectric.buildService(WireGuardVpnService.class, i).create().startCommand(0, 1);
        }
        for (Intent i; (i = shadowOf(app).getNextStoppedService()) != null; )
            if (WireGuardVpnService.instance != null && i.getComponent().getClassName().equals(WireGuardVpnService.class.getName()))
                WireGuardVpnService.instance.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String status() {
        return dash().statusText.getText().toString();
    }

    void connect() {
        dash().connectButton.performClick();
        run(0);
        run(600);
    }

    String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.blurred_toast_text)).getText().toString();
    }

    @Test
    public void connectsAndDisconnectsWithEachProtocol() {
        int[] radios = {R.id.radio_shadowsocks, R.id.radio_wireguard, R.id.radio_openvpn};
        int[] modes = {1, 2, 0};
        for (int p = 0; p < 3; p++) {
            nav.findViewById(radios[p]).performClick();
            assertEquals(modes[p], dash().preferences.getProtocolType());
            connect();
            assertEquals(nav.getString(R.string.dashboard_status_connected), status());
            assertTrue(App.isConnected);
            if (p == 0) assertTrue("IP info toast", Waits.idleUntil(() -> toast().startsWith("127.0.0.1\n"), 10000));
            run(3000);
            assertEquals("00:59:57", dash().timerText.getText().toString());
            dash().connectButton.performClick();
            run(0);
            run(100);
            assertFalse(App.isConnected);
            assertEquals(nav.getString(R.string.dashboard_status_disconnected), status());
        }
    }

    @Test
    public void launchActionConnectsOnceAndNotAgainAfterRotation() {
        Intent launch = new Intent(app, NavigationActivity.class).putExtra("action", "last");
        ActivityController<NavigationActivity> c = Robolectric.buildActivity(NavigationActivity.class, launch).setup();
        nav = c.get();
        run(0);
        run(600);
        assertTrue(App.isConnected);
        dash().connectButton.performClick();
        run(0);
        run(100);
        assertFalse(App.isConnected);

        nav = NavigationTest.rotate(c);
        run(0);
        run(600);
        assertNotNull(dash());
        assertFalse(App.isConnected);
    }

    @Test
    public void savesTheTimeLeftEveryFifthTick() {
        connect();
        SharedPreferences prefs = dash().preferences.sharedPreferences;
        assertEquals(3600_000L, prefs.getLong("key_left_time", 0));
        run(4000);
        assertEquals(3600_000L, prefs.getLong("key_left_time", 0));
        run(1000);
        assertEquals(3595_000L, prefs.getLong("key_left_time", 0));
    }

    @Test
    public void rewardedAdAddsAnHour() {
        connect();
        dash().moreTimeButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1000);
        assertEquals("01:59:59", dash().timerText.getText().toString());
    }

    /** Room refuses the main thread. */
    static <T> T io(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void dashboardsLeftBehindHearNoEngineStates() throws Exception {
        for (int item : new int[]{R.id.server_item, R.id.history_item, R.id.home_item}) {
            nav.findViewById(item).performClick();
            run(300);
        }
        connect();
        assertTrue(App.isConnected);
        dash().connectButton.performClick();
        run(0);
        run(100);
        Waits.idleUntil(() -> false, 500); // the history rows are written on the io thread
        assertEquals(1, ((List) io(() -> dash().historyDao.loadHistory().blockingGet())).size());
        assertEquals(1, dash().preferences.sharedPreferences.getInt("key_counter", 0));
        assertEquals(nav.getString(R.string.dashboard_status_disconnected), status());
    }

    @Test
    public void protocolTheServerLacksSelectsAServerWithIt() throws Exception {
        Server two = io(() -> ((RepositoryImpl) dash().repository).vpnDao.findServerByIp("127.0.0.2"));
        dash().presenter.selectServer(two); // openvpn and ss only
        nav.findViewById(R.id.radio_wireguard).performClick();
        assertTrue(Waits.idleUntil(() -> "Local One".equals(dash().serverNameText.getText().toString()), 5000));
        connect();
        assertEquals(new Triple<>("127.0.0.1", "51820", "pubkey"), App.lastServer);
    }

    ProSelectedDialog chooseProServer() {
        nav.findViewById(R.id.server_list_button).performClick();
        Fragment[] list = new Fragment[1];
        assertTrue(Waits.idleUntil(() -> (list[0] = nav.getSupportFragmentManager().findFragmentById(R.id.main_container))
                instanceof ServerListFragment && ((ServerListFragment) list[0]).adapter.getItemCount() > 2, 10000));
        RecyclerView rv = list[0].getView().findViewById(R.id.server_list);
        ServerListFragment f = (ServerListFragment) list[0];
        int i = 0;
        while (!f.adapter.shown.get(i).getName().equals("Local Three")) i++;
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        run(0);
        return (ProSelectedDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void proServerDialogButtonsWork() {
        ProSelectedDialog d = chooseProServer();
        assertTrue(d.isShowing() && d.findViewById(R.id.pro_watch_ad_button).isEnabled());
        d.findViewById(R.id.pro_watch_ad_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(1000); // the ad runs its callbacks, RewardedServerTask hands the server to a new dashboard
        run(0);
        run(600);
        assertFalse(d.isShowing());
        assertEquals("Local Three", dash().serverNameText.getText().toString());
        assertTrue(App.isConnected);
        assertEquals("127.0.0.3", App.lastServer.getFirst());

        d = chooseProServer();
        d.findViewById(R.id.pro_skip_button).performClick();
        run(0);
        assertFalse(d.isShowing());
        assertNotNull(dash());

        d = chooseProServer();
        d.findViewById(R.id.pro_remove_ads_button).performClick();
        run(500);
        assertFalse(d.isShowing());
        assertTrue(nav.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof RemoveAdFragment);
    }
}
