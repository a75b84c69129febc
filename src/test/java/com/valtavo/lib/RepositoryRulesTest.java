package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.feature.splash.SplashActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules under the server list: ListRefreshCallable, the merge by types (kind 1) and kind 0's error branches. */
@RunWith(RobolectricTestRunner.class)
public class RepositoryRulesTest {
    private final ApiStandIn api = new ApiStandIn();

    @Before
    public void startApi() throws Exception {
        App.fallbackActive = false;
        App.startupListed = false;
        api.start();
        new Preferences(RuntimeEnvironment.getApplication()).setApiUrl(api.apiUrl());
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    @Test
    public void refreshRulesAndMergeByTypes() throws Exception {
        RepositoryImpl repo = (RepositoryImpl) start().repository;
        // Stored before the Shadowsocks list comes: one only "ss", one also "wg"; neither is in that list
        background(() -> { repo.vpnDao.insertServers(Arrays.asList(server("gone", "ss"), server("kept", "ss,wg"))); return null; });
        repo.settings.setProtocolType(1);
        int requests = api.requestCount();
        assertEquals("Local One openvpn,ss 0, Local Two openvpn,ss 1, Local Four ss 2", load(repo, false));
        assertEquals(requests + 1, api.requestCount());
        assertEquals("kept wg 0", list(background(() -> repo.vpnDao.getServersByType("wg").blockingGet()), 2));
        assertEquals("Local One openvpn,ss 0, Local Two openvpn,ss 1, Local Three openvpn 2",
                list(background(() -> repo.vpnDao.getServersByType("openvpn").blockingGet()), 0));

        // Stored today: not fetched, even when forced after the startup listing
        load(repo, true);
        assertEquals(requests + 1, api.requestCount());
        // Forced before the startup listing, as the ad settings ask (listUpWhenStart 1)
        App.startupListed = false;
        load(repo, true);
        assertEquals(requests + 2, api.requestCount());
        // More than a day old
        App.startupListed = true;
        repo.preferences.saveLoadTime(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(25), "ss");
        load(repo, false);
        assertEquals(requests + 3, api.requestCount());
    }

    @Test
    public void serverErrorBranches() {
        // 1002-1004: the session is marked connected and the list loads after all
        api.failNext("/servers/openvpn", 500, "{\"error\":1003}");
        SplashActivity splash = start();
        assertTrue(splash.settingsManager.prefs.getBoolean("key_connected", false));
        assertNull(ShadowDialog.getLatestDialog());
        // 403, and 404 while the ad settings still say google 1: the error reaches the dialog
        for (int code : new int[] {403, 404}) {
            api.failNext("/servers/openvpn", code, "{\"error\":" + code + "}");
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertTrue(Waits.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorAppDialog
                    && ((ErrorAppDialog) ShadowDialog.getLatestDialog()).errorCode == code, 30000));
        }
    }

    private static SplashActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Waits.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000));
        return splash;
    }

    private static String load(RepositoryImpl repo, boolean force) throws Exception {
        return list(background(() -> repo.loadServers(force).blockingFirst()), 1);
    }

    private static <T> T background(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static Server server(String name, String types) {
        Server server = new Server();
        server.setName(name);
        server.setIp(name + ".example");
        server.setTypes(types);
        return server;
    }

    /** Name, types and place in the list of the protocol (0 openvpn, 1 ss, 2 wg). */
    private static String list(List<Server> servers, int protocol) {
        StringBuilder text = new StringBuilder();
        for (Server s : servers) {
            int place = protocol == 0 ? s.getPosition() : protocol == 1 ? s.getPositionSS() : s.getPositionWG();
            text.append(text.length() > 0 ? ", " : "").append(s.getName()).append(' ').append(s.getTypes()).append(' ').append(place);
        }
        return text.toString();
    }
}
