/*
 * Handles clicks for CloseAppDialog, and the action number fixed at construction decides what
 * happens; every branch closes the dialog.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final class CloseAppClickListener implements View.OnClickListener {
    public final int action;
    public final CloseAppDialog dialog;

    public CloseAppClickListener(CloseAppDialog closeAppDialog, int i) {
        this.action = i;
        this.dialog = closeAppDialog;
    }

    @Override
    public final void onClick(View view) {
        CloseAppDialog dialog = this.dialog;
        switch (this.action) {
            case 0:
                // Action 0 closes the dialog first and then notifies closeListener, which must be
                // non-null on this path.
                dialog.closeDialog();
                dialog.closeListener.onCloseApp();
                return;
            case 1:
                dialog.closeDialog();
                return;
            default:
                dialog.closeDialog();
                return;
        }
    }
}
