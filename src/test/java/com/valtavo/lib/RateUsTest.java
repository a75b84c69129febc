/*
 * Robolectric tests of the rate-us dialog, which NavigationActivity shows at start once a
 * connection has been counted. Setup stores key_counter 1 before any activity is built. The
 * helpers look the dialog fragments up by tag and rate by clicking a star and then Rate. Five
 * stars start a market VIEW intent and a positive result dialog. Two stars lead to a feedback
 * dialog, a mail intent and a negative result, after which a new NavigationActivity no longer adds
 * the rate-us dialog. One test renders the dialog and checks the colour at each star's centre.
 */
package com.valtavo.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;

import com.google.gson.Gson;
import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 13: the rate-us dialog the app offers after a connection; stars lead to the store or to feedback. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    /**
     * JUnit creates a new instance for each test, so every test starts its own server.
     */
    final ApiStandIn api = new ApiStandIn();

    @Before
    public void startApiAfterOneConnection() throws Exception {
        // This static field outlives a single test, so it is cleared as if the process were fresh.
        App.currentScreen = null;
        api.start();
        // The API URL must be stored before NavigationTest.start builds the splash activity.
        new Preferences(RuntimeEnvironment.getApplication()).setApiUrl(api.apiUrl());
        // One connection made before (DashboardFragment.onConnectionMade counts them).
        new SettingPreferences(RuntimeEnvironment.getApplication(), new Gson()).prefs.edit().putInt("key_counter", 1).commit();
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    /**
     * The assertion fails with the tag as its message when no fragment with that tag is attached,
     * and requireView throws if the fragment has no view yet.
     */
    static View dialog(NavigationActivity nav, String tag) {
        DialogFragment f = (DialogFragment) nav.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, f);
        return f.requireView();
    }

    static void rate(NavigationActivity nav, int star) {
        View rateUs = dialog(nav, "RateUsDialog");
        shadowOf(nav).clearNextStartedActivities(); // e.g. the notification permission request
        // The star click sets the rating and btnRate then acts on it, so these two clicks must
        // happen in this order.
        rateUs.findViewById(star).performClick();
        rateUs.findViewById(R.id.btnRate).performClick();
        // The never-true condition runs the looper for 100 ms so the result dialogs and started
        // intents appear.
        Waits.idleUntil(() -> false, 100);
    }

    /**
     * Native graphics and a fixed screen make the dialog draw, so real pixels can be read from the
     * screenshot.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void chosenStarsAreColouredTheOthersGrey() throws Exception {
        NavigationActivity nav = NavigationTest.start().get();
        DialogFragment rateUs = (DialogFragment) nav.getSupportFragmentManager().findFragmentByTag("RateUsDialog");
        LottieAnimationView[] stars = new LottieAnimationView[5];
        int[] ids = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        for (int i = 0; i < 5; i++) stars[i] = rateUs.requireView().findViewById(ids[i]);
        // The Lottie composition of the fifth star is polled for up to 5 s before any click, so
        // all the stars can draw.
        assertTrue(Waits.idleUntil(() -> stars[4].getComposition() != null, 5000));
        // Clicking the third star must colour stars one to three.
        stars[2].performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the chosen stars play
        Bitmap screen = AppStartTest.saveScreen(rateUs.getDialog().getWindow(), "rate-us-three-stars.png");
        for (int i = 0; i < 5; i++) {
            int[] at = new int[2];
            stars[i].getLocationInWindow(at);
            // This reads the pixel at the star's centre in window coordinates, which match the
            // screenshot of the same window.
            int c = screen.getPixel(at[0] + stars[i].getWidth() / 2, at[1] + stars[i].getHeight() / 2);
            // Amber needs red above 240, green above 170 and blue below 40; for example 0xFFFFC107
            // is (255, 193, 7). Grey needs red and blue within 8 of each other and red from 141 to
            // 179; for example 0xFF9E9E9E is (158, 158, 158).
            boolean amber = Color.red(c) > 240 && Color.green(c) > 170 && Color.blue(c) < 40;
            boolean grey = Math.abs(Color.red(c) - Color.blue(c)) < 8 && Color.red(c) > 140 && Color.red(c) < 180;
            // Stars with index 0 to 2 must be amber and the rest grey. The hex colour goes into
            // the message so a failure shows what was found.
            assertTrue("star " + (i + 1) + ": " + Integer.toHexString(c), i < 3 ? amber : grey);
        }
    }

    @Test
    public void fiveStarsOpenTheStore() {
        NavigationActivity nav = NavigationTest.start().get();
        rate(nav, R.id.star5);
        Intent store = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent uses the market scheme with the package name as its id.
        assertEquals("market://details?id=" + nav.getPackageName(), store.getDataString());
        assertEquals(nav.getString(R.string.thank_you_positive),
                ((TextView) dialog(nav, "RateResultDialog").findViewById(R.id.resultTitle)).getText().toString());
    }

    @Test
    public void twoStarsAskFeedbackThenShowResultAndStopOffering() {
        NavigationActivity nav = NavigationTest.start().get();
        rate(nav, R.id.star2);
        // A low rating starts no activity before the feedback dialog appears.
        assertNull("no store", shadowOf(nav).getNextStartedActivity());
        View feedback = dialog(nav, "FeedbackEmailDialog");
        ((EditText) feedback.findViewById(R.id.etFeedback)).setText("Too slow");
        feedback.findViewById(R.id.btnSendFeedback).performClick();
        Waits.idleUntil(() -> false, 100);
        // The mail intent arrives inside EXTRA_INTENT of the started intent, and the typed text
        // becomes its body.
        Intent mail = shadowOf(nav).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Too slow", mail.getStringExtra(Intent.EXTRA_TEXT));
        View result = dialog(nav, "RateResultDialog");
        assertEquals(nav.getString(R.string.thank_you_negative),
                ((TextView) result.findViewById(R.id.resultTitle)).getText().toString());
        result.findViewById(R.id.btnResultClose).performClick();

        // Once rated low the app does not offer rate-us again.
        NavigationActivity next = NavigationTest.open(nav.getIntent()).get();
        // The same launch intent builds a new activity, which no longer adds the rate-us dialog.
        assertNull(next.getSupportFragmentManager().findFragmentByTag("RateUsDialog"));
    }
}
