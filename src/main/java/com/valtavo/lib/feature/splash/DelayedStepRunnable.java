/*
 * Posted task that shows one step on the splash activity when it runs, unless the activity is
 * already finishing.
 */
package com.valtavo.lib.feature.splash;

public final class DelayedStepRunnable implements Runnable {

    public final int step, value;
    public final SplashActivity activity;

    /**
     * The argument order is value first, then step.
     */
    public DelayedStepRunnable(SplashActivity activity, int value, int step) {
        this.step = step;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void run() {
        // Every step code gives the same result: 0, 1 or any other value; for example, step 5 with
        // value 2 calls showStep(2).
        switch (step) {
            case 0:
            default: {
                if (!activity.isFinishing()) activity.showStep(value);
            }
            break;
            case 1: {
                if (!activity.isFinishing()) activity.showStep(value);
            }
        }
    }
}
