/*
 * Routes toolbar menu clicks and the activation dialogs' actions to NavigationActivity; the dialogs
 * reach the presenter through the public activity field.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.valtavo.lib.R;

public final class ActivityCallbacks implements Toolbar.OnMenuItemClickListener {
    public final NavigationActivity activity;

    public ActivityCallbacks(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // The search item expands its SearchView by itself (collapseActionView); a click on it is
        // reported as handled so nothing else reacts.
        return item.getItemId() == R.id.server_list_search;
    }
}
