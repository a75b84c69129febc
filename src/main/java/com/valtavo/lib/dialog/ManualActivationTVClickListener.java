/*
 * Handles three buttons of the manual activation dialog, chosen by mode. Mode 0 turns the typed
 * code into an API URL and hands it to the dialog's activation listener. Mode 1 shows progress and
 * starts or prepares a NearbyAPIHelper. Any other mode pastes clipboard text into the code field.
 * All three work directly on fields owned by the dialog, so codeInput, progressView and the
 * listener must exist before a click arrives.
 */
package com.valtavo.lib.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.github.shadowsocks.Base62Helper;
import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.util.InsetsCodeListener;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public final class ManualActivationTVClickListener implements View.OnClickListener {
    public final int mode;
    public final ManualActivationDialogTV dialog;

    public ManualActivationTVClickListener(ManualActivationDialogTV dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                String url = null;
                try {
                    String input = dialog.codeInput.getText().toString();
                    // Padded Base64 holds the full URL, anything else is a Base62 encoded host
                    if (Pattern.matches("^[A-Za-z0-9+/]*={1,2}$", input)) {
                        // The regex needs one or two trailing '=' signs, so unpadded Base64 input
                        // goes to the Base62 branch instead.
                        url = new String(Base64.decode(dialog.codeInput.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
                    } else {
                        url = Base62Helper.Companion.decode(input);
                        url = "https://" + url + "/api/";
                    }
                } catch (Exception e) {}
                // A thrown decode leaves url null, so bad input and a URL that URLUtil rejects
                // both end in the error toast. The dialog closes only on success.
                if (url != null && URLUtil.isValidUrl(url)) {
                    dialog.activationListener.onActivated(url);
                    dialog.dismiss();
                } else {
                    Toast.makeText(dialog.getContext(), "Code verification error.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 1: {
                SplashActivity activity = dialog.splashActivity;
                // Progress shows before any Nearby work starts.
                dialog.progressView.setVisibility(View.VISIBLE);
                // The helper is created once and cached on the dialog, so later clicks reuse it.
                if (dialog.nearbyHelper == null) {
                    dialog.nearbyHelper = new NearbyAPIHelper(activity, null, new InsetsCodeListener(dialog, 18));
                }
                // A ready helper starts at once. Otherwise prepare is called with the splash
                // activity, and this click does not call start.
                if (dialog.nearbyHelper.isReady()) {
                    dialog.nearbyHelper.start();
                } else {
                    dialog.nearbyHelper.prepare(activity);
                }
                return;
            }
            default: {
                // Paste the clipboard text into the code field
                try {
                    ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    String text = "";
                    if (clipboard != null && clipboard.hasPrimaryClip()) {
                        // Only the first item of the primary clip is read. If that item has no
                        // text, toString throws and the catch below swallows it.
                        text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    }
                    // An empty clipboard leaves the field's current text untouched.
                    if (text.length() > 0) {
                        dialog.codeInput.setText(text);
                    }
                } catch (Exception e) {}
                return;
            }
        }
    }
}
