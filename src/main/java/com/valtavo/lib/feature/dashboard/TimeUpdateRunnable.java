/*
 * Runnable created with a TimerTickRunnable callback and one remaining-time value. It updates
 * the timer display and saves the value every few ticks.
 */
package com.valtavo.lib.feature.dashboard;

public final class TimeUpdateRunnable implements Runnable {
    public final TimerTickRunnable callback;
    public final long timeLeft;

    public TimeUpdateRunnable(TimerTickRunnable callback, long timeLeft) {
        this.callback = callback;
        this.timeLeft = timeLeft;
    }

    @Override
    public final void run() {
        // tickCount lives on the fragment that owns the callback, so it counts across all these
        // runnables, not per instance.
        DashboardFragment fragment = callback.fragment;
        fragment.showTimeLeft(timeLeft);
        // Persist the remaining time every fifth tick.
        if (fragment.tickCount % 5L == 0L) {
            // Both the remaining time and the moment it was saved are written, using two separate
            // apply() calls.
            fragment.preferences.sharedPreferences.edit().putLong("key_left_time", timeLeft).apply();
            fragment.preferences.sharedPreferences.edit().putLong("key_time_save_time", System.currentTimeMillis()).apply();
        }
        // The counter is incremented after the check, so runs with counts 0, 5, 10 and so on save.
        // At one run per second, that is one save every five seconds.
        fragment.tickCount += 1L;
    }
}
