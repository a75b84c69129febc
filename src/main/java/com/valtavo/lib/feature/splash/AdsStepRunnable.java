/*
 * Posted task that drives the ads part of splash startup, with the step code choosing the action.
 * Code 0 finishes the ADS step, code 1 loads ads, and any other value may show the start ad.
 */
package com.valtavo.lib.feature.splash;

import com.valtavo.lib.App;

public final class AdsStepRunnable implements Runnable {

    public final int step;
    public final SplashActivity activity;

    public AdsStepRunnable(SplashActivity activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (step) {
            case 0: {
                activity.onStepCompleted(SplashActivity.PreparingSteps.ADS, null);
            }
            break;
            case 1: {
                activity.loadAds();
            }
            break;
            default: {
                SplashActivity a = activity;
                // Pro status 0: no active subscription
                if (a.preferences.getProStatus() == 0 && a.settingsManager.getSettings().getStrtAd() == 1) {
                    try {
                        ((App) a.getApplication()).appOpenManager.showStartAd();
                    } catch (Exception e) {
                        // A failure while showing the ad is printed and ignored, so run returns
                        // normally.
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }
}
