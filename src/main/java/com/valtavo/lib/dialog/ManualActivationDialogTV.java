/*
 * Shows a plain full-screen Dialog version of the manual activation screen, built from its own TV
 * layout and wired to ManualActivationTVClickListener. onCreate hides the title, inflates the
 * layout and makes the window fill the screen with a transparent background. It then looks up the
 * views, attaches a text watcher that toggles the confirm button by code length, and gives each
 * button a listener tagged with an action number. The views are kept in public fields.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.valtavo.lib.NearbyAPIHelper;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.splash.SplashActivity;
import com.valtavo.lib.feature.splash.SplashCallbacks;

public class ManualActivationDialogTV extends Dialog {

    public static final int DEFAULT_VALUE = 0;

    public NearbyAPIHelper nearbyHelper;
    public SplashActivity splashActivity;
    public SplashCallbacks splashCallbacks;
    public AppCompatButton confirmButton;
    public AppCompatButton emailButton;
    public TextView pasteLabel;
    public TextView messageText;
    public EditText codeInput;
    public View progressView;
    public ManualListener activationListener;

    public interface ManualListener{
        void onActivated(String url);
    }

    public enum EditCodeStatus {
        EDITING, SUCCESS, ERROR
    }

    public ManualActivationDialogTV(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup is in one try, so a failed lookup or layout error stops it partway and leaves
        // only a printed stack trace.
        try {
            // No decor
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Contents
            setContentView(R.layout.layout_manual_tv_dialog);

            // Unlike the bottom-sheet version, both dimensions are MATCH_PARENT, so the dialog
            // covers the whole screen.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // Listeners
            confirmButton = findViewById(R.id.dc_confirm_button);
            // The e-mail button uses the TV id dc_tv_email_button, while the confirm and paste
            // views share their ids with the phone layout.
            emailButton = findViewById(R.id.dc_tv_email_button);
            pasteLabel = findViewById(R.id.dc_paste_label);

            // Data
            messageText = findViewById(R.id.dc_message_text);
            codeInput = findViewById(R.id.dc_code_input);
            progressView = findViewById(R.id.dc_progress);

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

            // The confirm, e-mail and paste buttons get action numbers 0, 1 and 2, the same order
            // the phone dialog uses.
            confirmButton.setOnClickListener(new ManualActivationTVClickListener(this, 0));
            emailButton.setOnClickListener(new ManualActivationTVClickListener(this, 1));
            pasteLabel.setOnClickListener(new ManualActivationTVClickListener(this, 2));

            // Focus starts in the code field, so the user can type there without first moving to
            // it.
            codeInput.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
