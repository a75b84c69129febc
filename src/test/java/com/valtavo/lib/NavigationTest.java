/*
 * Robolectric tests that start the app from its launcher intent through SplashActivity into
 * NavigationActivity, with the API pointed at a local ApiStandIn server. They cover the drawer
 * screens, the share and mail intents, back handling with and without an exit ad, the server
 * pings, and a rotation restart. Each test starts its own server before any activity is built and
 * closes it afterwards. The static helpers start, open and rotate build activities and settle the
 * main looper, and RateUsTest and RemoveAdTest reuse start and open.
 */
package com.valtavo.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.faq.FaqFragment;
import com.valtavo.lib.feature.filter.FilterFragment;
import com.valtavo.lib.feature.historylist.HistoryListFragment;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.feature.serverlist.ServerListFragment;
import com.valtavo.lib.feature.settings.SettingFragment;
import com.valtavo.lib.feature.splash.SplashActivity;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the drawer, invite and feedback, back and exit, the last screen after a restart. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own server.
     */
    final ApiStandIn api = new ApiStandIn();

    @Before
    public void startApi() throws Exception {
        // The field is static and outlives a single test in the same JVM, so it is reset before
        // each test.
        App.currentScreen = null; // a fresh process
        api.start();
        // This must happen before any activity is built so that the app's requests reach this
        // server.
        new Preferences(RuntimeEnvironment.getApplication()).setApiUrl(api.apiUrl());
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    /** The app's start: SplashActivity prepares and opens NavigationActivity, built from its intent. */
    static ActivityController<NavigationActivity> start() {
        return start(new Bundle());
    }

    /** The app's start from the launcher, with these launch extras. */
    static ActivityController<NavigationActivity> start(Bundle extras) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives the manifest's launcher intent, so SplashActivity is
        // reached the way the home screen reaches it.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent[] next = new Intent[1];
        // SplashActivity opens NavigationActivity only after its asynchronous preparation, so
        // Waits.idleUntil polls for up to 30 s until an intent has been started. The one-element
        // array lets the lambda pass that intent out.
        assertTrue(Waits.idleUntil(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null, 30000));
        return open(next[0]);
    }

    static ActivityController<NavigationActivity> open(Intent intent) {
        // setup takes the activity through create, start, resume and visible in one call.
        ActivityController<NavigationActivity> c = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        // idleFor advances the main looper's clock by 600 ms and runs the tasks due by then,
        // without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // its delayed start tasks
        return c;
    }

    /** A rotation: the activity restarts itself with its intent; gives the restarted one. */
    static NavigationActivity rotate(ActivityController<NavigationActivity> c) {
        // The current configuration is copied so that only the orientation changes.
        Configuration land = new Configuration(c.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        // The activity handles the change by finishing rather than being recreated in place, and
        // the intent it started is then opened as a fresh NavigationActivity.
        assertTrue(c.get().isFinishing());
        return open(shadowOf(c.get()).getNextStartedActivity()).get();
    }

    static Fragment shown(NavigationActivity nav) {
        // This returns null when main_container holds no fragment, so callers that call getClass()
        // on the result would throw.
        return nav.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static void assertScreen(NavigationActivity nav, int itemId, Class<?> fragment, int title) {
        assertEquals(fragment, shown(nav).getClass());
        assertEquals(nav.getString(title), ((TextView) nav.findViewById(R.id.toolbar_title)).getText().toString());
        // The drawer item of the current screen is disabled, so a disabled item is taken as the
        // highlighted one.
        assertFalse("highlighted", nav.findViewById(itemId).isEnabled());
    }

    @Test
    public void drawerOpensScreensInviteFeedbackAndRestartRestoresScreen() {
        ActivityController<NavigationActivity> c = start();
        NavigationActivity nav = c.get();
        // The dashboard uses the app name as its toolbar title.
        assertScreen(nav, R.id.home_item, DashboardFragment.class, R.string.app_name);
        // Each row holds a drawer item id, the expected fragment class and the title resource,
        // clicked in this order. FAQ comes last, so it is the screen the rotation must restore.
        Object[][] items = {
                {R.id.server_item, ServerListFragment.class, R.string.server_list_title},
                {R.id.history_item, HistoryListFragment.class, R.string.history_list_title},
                {R.id.filter_item, FilterFragment.class, R.string.filter_title},
                {R.id.remove_add_item, RemoveAdFragment.class, R.string.remove_ad_title},
                {R.id.setting_item, SettingFragment.class, R.string.setting_title},
                {R.id.faq_item, FaqFragment.class, R.string.faq_title},
        };
        for (Object[] item : items) {
            nav.findViewById((int) item[0]).performClick();
            // A condition that is never true makes idleUntil just run the looper for 100 ms, long
            // enough for the fragment transaction to commit.
            Waits.idleUntil(() -> false, 100);
            assertScreen(nav, (int) item[0], (Class<?>) item[1], (int) item[2]);
            // Leaving the dashboard re-enables its drawer item.
            assertTrue(nav.findViewById(R.id.home_item).isEnabled());
        }

        // Intents recorded earlier are dropped so that the next read returns the share intent.
        shadowOf(nav).clearNextStartedActivities();
        nav.findViewById(R.id.invite_item).performClick();
        Intent share = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(nav.getPackageName()));
        nav.findViewById(R.id.feedback_item).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT. That mail intent selects its
        // handler through a selector with a mailto URI.
        Intent mail = shadowOf(nav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", mail.getSelector().getData().getScheme());
        assertArrayEquals(new String[]{nav.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject is the app name plus the version name 1.0, and the server info text begins
        // with the same version.
        assertEquals(nav.getString(R.string.app_name) + " 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(nav.serverInfoText.getText().toString().startsWith("1.0 "));

        // A rotation restarts the activity, which brings back the last screen (FAQ).
        NavigationActivity restarted = rotate(c);
        // rotate returns the restarted activity; the old controller is not used after this.
        assertScreen(restarted, R.id.faq_item, FaqFragment.class, R.string.faq_title);
    }

    /**
     * Native graphics and a fixed 360x640 dp xxhdpi screen make the dialog render and lay out its
     * text, so its lines and bounds can be measured.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void backGoesHomeThenCloseDialogWithNativeAdExits() throws Exception {
        NavigationActivity nav = start().get();
        nav.findViewById(R.id.setting_item).performClick();
        Waits.idleUntil(() -> false, 100);
        nav.findViewById(R.id.history_item).performClick(); // two screens above the dashboard
        Waits.idleUntil(() -> false, 100);
        // A single back press goes straight to the dashboard from two screens deep, not just back
        // to settings.
        nav.onBackPressed();
        Waits.idleUntil(() -> false, 100);
        assertScreen(nav, R.id.home_item, DashboardFragment.class, R.string.app_name);

        nav.onBackPressed(); // the stand-in's ad settings have exitAd 1
        // ShadowDialog records the most recent dialog shown, which here is the exit dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A visible layout_ad means the dialog holds the native ad.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_ad).getVisibility());
        AppStartTest.saveScreen(dialog.getWindow(), "close-app-dialog.png");
        TextView title = dialog.findViewById(R.id.text_exit_title);
        // At this width the exit title wraps to exactly two lines. The next check requires the
        // text to lie inside its parent and the view to be at least as tall as its text layout, so
        // no line is cut off.
        assertEquals(2, title.getLineCount());
        assertTrue("title cut", title.getTop() >= 0 && title.getBottom() <= ((View) title.getParent()).getHeight()
                && title.getHeight() >= title.getLayout().getHeight());
        // Showing the dialog does not end the activity; only its negative button closes the dialog
        // and finishes the activity.
        assertFalse(nav.isFinishing());
        dialog.findViewById(R.id.btn_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(nav.isFinishing());
    }

    @Test
    public void serverListShowsThePingsOfTheDashboard() {
        NavigationActivity nav = start().get();
        // The cast assumes the dashboard's repository is a RepositoryImpl, whose DAO holds the
        // stored pings.
        RepositoryImpl repo = (RepositoryImpl) ((DashboardFragment) shown(nav)).repository;
        // The DAO query is subscribed on the io scheduler and awaited with blockingGet. It is
        // polled for up to 10 s until exactly three openvpn servers have a positive ping.
        assertTrue(Waits.idleUntil(() -> repo.vpnDao.getServersByType("openvpn").subscribeOn(Schedulers.io()).blockingGet()
                .stream().filter(server -> server.getPing() > 0).count() == 3, 10000));
        nav.findViewById(R.id.server_item).performClick();
        Waits.idleUntil(() -> false, 100);
        RecyclerView list = shown(nav).requireView().findViewById(R.id.server_list);
        // Rows appear only after the adapter gets its data, so the child count is polled until all
        // three servers are laid out.
        assertTrue(Waits.idleUntil(() -> list.getChildCount() == 3, 10000));
        for (int i = 0; i < 3; i++) {
            String ping = ((TextView) list.getChildAt(i).findViewById(R.id.server_ping)).getText().toString();
            // Each row must show a whole number of milliseconds, such as "87 ms".
            assertTrue(ping, ping.matches("\\d+ ms"));
        }
    }

    @Test
    public void withoutExitAdBackExitsOnSecondPress() {
        // failNext makes the next /ad-settings request answer with status 200 and this body, so
        // exitAd is 0 for this start.
        api.failNext("/ad-settings", 200,
                "{\"google\":1,\"exitAd\":0,\"discAd\":0,\"adsP\":60,\"startAds\":2}");
        NavigationActivity nav = start().get();
        nav.onBackPressed();
        // Without an exit ad, the first back press only shows a toast and opens no dialog.
        assertEquals(nav.getString(R.string.alert_back_button), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(nav.isFinishing());
        // The second press, with no dialog in between, finishes the activity.
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }
}
