/*
 * The session timer's tick: once a second while connected, it reads the time left of the running
 * engine and posts it to the screen as a TimeUpdateRunnable.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.App;

public final class TimerTickRunnable implements Runnable {
    public final DashboardFragment fragment;

    public TimerTickRunnable(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        long timeLeft = fragment.getTimeLeft();
        if (timeLeft >= 0) {
            fragment.handler.post(new TimeUpdateRunnable(this, timeLeft));
        }
        if (App.isConnected) {
            fragment.handler.postDelayed(this, 1000);
        }
    }
}
