/*
 * Posted task that ends the VPN check on the splash activity, reached through the activity field
 * of its host object.
 */
package com.valtavo.lib.feature.splash;

public final class DelayedSplashRunnable implements Runnable {

    public final int mode;
    public final VpnCheckConnection host;

    public DelayedSplashRunnable(VpnCheckConnection host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void run() {
        // Every mode calls finishVpnCheck in the same way: 0, 1, 2, 3 or any other value. So the
        // mode never changes what runs.
        switch (mode) {
            case 0: {
                host.activity.finishVpnCheck();
            }
            break;
            case 1:
            default: {
                host.activity.finishVpnCheck();
            }
            break;
            case 2: {
                host.activity.finishVpnCheck();
            }
            break;
            case 3: {
                host.activity.finishVpnCheck();
            }
            break;
        }
    }
}
