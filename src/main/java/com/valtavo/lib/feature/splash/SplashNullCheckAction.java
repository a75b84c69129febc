/*
 * An RxJava Action that holds the splash activity and does nothing when the stream it is attached
 * to completes.
 */
package com.valtavo.lib.feature.splash;

public final class SplashNullCheckAction implements io.reactivex.functions.Action {

    public final SplashActivity activity;

    public SplashNullCheckAction(SplashActivity activity, boolean isAcc) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Completion needs no further work.
    }
}
