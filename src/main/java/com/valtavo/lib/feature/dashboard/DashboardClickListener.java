/*
 * Click handler shared by several dashboard views, with action choosing the behavior for the view
 * it is attached to. Most actions ask the fragment's interaction listener to open the server list.
 * One action may show a warning toast instead, and one forwards the click to the fragment's own
 * onClick.
 */
package com.valtavo.lib.feature.dashboard;

import android.view.View;

public final class DashboardClickListener implements View.OnClickListener {
    public final int action;
    public final DashboardFragment fragment;

    public DashboardClickListener(DashboardFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // A null interactionListener turns the click into a no-op. Case 2 and the default
                // branch behave exactly like this case.
                DashboardFragment.OnFragmentInteractionListener listener = fragment.interactionListener;
                if (listener != null) {
                    listener.openServerList();
                }
                return;
            }
            case 1: {
                // The enabled state of serverContainer's first child decides the outcome: when it
                // is disabled a toast is shown, and when it is enabled nothing happens. This case
                // never opens the server list.
                if (!fragment.serverContainer.getChildAt(0).isEnabled()) {
                    fragment.showBlurredToast(fragment.getActivity(), "Disconnect before select");
                }
                return;
            }
            case 2: {
                DashboardFragment.OnFragmentInteractionListener listener = fragment.interactionListener;
                if (listener != null) {
                    listener.openServerList();
                }
                return;
            }
            case 3:
                // The clicked view is passed through unchanged to the fragment's own onClick.
                fragment.onClick(v);
                return;
            default: {
                DashboardFragment.OnFragmentInteractionListener listener = fragment.interactionListener;
                if (listener != null) {
                    listener.openServerList();
                }
                return;
            }
        }
    }
}
