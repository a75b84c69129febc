/*
 * Click handler that sets skipRequested on the splash activity and then opens the next screen, so
 * the flag is already true during that call.
 */
package com.valtavo.lib.feature.splash;

import android.view.View;

public final class SkipClickListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SkipClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.skipRequested = true;
        activity.openNextScreen();
    }
}
