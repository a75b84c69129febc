/*
 * Click handler for the rate-us result dialog. Mode 0 notifies the dialog's listener, if one is
 * set, and then dismisses. Mode 1 only dismisses.
 */
package com.valtavo.lib.dialog;

import android.view.View;

public final class RateUsResultClickListener implements View.OnClickListener {

    public final int mode;
    public final RateUsResultDialog dialog;

    /**
     * The boolean is ignored. Which constructor is called is the only thing that picks the mode.
     */
    public RateUsResultClickListener(RateUsResultDialog dialog, boolean withListener) {
        this.mode = 0;
        this.dialog = dialog;
    }

    public RateUsResultClickListener(RateUsResultDialog dialog) {
        this.mode = 1;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0: {
                RateUsResultDialog.Listener listener = dialog.getListener();
                if (listener != null) {
                    listener.onResultDismissed();
                }
                // dismissAllowingStateLoss lets the dialog close even after the host has saved its
                // instance state.
                dialog.dismissAllowingStateLoss();
                return;
            }
            default:
                this.dialog.dismissAllowingStateLoss();
                return;
        }
    }
}
