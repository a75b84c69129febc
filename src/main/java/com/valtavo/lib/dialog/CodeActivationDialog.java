/*
 * Builds a bottom-sheet form where the user types an activation code, with submit kept disabled
 * until the input holds exactly six characters. onCreate stores every view in public fields and
 * hooks the submit, skip and title clicks to CodeActivationClickListener instances keyed by an
 * integer. It fills the server-count line from the count stored in preferences. It then rewrites
 * the casing of several texts, moves focus to the code field and, when App allows it, draws a QR
 * code of a fixed purchase URL.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.ActivityCallbacks;
import com.valtavo.lib.util.QrUtils;

public class CodeActivationDialog extends BottomSheetDialog {
    public static final int DEFAULT_VALUE = 0;
    public ActivityCallbacks navigationListener;
    public ActivityCallbacks secondNavigationListener;
    public AppCompatButton submitButton;
    public AppCompatButton skipButton;
    public TextView titleView;
    public TextView subtitleView;
    public TextView serversCountView;
    public TextView benefitView;
    public TextView priceView;
    public TextView footerView;
    public EditText codeInput;
    public TextView errorText;

    public CodeActivationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Uppercases the first character and lowercases the rest of the whole text, so "PRO SERVERS"
     * becomes "Pro servers". A null view is ignored, but empty text throws
     * StringIndexOutOfBoundsException from substring.
     */
    public static void capitalizeText(TextView textView) {
        if (textView != null) {
            String text = textView.getText().toString();
            text = text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
            textView.setText(text);
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_code_activation);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        submitButton = findViewById(R.id.btn_submit);
        skipButton = findViewById(R.id.btn_skip);
        // The skip button is hidden here, although it still receives its text and click listener
        // further down.
        if (skipButton != null) {
            skipButton.setVisibility(View.GONE);
        }

        titleView = findViewById(R.id.text_activation_title);
        subtitleView = findViewById(R.id.text_subtitle);
        serversCountView = findViewById(R.id.text_servers_count);
        benefitView = findViewById(R.id.text_benefit);
        priceView = findViewById(R.id.text_price);
        footerView = findViewById(R.id.text_footer);
        codeInput = findViewById(R.id.input_code);
        errorText = findViewById(R.id.text_activation_error);

        if (codeInput != null) {
            // Submitting is only possible once a full six-character code is entered
            codeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Runs on every edit, so typing a sixth character enables submit and a
                    // seventh, or deleting one, disables it again. Until the first edit, the
                    // button keeps the enabled state set by the layout.
                    int length = charSequence.toString().length();
                    if (length == 6) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Repeats the same length check on the final text after the change has been
                    // applied.
                    int length = editable.toString().length();
                    if (length == 6) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            });
        }

        // Integers 0, 1 and 2 are the only thing distinguishing submit, skip and title taps within
        // the shared CodeActivationClickListener class.
        submitButton.setOnClickListener(new CodeActivationClickListener(this, 0));
        skipButton.setText(R.string.status_skip_this_step);
        skipButton.setOnClickListener(new CodeActivationClickListener(this, 1));
        titleView.setOnClickListener(new CodeActivationClickListener(this, 2));

        SettingPreferences preferences = new SettingPreferences(getContext(), new Gson());
        // Falls back to DEFAULT_VALUE 0 when no count is saved, so the line then reports zero
        // servers.
        int serversCount = preferences.sharedPreferences.getInt("key_servers_count", DEFAULT_VALUE);
        serversCountView.setText(String.format(getContext().getString(R.string.status_proserver_servers_available_count), serversCount).toLowerCase());
        capitalizeText(serversCountView);
        // Replaces lowercase pro, in both Latin and Cyrillic spelling, with PRO after the whole
        // string has been lowercased.
        serversCountView.setText(serversCountView.getText().toString().replace("pro", "PRO"));
        serversCountView.setText(serversCountView.getText().toString().replace("про", "PRO"));

        // Each call rewrites the view's current text, so it has to run after the texts above are
        // set. Every view passed here must hold non-empty text.
        capitalizeText(benefitView);
        capitalizeText(priceView);
        capitalizeText(footerView);

        // Focus starts on the code field when the sheet opens.
        codeInput.requestFocus();

        // When generation returns null, the image view keeps whatever the layout gives it.
        if (App.shouldShowQrCode()) {
            ImageView qrView = findViewById(R.id.image_qr);
            Bitmap qrBitmap = QrUtils.generateQrBitmap("https://shop.example/payment");
            if (qrBitmap != null) {
                qrView.setImageBitmap(qrBitmap);
            }
        }
    }

    /**
     * Three states for the code input: still being edited, accepted or rejected.
     */
    public enum EditCodeStatus {
        EDITING, SUCCESS, ERROR
    }

    public interface CodeActivationListener {
    }

    public interface CodeActivatedListener {
    }
}
