/*
 * Handles ErrorProDialog buttons. Action 0 e-mails support with the error details shown on screen,
 * action 1 saves the displayed error code and reconnects to the last server through the dashboard
 * presenter, and any other action dismisses and notifies freeVersionListener. The listeners and
 * checkAgainListener are optional: each is checked for null and skipped after dismissal.
 */
package com.valtavo.lib.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.dashboard.DashboardFragment;
import com.valtavo.lib.feature.dashboard.DashboardHolder;
import com.valtavo.lib.feature.dashboard.DashboardPresenter;

import kotlin.Triple;

public final class ErrorProClickListener implements View.OnClickListener {
    public final int action;
    public final ErrorProDialog dialog;

    public ErrorProClickListener(ErrorProDialog errorProDialog, int action) {
        this.action = action;
        this.dialog = errorProDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                String details = "";
                try {
                    // A failed lookup or cast is caught, so the report is still sent with empty
                    // details.
                    details = ((TextView) dialog.findViewById(R.id.error_details_text)).getText().toString();
                } catch (Exception e) {
                    // Details view is optional; send without it
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{dialog.getContext().getString(R.string.support_email)});
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        dialog.getContext().getPackageName() + " " + App.appVersion + " Error #" + dialog.errorCode);
                // For errorCode 3 the body is left out, so only the recipient and subject are
                // filled; any other number gets the details plus the package and version.
                if (dialog.errorCode != 3) {
                    intent.putExtra(Intent.EXTRA_TEXT,
                            details + "\n\n" + dialog.getContext().getPackageName() + " " + App.appVersion + "\nthdsnaskdj");
                }
                // The mailto selector narrows the chooser to e-mail apps, while the SEND intent
                // keeps the extras.
                Intent selector = new Intent(Intent.ACTION_SENDTO);
                selector.setData(Uri.parse("mailto:"));
                intent.setSelector(selector);
                dialog.getContext().startActivity(Intent.createChooser(intent, "Send email..."));
                // The dialog is dismissed before contactSupportListener runs, so the listener runs
                // while the dialog is already closing.
                dialog.dismiss();
                ErrorProDialog.ContactSupportListener listener = dialog.contactSupportListener;
                if (listener != null) {
                    listener.onContactSupport();
                }
                return;
            }
            case 1: {
                // This stores the text shown in messageView, so whatever that view displays
                // becomes the saved last error.
                dialog.preferences.saveLastError(String.valueOf(dialog.messageView.getText()));
                dialog.dismiss();
                DashboardHolder holder = dialog.checkAgainListener;
                if (holder != null) {
                    DashboardFragment fragment = (DashboardFragment) holder.fragment;
                    Boolean connectFlag = holder.connectFlag;
                    DashboardPresenter presenter = fragment.presenter;
                    Triple<String, String, String> lastServer = App.lastServer;
                    // Reconnecting passes the three strings of App.lastServer in order plus the
                    // holder's connectFlag; lastServer must already be set or getFirst throws.
                    presenter.saveServerConfig(lastServer.getFirst(), lastServer.getSecond(),
                            lastServer.getThird(), connectFlag);
                }
                return;
            }
            default: {
                dialog.dismiss();
                ErrorProDialog.FreeVersionListener listener = dialog.freeVersionListener;
                if (listener != null) {
                    listener.onFreeVersion();
                }
                return;
            }
        }
    }
}
