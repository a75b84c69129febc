/*
 * The splash screen's VPN check: the connection to the VPN status service. Whatever the outcome
 * (connected, disconnected, binding died, no binding), it posts DelayedSplashRunnable, which ends
 * the check on the activity.
 */
package com.valtavo.lib.feature.splash;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class VpnCheckConnection implements ServiceConnection {

    public final SplashActivity activity;

    public VpnCheckConnection(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.handler.post(new DelayedSplashRunnable(this, 0));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.handler.post(new DelayedSplashRunnable(this, 1));
    }

    @Override
    public void onBindingDied(ComponentName name) {
        activity.handler.post(new DelayedSplashRunnable(this, 2));
    }

    @Override
    public void onNullBinding(ComponentName name) {
        activity.handler.post(new DelayedSplashRunnable(this, 3));
    }
}
