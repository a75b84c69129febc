/*
 * Routes a click to one of four unrelated targets stored under one shared interface type, and the
 * action number decides which cast is applied before dismissing or forwarding the click.
 */
package com.valtavo.lib.dialog;

import android.view.View;

import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.view.RateUsDialog;

public final class MultiDialogClickListener implements View.OnClickListener {
    public final int action;
    public final View.OnCreateContextMenuListener target;

    public MultiDialogClickListener(View.OnCreateContextMenuListener target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // The action must match the real class of the target: 0 is CodeActivatedStatusDialog, 1 is
        // FeedbackDialog, 2 is RateUsDialog and any other value is BannerActivity. A mismatch
        // throws ClassCastException at click time.
        switch (this.action) {
            case 0:
                ((CodeActivatedStatusDialog) this.target).dismiss();
                return;
            case 1:
                ((FeedbackDialog) this.target).dismissAllowingStateLoss();
                return;
            case 2:
                ((RateUsDialog) this.target).onClick(view);
                return;
            default:
                ((BannerActivity) this.target).onClick(view);
                return;
        }
    }
}
