/*
 * Dismiss listener for NavigationActivity's dialogs; selector 1 forgets the closed activation
 * dialog, so later attempt counts and activation results no longer write into it.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.DialogInterface;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final NavigationActivity activity;
    public final int action;

    public DismissHandler(NavigationActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (action) {
            case 1:
                if (activity.getCodeDialog() == dialog) {
                    activity.setCodeDialog(null);
                }
                return;
            default:
                return;
        }
    }
}
