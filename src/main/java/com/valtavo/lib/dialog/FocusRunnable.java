/*
 * Runs one deferred action on a Lottie animation view, chosen by mode: 0 gives the view focus, and
 * any other value plays its animation.
 */
package com.valtavo.lib.dialog;

import com.airbnb.lottie.LottieAnimationView;

public final class FocusRunnable implements Runnable {
    public final int mode;
    public final LottieAnimationView view;

    public FocusRunnable(LottieAnimationView view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                view.requestFocus();
                return;
            default:
                view.playAnimation();
                return;
        }
    }
}
