package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.dialog.CodeBuyDialog;
import com.valtavo.lib.dialog.CodeBuyGPDialog;
import com.valtavo.lib.feature.naviagation.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Job 12: code activation against the API stand-in, paste, and the buy dialogs. */
@RunWith(RobolectricTestRunner.class)
public class CodeActivationTest {
    private final ApiStandIn api = new ApiStandIn();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startApi() throws Exception {
        api.start();
        new Preferences(ctx).setApiUrl(api.apiUrl());
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    @Test
    public void launchCodeIsTypedInRefusalShowsAndPasteKeepsSix() throws Exception {
        Bundle launch = new Bundle();
        launch.putString("code", "X1Y2Z3");
        NavigationActivity nav = NavigationTest.start(launch).get();
        CodeActivationDialog dialog = nav.getCodeDialog();
        assertTrue(dialog.isShowing());
        assertEquals("X1Y2Z3", dialog.codeInput.getText().toString());
        ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", "QWERTYUI"));
        dialog.titleView.performClick();
        assertEquals("QWERTY", dialog.codeInput.getText().toString());

        dialog.codeInput.setText("AB12C");
        assertFalse(dialog.submitButton.isEnabled());
        dialog.codeInput.setText("AB12CD");
        dialog.submitButton.performClick();
        // The stand-in refuses with error 1005.
        String error = nav.getString(R.string.error_code_invalid);
        assertTrue(Waits.idleUntil(() -> dialog.errorText.getVisibility() == View.VISIBLE
                && error.equals(dialog.errorText.getText().toString()), 10000));
        String path = null;
        for (int i = api.requestCount(); i > 0 && (path == null || !path.contains("/key/activate")); i--) {
            path = api.takeRequest().getPath();
        }
        assertTrue(path, path.endsWith("/key/activate?short_code=AB12CD"));
        assertTrue(dialog.isShowing());
        assertEquals(0, new Preferences(nav).getProStatus());
    }

    @Test
    @Config(qualifiers = "television")
    public void buyDialogsShowQrAndTheirButtonsWork() {
        shadowOf((UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertTrue("the list was not stored", Waits.idleUntil(() ->
                new SettingPreferences(nav, new Gson()).prefs.getInt("key_servers_count", 0) == 1, 10000)); // one PRO server of openvpn
        nav.findViewById(R.id.pro_item).performClick();
        Waits.idleUntil(() -> false, 300);
        Dialog gp = ShadowDialog.getLatestDialog();
        assertTrue(gp instanceof CodeBuyGPDialog);
        assertTrue(((TextView) gp.findViewById(R.id.text_servers)).getText().toString().startsWith("1 "));
        assertQr(gp);
        ShadowLog.clear();
        gp.findViewById(R.id.text_buy_title).performClick();
        assertFalse(gp.isShowing());
        assertTrue("the Play purchase gave no answer", Waits.idleUntil(() ->
                !ShadowLog.getLogsForTag("NavigationPresenter").isEmpty(), 3000));

        // A shared build sells the code on the web.
        new Preferences(nav).prefs.edit().putInt("key_build_type", 1).commit();
        nav.findViewById(R.id.pro_item).performClick();
        Dialog web = ShadowDialog.getLatestDialog();
        assertTrue(web instanceof CodeBuyDialog);
        assertQr(web);
        web.findViewById(R.id.btn_buy).performClick();
        Intent open = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertNotNull(open.getData());
        assertFalse(web.isShowing());
    }

    private static void assertQr(Dialog dialog) {
        assertTrue(((ImageView) dialog.findViewById(R.id.image_qr)).getDrawable() instanceof BitmapDrawable);
    }
}
