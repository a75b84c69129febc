/*
 * Handles clicks for CloseAppDialog, and the action number fixed at construction decides what
 * happens; every branch closes the dialog.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final class CloseAppClickListener implements View.OnClickListener {
    public final int action;
    public final CloseAppDialog dialog;

    public CloseAppClickListener(CloseAppDialog closeAppDialog, int action) {
        this.action = action;
        this.dialog = closeAppDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Action 0 confirms the exit (storing the not-ask-again choice) and then notifies
                // listener, which must be non-null on this path.
                dialog.onConfirmClicked();
                dialog.listener.onCancel();
                return;
            case 1:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
