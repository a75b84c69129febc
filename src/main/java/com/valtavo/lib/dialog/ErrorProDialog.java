/*
 * Shows a bottom-anchored error panel that cannot be cancelled, with support, check-again and
 * free-version buttons routed to ErrorProClickListener instances numbered 0 to 2. The listener
 * fields must be set before the first show, because onCreate reads them once to choose the visible
 * buttons. The check-again button is disabled when the error text from the layout is already among
 * the reported errors in preferences.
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
import com.valtavo.lib.feature.dashboard.DashboardHolder;

public class ErrorProDialog extends Dialog {
    public static final int DEFAULT_VALUE = 0;
    public final SettingPreferences preferences;
    public final int errorCode;
    public TextView messageView;
    public AppCompatButton freeVersionButton;
    public AppCompatButton retryButton;
    public AppCompatButton supportButton;

    /**
     * When null, the check-again button is hidden.
     */
    public DashboardHolder checkAgainListener;
    public FreeVersionListener freeVersionListener;
    public ContactSupportListener contactSupportListener;

    public ErrorProDialog(@NonNull Context context, SettingPreferences preferences, int errorCode) {
        super(context);
        this.preferences = preferences;
        this.errorCode = errorCode;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_error_pro);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        messageView = findViewById(R.id.text_error);
        freeVersionButton = findViewById(R.id.btn_free_version);
        retryButton = findViewById(R.id.btn_check_again);

        supportButton = findViewById(R.id.btn_support);
        supportButton.setVisibility(contactSupportListener != null ? View.VISIBLE : View.GONE);

        supportButton.setOnClickListener(new ErrorProClickListener(this, 0));
        // Check-again and free-version buttons appear only when their listeners were assigned
        // before onCreate ran.
        retryButton.setVisibility(checkAgainListener != null ? View.VISIBLE : View.GONE);
        retryButton.setOnClickListener(new ErrorProClickListener(this, 1));
        freeVersionButton.setVisibility(freeVersionListener != null ? View.VISIBLE : View.GONE);
        freeVersionButton.setOnClickListener(new ErrorProClickListener(this, 2));

        // The message is read straight from the inflated layout, since nothing here sets it. A
        // match in the reported list disables retry and fades it to 40 percent opacity.
        String errorMessage = ((TextView) findViewById(R.id.text_error)).getText().toString();
        boolean isAlreadyReported = preferences.getReportedErrors().contains(errorMessage);
        retryButton.setEnabled(!isAlreadyReported);
        retryButton.setAlpha(isAlreadyReported ? 0.4f : 1f);
        // Back presses and outside taps are ignored; only dismiss() closes it.
        setCancelable(false);
    }

    public interface CheckAgainListener {
    }

    public interface ContactSupportListener {
        void onContactSupport();
    }

    public interface FreeVersionListener {
        void onFreeVersion();
    }
}
