/*
 * Shows a bottom sheet where the user types or pastes a manual activation code and can confirm it
 * or write to support. onCreate inflates the layout, sizes the window, finds the views, attaches a
 * text watcher that toggles the confirm button by code length, and gives each button a
 * ManualActivationClickListener. The views and settings are public fields because that listener
 * reads them directly, so splashCallbacks, debugEnabled and extraInfo must be assigned before the user
 * can click.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.splash.SplashCallbacks;

public class ManualActivationDialog extends BottomSheetDialog {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Needed by the confirm action, which casts its activity to SplashActivity to store the new
     * address; while it is null, confirming throws a NullPointerException.
     */
    public SplashCallbacks splashCallbacks;
    public AppCompatButton confirmButton;
    public AppCompatButton emailButton;
    public TextView pasteLabel;
    public EditText codeInput;
    /**
     * This and extraInfo are read only when the support e-mail body is built, where string
     * concatenation writes a null extraInfo as the text null.
     */
    public boolean debugEnabled;
    public String extraInfo;

    public interface ManualListener{}

    public enum EditCodeStatus {
        EDITING, SUCCESS, ERROR
    }

    public ManualActivationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup runs inside one try, so a missing view or layout problem throws, the remaining
        // steps are skipped and only a stack trace is printed.
        try {
            // No decor
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Contents
            setContentView(R.layout.layout_manual_dialog);

            // The sheet is full width but only as tall as its content, and the transparent
            // background removes the default window background behind the layout.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // Listeners
            confirmButton = findViewById(R.id.dc_confirm_button);
            emailButton = findViewById(R.id.dc_email_button);
            pasteLabel = findViewById(R.id.dc_paste_label);

            codeInput = findViewById(R.id.dc_code_input);

            if (codeInput != null) {
                codeInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            if (s.length() > 10) {
                                confirmButton.setEnabled(true);
                            } else {
                                confirmButton.setEnabled(false);
                            }
                        } catch (Exception ex) {
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (s.length() > 10) {
                                confirmButton.setEnabled(true);
                            } else {
                                confirmButton.setEnabled(false);
                            }
                        } catch (Exception ex) {
                        }
                    }
                });
            }

            // The second argument selects the branch in ManualActivationClickListener.onClick: 0
            // verifies the code, 1 opens the support e-mail and 2 pastes from the clipboard.
            confirmButton.setOnClickListener(new ManualActivationClickListener(this, 0));
            emailButton.setOnClickListener(new ManualActivationClickListener(this, 1));
            pasteLabel.setOnClickListener(new ManualActivationClickListener(this, 2));

            codeInput.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
