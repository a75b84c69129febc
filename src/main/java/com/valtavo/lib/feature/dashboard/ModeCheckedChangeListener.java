/*
 * Turns a checked radio button into a presenter mode call. Three fixed view ids map to modes 1, 0
 * and 2. Any other id, including -1 when the selection is cleared, makes no call.
 */
package com.valtavo.lib.feature.dashboard;

import android.widget.RadioGroup;

public final class ModeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final DashboardFragment fragment;

    public ModeCheckedChangeListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == 2131428308) {
            fragment.presenter.selectMode(1);
            return;
        }
        if (i == 2131428128) {
            fragment.presenter.selectMode(0);
            return;
        }
        if (i == 2131428462) {
            fragment.presenter.selectMode(2);
        }
    }
}
