package com.valtavo.lib;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.repo.RepositoryImpl;
import com.valtavo.lib.dialog.ErrorAppDialog;
import com.valtavo.lib.dialog.ManualActivationDialog;
import com.valtavo.lib.dialog.ManualActivationDialogTV;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.splash.SplashActivity;

import java.math.BigInteger;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1, 2 and 14: the start's failure paths, manual activation (phone and TV) and a server error. */
@RunWith(RobolectricTestRunner.class)
public class StartErrorTest {
    private final ApiStandIn api = new ApiStandIn();
    private final Application app = RuntimeEnvironment.getApplication();
    private String deadHost;

    @Before
    public void startApi() throws Exception {
        // The field is static, so it is reset before each test.
        App.fallbackActive = false;
        api.start();
        // An address where nothing listens: the API unreachable
        ApiStandIn dead = new ApiStandIn();
        dead.start();
        deadHost = "localhost:" + HttpUrl.get(dead.apiUrl()).port();
        dead.close();
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    @Test
    public void unreachableApiLeadsToManualCodes() {
        new Preferences(app).setApiUrl("http://" + deadHost + "/api/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ManualActivationDialog manual = (ManualActivationDialog) manualSettings();

        // At 16 characters the code is long enough to enable the button, but it does not decode,
        // so a toast reports the error and the dialog stays open.
        manual.codeInput.setText("not-a-valid-code");
        assertTrue(manual.confirmButton.isEnabled());
        manual.confirmButton.performClick();
        assertEquals("Code verification error.", ShadowToast.getTextOfLatestToast());
        assertTrue(manual.isShowing());

        // A Base62 code of a host: https://<host>/api/, and loading starts again (and fails there)
        manual.codeInput.setText(base62("localhost:1"));
        assertTrue(manual.confirmButton.isEnabled());
        manual.confirmButton.performClick();
        assertFalse(manual.isShowing());
        assertEquals("https://localhost:1/api/", new Preferences(app).getServerUrl());
        manual = (ManualActivationDialog) manualSettings();

        manual.codeInput.setText(base64Url());
        manual.confirmButton.performClick();
        assertOpensNavigation(splash);
    }

    @Test
    @Config(qualifiers = "television")
    public void tvManualActivation() {
        // Besides the television qualifier, the UiModeManager is set to report TV mode, and the
        // dialog that opens is then the TV variant.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        new Preferences(app).setApiUrl("http://" + deadHost + "/api/");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ManualActivationDialogTV manual = (ManualActivationDialogTV) manualSettings();
        manual.codeInput.setText(base62("[::01]")); // ten characters or fewer: not a whole code
        assertFalse(manual.confirmButton.isEnabled());
        manual.codeInput.setText(base64Url());
        manual.confirmButton.performClick();
        assertFalse(manual.isShowing());
        assertOpensNavigation(splash);
    }

    @Test
    public void serverError1007ClearsServersAndOffersRestart() throws Exception {
        new Preferences(app).setApiUrl(api.apiUrl());
        // Only the next request to /servers/openvpn fails, with status 500 and error code 1007 in
        // the body.
        api.failNext("/servers/openvpn", 500, "{\"error\":1007}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RepositoryImpl repo = (RepositoryImpl) splash.repository;
        // A stored server of another protocol, which the openvpn list itself leaves alone
        Server stored = new Server();
        stored.setIp("wg-only.example");
        stored.setTypes("wg");
        // The DAO call runs on its own thread and get() waits for it, so the row is stored before
        // the check and the database is not touched from the main thread.
        Executors.newSingleThreadExecutor().submit(() -> repo.vpnDao.insertServers(Collections.singletonList(stored))).get();

        assertTrue("no error dialog", Waits.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorAppDialog, 30000));
        ErrorAppDialog dialog = (ErrorAppDialog) ShadowDialog.getLatestDialog();
        assertEquals(1007, dialog.errorCode);
        // After error 1007 no wg server is left either, so the error clears stored servers beyond
        // the openvpn list.
        assertTrue(Executors.newSingleThreadExecutor().submit(() -> repo.vpnDao.getServersByType("wg").blockingGet()).get().isEmpty());

        // Drains every start recorded so far, so that the next getNextStartedActivity gives only
        // the restart.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        assertEquals(View.VISIBLE, dialog.restartButton.getVisibility());
        dialog.restartButton.performClick();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the new splash replace the whole task, and the old splash
        // finishes.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(splash.isFinishing());
    }

    /** Waits for the error dialog, clicks its manual settings and gives the dialog that opens. */
    private static Dialog manualSettings() {
        // Both conditions matter on a second call. Right after a confirm, the latest dialog is the
        // dismissed manual dialog, so this waits up to 30 s for a new error dialog that is
        // showing.
        assertTrue("no error dialog", Waits.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ErrorAppDialog
                && ShadowDialog.getLatestDialog().isShowing(), 30000));
        ErrorAppDialog error = (ErrorAppDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, error.manualSettingsButton.getVisibility());
        error.manualSettingsButton.performClick();
        // The condition never holds, so this only idles for 100 ms while the manual dialog opens.
        Waits.idleUntil(() -> false, 100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void assertOpensNavigation(SplashActivity splash) {
        // A one-element array carries the intent out of the lambda, which can capture only
        // effectively final locals.
        Intent[] next = new Intent[1];
        assertTrue("NavigationActivity was not started", Waits.idleUntil(() -> {
            // peek leaves the intent in the queue, so the check does not consume it.
            next[0] = shadowOf(splash).peekNextStartedActivity();
            return next[0] != null;
        }, 30000));
        assertEquals(NavigationActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** A padded Base64 code of the stand-in's URL (without the final "/", so its length is no multiple of 3). */
    private String base64Url() {
        String url = api.apiUrl().substring(0, api.apiUrl().length() - 1);
        return Base64.getEncoder().encodeToString(url.getBytes(UTF_8));
    }

    /**
     * Treats the UTF-8 bytes as one unsigned big-endian number and writes it in base 62 by
     * repeated division, prepending each remainder. "A" (65) gives 65 mod 62 = 3 and 65 / 62 = 1,
     * so "13". Empty text gives an empty code, and leading zero bytes would be lost.
     */
    private static String base62(String text) {
        String digits = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        BigInteger base = BigInteger.valueOf(62);
        StringBuilder code = new StringBuilder();
        // Signum 1 keeps a first byte with its top bit set from making the number negative.
        for (BigInteger n = new BigInteger(1, text.getBytes(UTF_8)); n.signum() > 0; n = n.divide(base)) {
            code.insert(0, digits.charAt(n.mod(base).intValue()));
        }
        return code.toString();
    }
}
