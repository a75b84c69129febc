/*
 * TV focus listener for NavigationActivity (selector: 0 the focus anchor, 1 the drawer banner, 2
 * the nav header). D-pad focus reaching the anchor or the header opens the drawer; the banner
 * keeps the drawer ad shown while it holds focus.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.View;

import androidx.core.view.GravityCompat;

public final class FocusHandler implements View.OnFocusChangeListener {
    public final NavigationActivity activity;
    public final int action;

    public FocusHandler(NavigationActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        switch (action) {
            case 1:
                activity.scheduleDrawerAd(true);
                return;
            default:
                if (!activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    activity.drawerLayout.openDrawer(GravityCompat.START);
                }
                return;
        }
    }
}
