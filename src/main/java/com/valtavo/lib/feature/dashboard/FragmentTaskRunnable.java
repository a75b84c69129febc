/*
 * Runnable that carries one string to DashboardFragment so a status update can be run later, for
 * example after being posted to a handler.
 */
package com.valtavo.lib.feature.dashboard;

public final class FragmentTaskRunnable implements Runnable {
    public final int action;
    public final DashboardFragment fragment;
    public final String value;

    public FragmentTaskRunnable(DashboardFragment fragment, String value, int action) {
        this.action = action;
        this.fragment = fragment;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Action 0 updates the status text. Every other action value, not just 1, sends the same
        // string to DashboardFragment.handleVpnStatus.
        switch (action) {
            case 0:
                fragment.updateStatusText(value);
                return;
            default:
                DashboardFragment.handleVpnStatus(fragment, value);
                return;
        }
    }
}
