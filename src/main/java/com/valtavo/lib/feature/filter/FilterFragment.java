/*
 * Shows the protocol radio group checked at the stored type and writes the new type back whenever
 * another button is picked.
 */
package com.valtavo.lib.feature.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.base.BaseFragment;

/**
 * Filters the servers by protocol: the chosen type (0 OpenVPN, 1 Shadowsocks, 2 WireGuard) is
 * the one the server list, ListRefreshCallable and the dashboard read from SettingPreferences.
 */
public class FilterFragment extends BaseFragment {

    /**
     * The index in this array is the protocol type, so its order must match the type numbers.
     */
    public static final int[] PROTOCOL_BUTTONS = {R.id.radio_openvpn, R.id.radio_shadowsocks, R.id.radio_wireguard};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter, container, false);
        SettingPreferences settings = new SettingPreferences(getContext(), new Gson());
        RadioGroup protocols = view.findViewById(R.id.filter_protocols);
        // The stored type must be 0, 1 or 2, because it indexes the array directly.
        protocols.check(PROTOCOL_BUTTONS[settings.getProtocolType()]);
        protocols.setOnCheckedChangeListener((group, checkedId) -> {
            // The checked id is mapped back to its index. An id not in the array leaves the stored
            // type unchanged.
            for (int type = 0; type < PROTOCOL_BUTTONS.length; type++) {
                if (PROTOCOL_BUTTONS[type] == checkedId) {
                    settings.setProtocolType(type);
                }
            }
        });
        return view;
    }
}
