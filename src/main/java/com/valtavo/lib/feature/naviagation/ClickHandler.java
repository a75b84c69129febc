/*
 * Click listener for NavigationActivity's own views; the selector given at construction picks the
 * action: 0 the TV focus anchor opens the drawer, 1 the server indicator opens the server list, 2
 * the landscape dashboard area goes home, 3 the landscape search container expands the search, 4
 * a drawer item goes to the activity's onClick, 5 the drawer overlay closes the drawer.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.MenuItem;
import android.view.View;

import androidx.core.view.GravityCompat;

import com.valtavo.lib.R;

public final class ClickHandler implements View.OnClickListener {
    public final NavigationActivity activity;
    public final int action;

    public ClickHandler(NavigationActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                activity.drawerLayout.openDrawer(GravityCompat.START);
                return;
            case 1:
                activity.onNavItemSelected(activity.serverItem);
                return;
            case 2:
                activity.onNavItemSelected(activity.homeItem);
                return;
            case 3: {
                MenuItem searchItem = activity.toolbar.getMenu().findItem(R.id.server_list_search);
                if (searchItem != null && searchItem.isVisible()) {
                    searchItem.expandActionView();
                }
                return;
            }
            case 4:
                activity.onClick(v);
                return;
            default:
                activity.drawerLayout.closeDrawers();
                return;
        }
    }
}
