/*
 * Presents a centred purchase dialog that cannot be cancelled, with the buy button hidden and a QR
 * code pointing at a fixed shop URL. onCreate lays out the window and wires buy, title and
 * scrollbar taps to CodeBuyGPClickListener instances numbered 0 to 2. It fills the server-count
 * line from preferences and rewrites three offer texts in sentence case. navigationListener may
 * stay null, and this class itself never reads it.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.SettingPreferences;
import com.valtavo.lib.feature.naviagation.ActivityCallbacks;
import com.valtavo.lib.util.QrUtils;

public class CodeBuyGPDialog extends Dialog {
    public static final int DEFAULT_VALUE = 0;
    @Nullable
    public ActivityCallbacks navigationListener;

    public CodeBuyGPDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only the first character of the whole string becomes upper case and the rest lower case, so
     * "BEST OFFER" gives "Best offer". The string must hold at least one character, or substring
     * throws.
     */
    public static String toSentenceCase(String str) {
        str = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        return str;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_code_buy_gp);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // The buy button is hidden but still wired, so showing it later is enough to route its
        // taps to listener 0.
        findViewById(R.id.btn_buy).setVisibility(View.GONE);
        findViewById(R.id.btn_buy).setOnClickListener(new CodeBuyGPClickListener(this, 0));
        if (App.shouldShowQrCode()) {
            ImageView qrView = findViewById(R.id.image_qr);
            // Generation happens only when App allows QR codes, and a null bitmap leaves the image
            // view unchanged.
            Bitmap qrBitmap = QrUtils.generateQrBitmap("https://shop.example");
            if (qrBitmap != null) {
                qrView.setImageBitmap(qrBitmap);
            }
        }
        SettingPreferences preferences = new SettingPreferences(this.getContext(), new Gson());
        TextView serversCount = findViewById(R.id.text_servers);
        // Defaults to 0 when no server count was saved. The text is then sentence-cased before the
        // PRO replacements.
        int serversCountValue = preferences.sharedPreferences.getInt("key_servers_count", DEFAULT_VALUE);
        serversCount.setText(toSentenceCase(String.format(getContext().getString(R.string.status_proserver_servers_available_count), serversCountValue)));
        serversCount.setText(serversCount.getText().toString().replace("pro", "PRO"));
        serversCount.setText(serversCount.getText().toString().replace("про", "PRO"));
        findViewById(R.id.text_buy_title).setOnClickListener(new CodeBuyGPClickListener(this, 1));
        findViewById(R.id.view_scrollbar).setOnClickListener(new CodeBuyGPClickListener(this, 2));

        // A missing view or empty text throws inside toSentenceCase. The catch swallows it, and
        // any later rewrites in the block are skipped.
        try {
            ((TextView) findViewById(R.id.text_monthly)).setText(toSentenceCase(((TextView) findViewById(R.id.text_monthly)).getText().toString()));
            ((TextView) findViewById(R.id.text_monthly_desc)).setText(toSentenceCase(((TextView) findViewById(R.id.text_monthly_desc)).getText().toString()));
            ((TextView) findViewById(R.id.text_best_offer)).setText(toSentenceCase(((TextView) findViewById(R.id.text_best_offer)).getText().toString()));
        } catch (Exception ignored) {
        }

        // Back presses and outside taps do nothing, so only dismiss() closes this dialog.
        setCancelable(false);
    }

    public interface CodeBuyListener {
    }
}
