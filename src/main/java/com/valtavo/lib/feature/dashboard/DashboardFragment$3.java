/*
 * Listener of the "+1 hour" pulse: the button shows as pressed while it pulses.
 */
package com.valtavo.lib.feature.dashboard;

import android.view.animation.Animation;

public final class DashboardFragment$3 implements Animation.AnimationListener {
    public final DashboardFragment this$0;

    public DashboardFragment$3(DashboardFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (this$0.pingButton != null) this$0.pingButton.setPressed(true);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (this$0.pingButton != null) this$0.pingButton.setPressed(false);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
