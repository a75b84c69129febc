/*
 * Dialog click handler that only closes the dialog. Both branches dismiss, so the stored action
 * value does not change the behavior.
 */
package com.valtavo.lib.feature.dashboard;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int action;

    public DismissDialogListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
