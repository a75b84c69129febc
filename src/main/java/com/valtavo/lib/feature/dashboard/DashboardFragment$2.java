/*
 * The session timer's tick: once a second while connected, it reads the time left of the running
 * engine and posts it to the screen as a TimeUpdateRunnable.
 */
package com.valtavo.lib.feature.dashboard;

import com.valtavo.lib.App;

public final class DashboardFragment$2 implements Runnable {
    public final DashboardFragment this$0;

    public DashboardFragment$2(DashboardFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void run() {
        long timeLeft = this$0.getTimeLeft();
        if (timeLeft >= 0) {
            this$0.handler.post(new TimeUpdateRunnable(this, timeLeft));
        }
        if (App.isConnected) {
            this$0.handler.postDelayed(this, 1000);
        }
    }
}
