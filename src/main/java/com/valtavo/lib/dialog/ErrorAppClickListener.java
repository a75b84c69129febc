/*
 * Handles ErrorAppDialog buttons. Action 0 mails an error report, 1 closes the dialog and opens the
 * manual settings, 2 closes it and restarts through RestartListener, and any other action closes it
 * and asks SplashActivity to retry loading.
 */
package com.valtavo.lib.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.feature.splash.SplashCallbacks;

public final class ErrorAppClickListener implements View.OnClickListener {
    public final int action;
    public final ErrorAppDialog dialog;

    public ErrorAppClickListener(ErrorAppDialog errorAppDialog, int action) {
        this.action = action;
        this.dialog = errorAppDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{dialog.getContext().getString(R.string.support_email)});
                // The subject joins the package name, App.appVersion and errorCode, so
                // errorCode 5 gives "<package> <version> Error #5".
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        dialog.getContext().getPackageName() + " " + App.appVersion + " Error #" + dialog.errorCode);
                intent.putExtra(Intent.EXTRA_TEXT,
                        dialog.errorMessage + "\n\n" + dialog.getContext().getPackageName() + " " + App.appVersion + "\nthdsnaskdj");
                // The error code is saved before the chooser opens, so it is stored even if the
                // user then cancels sending.
                dialog.preferences.saveLastError(String.valueOf(dialog.errorCode));
                // The SENDTO selector with a mailto URI limits the chooser to e-mail apps, while
                // the SEND intent still carries the recipient, subject and body extras.
                Intent selector = new Intent(Intent.ACTION_SENDTO);
                selector.setData(Uri.parse("mailto:"));
                intent.setSelector(selector);
                dialog.getContext().startActivity(Intent.createChooser(intent, "Send email..."));
                // onReport fires as soon as the chooser starts, not after a message is actually
                // sent.
                if (dialog.reportListener != null) dialog.reportListener.onReport();
                dialog.dismiss();
                return;
            }
            case 1:
                dialog.dismiss();
                if (dialog.manualSettingsListener != null) dialog.manualSettingsListener.onManualSettings();
                return;
            case 2: {
                dialog.dismiss();
                ErrorAppDialog.RestartListener restartListener = dialog.restartListener;
                if (restartListener != null) {
                    restartListener.onRestart();
                }
                return;
            }
            default: {
                dialog.dismiss();
                SplashCallbacks splashRef = dialog.splashCallbacks;
                if (splashRef != null) {
                    // The cast requires that splashRef belongs to a SplashActivity; the null check
                    // lets the dialog be used without one, in which case it only closes.
                    SplashActivity activity = (SplashActivity) splashRef.activity;
                    activity.retry();
                }
                return;
            }
        }
    }
}
