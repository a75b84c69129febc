/*
 * Listener of the "+1 hour" pulse: the button shows as pressed while it pulses.
 */
package com.valtavo.lib.feature.dashboard;

import android.view.animation.Animation;

/**
 * The pressed state is set when a pulse starts and cleared when it ends, so the button looks
 * pressed only while the animation runs.
 */
public final class PulseAnimationListener implements Animation.AnimationListener {
    public final DashboardFragment fragment;

    public PulseAnimationListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // A null moreTimeButton leaves nothing to press, and the start is ignored.
        if (fragment.moreTimeButton != null) fragment.moreTimeButton.setPressed(true);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (fragment.moreTimeButton != null) fragment.moreTimeButton.setPressed(false);
    }

    /**
     * Repeats change nothing, so a repeating pulse keeps the button pressed until its final end.
     */
    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
