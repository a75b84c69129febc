/*
 * Carries out the manual activation dialog's buttons: it turns a typed code into an API address
 * for the splash screen, e-mails support for setup data, or pastes the clipboard into the code
 * field. A valid address is saved to preferences and loading restarts with the retry count reset.
 * An invalid address only shows a toast and leaves the dialog open, so the user can edit the code.
 */
package com.valtavo.lib.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.github.shadowsocks.Base62Helper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.splash.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public final class ManualActivationClickListener implements View.OnClickListener {
    public final int action;
    public final ManualActivationDialog dialog;

    public ManualActivationClickListener(ManualActivationDialog manualActivationDialog, int action) {
        this.action = action;
        this.dialog = manualActivationDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                // The code is either Base64 of a full URL or a Base62-encoded host
                String apiUrl = null;
                try {
                    String code = dialog.codeInput.getText().toString();
                    // The regex needs Base64 alphabet characters followed by one or two trailing
                    // '=' signs. A code ending in == is therefore Base64-decoded, while an empty
                    // code or one ending in a letter takes the Base62Helper branch.
                    if (Pattern.matches("^[A-Za-z0-9+/]*={1,2}$", code)) {
                        apiUrl = new String(Base64.decode(dialog.codeInput.getText().toString().getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
                    } else {
                        apiUrl = Base62Helper.Companion.decode(code);
                        // The Base62Helper result gets an https scheme prefix and an /api/ suffix,
                        // so it becomes a full address.
                        apiUrl = "https://" + apiUrl + "/api/";
                    }
                } catch (Exception e) {
                    // A failed Base64 decode leaves apiUrl null, and the check below turns that
                    // into the error toast.
                    e.printStackTrace();
                }
                // URLUtil.isValidUrl accepts only strings that start with a recognised scheme, so
                // decoded text that is not a URL is rejected here.
                if (apiUrl != null && URLUtil.isValidUrl(apiUrl)) {
                    SplashActivity activity = (SplashActivity) dialog.splashCallbacks.activity;
                    // retryCount is reset before the URL is saved and startLoading runs, so
                    // retries for the new address count from zero.
                    activity.retryCount = 0;
                    activity.preferences.setApiUrl(apiUrl);
                    activity.startLoading();
                    dialog.dismiss();
                } else {
                    Toast.makeText(dialog.getContext(), "Code verification error.", Toast.LENGTH_LONG).show();
                }
                return;
            }
            case 1: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{dialog.getContext().getString(R.string.support_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        "MANUAL SETTINGS " + dialog.getContext().getPackageName() + " " + App.appVersion);
                // The body lists the package name, app version, Android release, debugEnabled and
                // extraInfo separated by spaces, for example "<package> <version> <release> true
                // <info>".
                intent.putExtra(Intent.EXTRA_TEXT,
                        "Please provide data for manual configuration.\n\n" + dialog.getContext().getPackageName() + " "
                        + App.appVersion + " " + Build.VERSION.RELEASE + " " + dialog.debugEnabled + " " + dialog.extraInfo + "\nthdsnaskdj");
                Intent selector = new Intent(Intent.ACTION_SENDTO);
                selector.setData(Uri.parse("mailto:"));
                intent.setSelector(selector);
                dialog.getContext().startActivity(Intent.createChooser(intent, "Send email..."));
                dialog.dismiss();
                return;
            }
            default: {
                try {
                    ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    String pasted = "";
                    if (clipboard != null && clipboard.hasPrimaryClip()) {
                        // Unlike CodeActivationClickListener, this pastes the whole clipboard text
                        // with no length limit.
                        pasted = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    }
                    if (pasted.length() > 0) {
                        dialog.codeInput.setText(pasted);
                    }
                } catch (Exception e) {
                    // Clipboard content unavailable or not text; leave the field unchanged
                }
                return;
            }
        }
    }
}
