/*
 * Shows a bottom-anchored error panel that cannot be cancelled, with report, restart,
 * manual-settings and skip buttons. Its title and message are built from a numeric error code or
 * given directly. Callers set errorCode, errorTitle, errorMessage and the listener fields before
 * the dialog is first shown, since onCreate reads them once to fill texts and choose visible
 * buttons. The report button is disabled once the shown title appears among the errors recorded as
 * reported in preferences.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.splash.SplashCallbacks;
import com.valtavo.lib.util.ErrorHelper;

public class ErrorAppDialog extends Dialog {
    public static final int DEFAULT_VALUE = 0;

    public final SettingPreferences preferences;
    public TextView titleView;
    public TextView messageView;
    public AppCompatButton restartButton;
    public AppCompatButton manualSettingsButton;
    public AppCompatButton reportButton;
    public AppCompatButton skipButton;

    /**
     * Zero, the DEFAULT_VALUE, means no code, so no code-based text is built.
     */
    public int errorCode;
    public String errorTitle;
    public String errorMessage;

    public RestartListener restartListener;
    public ReportListener reportListener;
    public ManualSettingsListener manualSettingsListener;
    public SplashCallbacks splashCallbacks;

    public ErrorAppDialog(@NonNull Context context, SettingPreferences preferences) {
        super(context);
        this.preferences = preferences;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;

        titleView = findViewById(R.id.text_title);
        messageView = findViewById(R.id.text_error);
        reportButton = findViewById(R.id.btn_report);
        manualSettingsButton = findViewById(R.id.btn_manual_settings);
        restartButton = findViewById(R.id.btn_restart);
        skipButton = findViewById(R.id.btn_error_skip);

        // For code 42 the title reads the error_code string followed by " #42". The message is the
        // helper's description plus a hint to capture a screenshot and generate a report.
        if (errorCode != DEFAULT_VALUE) {
            titleView.setText(getContext().getString(R.string.error_code) + " #" + errorCode);
            messageView.setText(ErrorHelper.getErrorDescription(getContext(), errorCode) + "\n" + getContext().getString(R.string.home_capture_screenshot, getContext().getString(R.string.all_generate_report)));
        }
        // Explicit texts override the code-based ones because they are applied afterwards.
        if (errorTitle != null) {
            titleView.setText(errorTitle);
        }
        if (errorMessage != null) {
            messageView.setText(errorMessage);
        }

        reportButton.setOnClickListener(new ErrorAppClickListener(this, 0));
        // Manual settings, restart and skip appear only when their listener fields are set.
        manualSettingsButton.setVisibility(manualSettingsListener != null ? View.VISIBLE : View.GONE);
        manualSettingsButton.setOnClickListener(new ErrorAppClickListener(this, 1));
        restartButton.setVisibility(restartListener != null ? View.VISIBLE : View.GONE);
        restartButton.setOnClickListener(new ErrorAppClickListener(this, 2));
        skipButton.setVisibility(splashCallbacks != null ? View.VISIBLE : View.GONE);
        skipButton.setOnClickListener(new ErrorAppClickListener(this, 3));
        // Must run after the title text is final, since it keys on the displayed title.
        updateReportButton();
        setCancelable(false);
    }

    public final void updateReportButton() {
        String titleText = ((TextView) findViewById(R.id.text_title)).getText().toString();
        // A title already reported disables the button and fades it to 40 percent opacity;
        // otherwise the button is enabled at full opacity. Calling this again after a report
        // therefore refreshes the state.
        boolean isAlreadyReported = preferences.getReportedErrors().contains(titleText);
        reportButton.setEnabled(!isAlreadyReported);
        reportButton.setAlpha(isAlreadyReported ? 0.4f : 1f);
    }

    public interface ManualSettingsListener {
        void onManualSettings();
    }

    public interface ReportListener {
        void onReport();
    }

    public interface SkipListener {
    }

    public interface RestartListener {
        void onRestart();
    }
}
