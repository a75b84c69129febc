/*
 * Window-insets listener (int-selected, like the project's Runnable/Listener
 * classes); selector 4 sizes NavigationActivity's top and bottom spacers to the system bars.
 */
package com.valtavo.lib.feature.naviagation;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.valtavo.lib.feature.naviagation.NavigationActivity;

/**
 * The selector is fixed at construction. Only value 4 acts; any other value hands the insets back
 * untouched.
 */
public final class SystemBarsInsetsListener implements OnApplyWindowInsetsListener {
    public final NavigationActivity activity;
    public final View topView;
    public final View bottomView;
    public final int action;

    public SystemBarsInsetsListener(NavigationActivity activity, View topView, View bottomView, int action) {
        this.activity = activity;
        this.topView = topView;
        this.bottomView = bottomView;
        this.action = action;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (action) {
            case 4: {
                // systemBars covers the status and navigation bars: top sizes the top spacer and
                // bottom the bottom one. A bar that reports no inset gives 0, which collapses its
                // spacer.
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                topView.getLayoutParams().height = bars.top;
                bottomView.getLayoutParams().height = bars.bottom;
                // Changing LayoutParams.height in place does not trigger a new layout by itself,
                // hence these two calls.
                topView.requestLayout();
                bottomView.requestLayout();
                // The insets are returned as received, not consumed.
                return insets;
            }
            default:
                return insets;
        }
    }
}
