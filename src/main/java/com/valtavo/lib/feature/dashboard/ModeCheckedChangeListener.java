/*
 * Turns a checked radio button into a presenter mode call. Three fixed view ids map to modes 1, 0
 * and 2. Any other id, including -1 when the selection is cleared, makes no call.
 */
package com.valtavo.lib.feature.dashboard;

import android.widget.RadioGroup;

import com.valtavo.lib.R;

public final class ModeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final DashboardFragment fragment;

    public ModeCheckedChangeListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_shadowsocks) {
            fragment.presenter.selectMode(1);
            return;
        }
        if (checkedId == R.id.radio_openvpn) {
            fragment.presenter.selectMode(0);
            return;
        }
        if (checkedId == R.id.radio_wireguard) {
            fragment.presenter.selectMode(2);
        }
    }
}
