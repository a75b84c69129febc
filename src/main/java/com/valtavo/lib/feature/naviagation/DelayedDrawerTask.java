/*
 * TV only: shows the drawer ad banner while the drawer is open and hides it when it closes.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.View;

import com.valtavo.lib.R;

public final class DelayedDrawerTask implements Runnable {
    public final NavigationActivity activity;
    public final boolean open;

    public DelayedDrawerTask(NavigationActivity activity, boolean open) {
        this.activity = activity;
        this.open = open;
    }

    @Override
    public final void run() {
        View banner = activity.findViewById(R.id.flBanner);
        if (banner != null) {
            banner.setVisibility(open ? View.VISIBLE : View.GONE);
        }
    }
}
