/*
 * Int-selected callback, like the project's Runnable/Listener classes. Selector 18
 * takes a code that Nearby received for ManualActivationDialogTV and confirms it there; selector 25
 * pads BannerActivity's inset view by the system bars.
 */
package com.valtavo.lib.util;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.dialog.ManualActivationDialogTV;

public final class InsetsCodeListener implements OnApplyWindowInsetsListener, NearbyAPIHelper.CodeListener {
    public final Object target;
    public final int action;

    public InsetsCodeListener(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (action) {
            case 25: {
                View insetView = (View) target;
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                insetView.setPadding(insetView.getPaddingLeft(), bars.top, insetView.getPaddingRight(), bars.bottom);
                return insets;
            }
            default:
                return insets;
        }
    }

    @Override
    public void onCodeReceived(String code) {
        switch (action) {
            case 18: {
                ManualActivationDialogTV dialog = (ManualActivationDialogTV) target;
                dialog.progressView.setVisibility(View.GONE);
                // The code goes through the same check as a typed one
                if (code != null) {
                    dialog.codeInput.setText(code);
                    dialog.confirmButton.performClick();
                }
                break;
            }
            default:
                break;
        }
    }
}
