package com.valtavo.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;

import de.blinkt.openvpn.core.OpenVPNService;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The drawer's list screens (GUIDE jobs 6-10), opened from NavigationActivity against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final ApiStandIn api = new ApiStandIn();
    private final Application app = RuntimeEnvironment.getApplication();
    private NavigationActivity nav;

    @Before
    public void start() throws Exception {
        api.start();
        App.currentScreen = null; // a fresh process
        // Both fields are static, so they can keep values from an earlier test in the same run.
        // The history test needs isConnected to start false, so that the connection it sees is its
        // own.
        App.isConnected = false;
        new Preferences(app).setApiUrl(api.apiUrl());
        // The host's part: the OpenVPN stand-in answers the dashboard's bindService.
        OpenVPNService vpn = Robolectric.buildService(OpenVPNService.class).create().get();
        // Robolectric does not run a real bindService. This maps the intent for OpenVPNService to
        // the binder that the created service returns, so the dashboard's bind receives that
        // binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, OpenVPNService.class),
                new ComponentName(app, OpenVPNService.class), vpn.onBind(new Intent()));
        // setup() takes the activity through create, start and resume, so its first fragment gets
        // attached.
        nav = Robolectric.buildActivity(NavigationActivity.class, new Intent(app, NavigationActivity.class)).setup().get();
        // Every test starts from the dashboard, and up to 5 s is allowed for it to appear.
        assertTrue(Waits.idleUntil(() -> current() instanceof DashboardFragment, 5000));
    }

    @After
    public void stop() throws Exception {
        api.close();
    }

    /**
     * The screen shown is whichever fragment sits in main_container, and it changes after each
     * drawer tap.
     */
    private Fragment current() {
        return nav.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private View open(int drawerItem) {
        nav.findViewById(drawerItem).performClick();
        // The condition never holds and the result is ignored, so this only waits out 200 ms for
        // the fragment swap before the new view is read.
        Waits.idleUntil(() -> false, 200);
        return current().getView();
    }

    /** The texts of view id in the list's rows, once there are count rows. */
    private static List<String> rows(RecyclerView list, int id, int count) {
        // Waits up to 10 s for exactly count children, so a list that shows more rows also fails.
        // Only rows the RecyclerView has laid out are children, so only those can be read.
        assertTrue("rows: " + count, Waits.idleUntil(() -> list.getChildCount() == count, 10000));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    /**
     * Advances the paused main looper's clock by exactly millis and runs whatever falls due in
     * that time.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void serverListShowsSearchesAndSelects() {
        RecyclerView list = open(R.id.server_item).findViewById(R.id.server_list);
        assertEquals(Arrays.asList("Local One", "Local Two", "Local Three"), rows(list, R.id.server_name, 3));
        assertEquals(Arrays.asList("FREE", "FREE", "PRO"), rows(list, R.id.server_status, 3));
        ServerListFragment fragment = (ServerListFragment) current();
        // Also checks that the three servers reached the database. The query runs on an io thread
        // and blockingGet waits for it, which keeps the read off the main thread.
        assertEquals(3, ((RepositoryImpl) fragment.repository).vpnDao.getServersByType("openvpn").subscribeOn(Schedulers.io()).blockingGet().size());

        MenuItem search = nav.toolbar.getMenu().findItem(R.id.server_list_search);
        assertTrue(search.isVisible());
        // The action view is expanded before its SearchView takes a query. Submit is false, so
        // only the text-change path filters.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("TWO", false);
        // Times the filter's delay: after 299 ms the list still has all 3 rows, and 1 ms more (300
        // in total) brings the single filtered row. The upper-case query "TWO" still matches
        // "Local Two".
        idleFor(299);
        assertEquals(3, list.getChildCount());
        idleFor(1);
        assertEquals(Arrays.asList("Local Two"), rows(list, R.id.server_name, 1));

        // Tapping a row selects that server and returns to the dashboard. The extra 300 ms lets
        // the dashboard show the chosen name before it is read.
        list.getChildAt(0).performClick();
        assertTrue(Waits.idleUntil(() -> current() instanceof DashboardFragment, 5000));
        Waits.idleUntil(() -> false, 300);
        assertEquals("Local Two", ((TextView) current().getView().findViewById(R.id.server_name)).getText().toString());
    }

    @Test
    public void historyListsConnectionsMade() {
        DashboardFragment dashboard = (DashboardFragment) current();
        // Connecting needs the bound service, so the test waits up to 3 s for the binding before
        // it taps connect.
        Waits.idleUntil(() -> dashboard.openVpnService != null, 3000);
        dashboard.getView().findViewById(R.id.connect_button).performClick();
        Waits.idleUntil(() -> false, 100);
        // The host's part: the user accepts the system's VPN consent.
        shadowOf(nav).receiveResult(shadowOf(nav).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idleFor(500);
        assertTrue(Waits.idleUntil(() -> App.isConnected, 3000));
        // The history row must carry the name of whichever server the dashboard had selected, and
        // its details must end with the protocol, here openvpn.
        String name = dashboard.preferences.getSelectedServer().getName();
        RecyclerView list = open(R.id.history_item).findViewById(R.id.history_list);
        assertEquals(Arrays.asList(name), rows(list, R.id.history_name, 1));
        assertTrue(rows(list, R.id.history_details, 1).get(0).endsWith("openvpn"));
    }

    @Test
    public void filterChoiceIsKeptAndPicksTheServers() {
        // Choosing WireGuard on the filter screen is stored at once as protocol type 2. The server
        // list then shows One, Three and Four instead of One, Two and Three.
        open(R.id.filter_item).findViewById(R.id.radio_wireguard).performClick();
        assertEquals(2, new SettingPreferences(app, new Gson()).getProtocolType());
        RecyclerView list = open(R.id.server_item).findViewById(R.id.server_list);
        assertEquals(Arrays.asList("Local One", "Local Three", "Local Four"), rows(list, R.id.server_name, 3));
        // Opening the filter screen again shows the stored choice still checked.
        assertTrue(((RadioButton) open(R.id.filter_item).findViewById(R.id.radio_wireguard)).isChecked());
    }

    @Test
    public void faqListsQuestionsAndTapTogglesAnswer() {
        RecyclerView list = open(R.id.faq_item).findViewById(R.id.faq_list);
        List<String> questions = rows(list, R.id.faq_question, 3);
        assertEquals("How do I connect?", questions.get(0));
        // Row 1 is the second question, and its answer starts hidden.
        View row = list.getChildAt(1);
        TextView answer = row.findViewById(R.id.faq_answer);
        assertEquals(View.GONE, answer.getVisibility());
        row.performClick();
        Waits.idleUntil(() -> false, 100);
        // The row's views are looked up again after each tap, since the list may have rebound or
        // replaced them.
        answer = list.getChildAt(1).findViewById(R.id.faq_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertTrue(answer.getText().toString().startsWith("OpenVPN works"));
        list.getChildAt(1).performClick();
        Waits.idleUntil(() -> false, 100);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.faq_answer).getVisibility());
    }

    /** A setting restarts the activity as a rotation does; the Settings screen comes back with its title and highlight. */
    private void changeSetting(int view) {
        // A setting tap finishes this activity and starts a new one with action "orientation".
        // Robolectric only records that start, so the test launches the recorded intent itself and
        // keeps the new activity in nav.
        open(R.id.setting_item).findViewById(view).performClick();
        assertTrue(nav.isFinishing());
        Intent restart = shadowOf(nav).getNextStartedActivity();
        assertEquals("orientation", restart.getAction());
        nav = NavigationTest.open(restart).get();
        NavigationTest.assertScreen(nav, R.id.setting_item, SettingFragment.class, R.string.setting_title);
    }

    @Test
    public void themeChoiceSetsTheBarIcons() {
        // Only the two light-bar flags are compared, masked out of the decor view's flags. The
        // light theme sets just the status-bar flag, dark sets neither, and system sets both.
        int light = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        int[][] choices = {{R.id.theme_light, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR}, {R.id.theme_dark, 0}, {R.id.theme_system, light}};
        for (int[] choice : choices) {
            changeSetting(choice[0]);
            assertEquals(choice[1], nav.getWindow().getDecorView().getSystemUiVisibility() & light);
        }
    }

    @Test
    @Config(qualifiers = "de")
    public void englishSettingIsKeptAndApplied() {
        assertEquals("de", nav.getResources().getConfiguration().getLocales().get(0).getLanguage());
        changeSetting(R.id.setting_english);
        // The choice is kept under key_eng, applied to the restarted activity's resources, and
        // shown as a checked switch.
        assertTrue(new SettingPreferences(app, new Gson()).prefs.getBoolean("key_eng", false));
        assertEquals("en", nav.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(((CompoundButton) current().getView().findViewById(R.id.setting_english)).isChecked());
    }
}
