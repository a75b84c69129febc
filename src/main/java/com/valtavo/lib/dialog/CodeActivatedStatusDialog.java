/*
 * Displays a fixed, centred status dialog from its layout that the user cannot cancel. It also
 * offers a static helper that turns a number of seconds into the coarsest whole unit.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtavo.lib.R;

import java.util.concurrent.TimeUnit;

public class CodeActivatedStatusDialog extends Dialog {
    public static final int DEFAULT_VALUE = 0;

    public CodeActivatedStatusDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Each unit is the full count, not a remainder, and only the largest non-zero one is returned.
     * 90000 gives 1 day, so "1 Days"; 7200 gives 0 days and 2 hours, so "2 Hours". Anything under
     * 60, including zero or negative input, gives an empty string.
     */
    public static String formatRemainingTime(long timeInSeconds) {
        long days = TimeUnit.SECONDS.toDays(timeInSeconds);
        long hours = TimeUnit.SECONDS.toHours(timeInSeconds);
        long minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds);

        if (days > 0) {
            return days + " Days";
        } else if (hours > 0) {
            return hours + " Hours";
        } else if (minutes > 0) {
            return minutes + " Minutes";
        } else {
            return "";
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_code_activated_status);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;

        // Back presses and outside taps are ignored, so only a dismiss() call closes it.
        setCancelable(false);
    }
}
