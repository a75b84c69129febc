/*
 * Shows a centred, non-cancellable purchase offer with a buy button, an optional QR code for a
 * fixed payment URL, a server-count line from preferences and sentence-cased offer texts. Taps on
 * the buy button, the title and the scrollbar view go to CodeBuyClickListener instances told apart
 * by 0, 1 and 2.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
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
import com.valtavo.lib.util.QrUtils;

public class CodeBuyDialog extends Dialog {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Only the first character of the whole string is uppercased and the rest lowercased, so
     * "MONTHLY PLAN" becomes "Monthly plan". Empty input throws StringIndexOutOfBoundsException.
     */
    public static String toSentenceCase(String str) {
        str = str.substring(0, 1).toUpperCase() + str.substring(1).toLowerCase();
        return str;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_code_buy);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.CENTER;
        findViewById(R.id.btn_buy).setOnClickListener(new CodeBuyClickListener(this, 0));
        if (App.shouldShowQrCode()) {
            ImageView qrView = findViewById(R.id.image_qr);
            Bitmap qrBitmap = QrUtils.generateQrBitmap("https://shop.example/payment");
            if (qrBitmap != null) {
                qrView.setImageBitmap(qrBitmap);
            }
        }
        SettingPreferences preferences = new SettingPreferences(getContext(), new Gson());
        TextView serversCount = findViewById(R.id.text_servers);
        // A missing count falls back to 0. The formatted text is sentence-cased first, and then
        // pro or Cyrillic про is replaced by PRO.
        int serversCountValue = preferences.sharedPreferences.getInt("key_servers_count", DEFAULT_VALUE);
        serversCount.setText(toSentenceCase(String.format(getContext().getString(R.string.status_proserver_servers_available_count), serversCountValue)));
        serversCount.setText(serversCount.getText().toString().replace("pro", "PRO"));
        serversCount.setText(serversCount.getText().toString().replace("про", "PRO"));
        findViewById(R.id.text_buy_title).setOnClickListener(new CodeBuyClickListener(this, 1));
        findViewById(R.id.view_scrollbar).setOnClickListener(new CodeBuyClickListener(this, 2));

        // Any exception from a missing view or empty text is swallowed, so the offer still opens.
        // The first failure skips the remaining rewrites in the block.
        try {
            ((TextView) findViewById(R.id.text_monthly)).setText(toSentenceCase(((TextView) findViewById(R.id.text_monthly)).getText().toString()));
            ((TextView) findViewById(R.id.text_monthly_desc)).setText(toSentenceCase(((TextView) findViewById(R.id.text_monthly_desc)).getText().toString()));
            ((TextView) findViewById(R.id.text_best_offer)).setText(toSentenceCase(((TextView) findViewById(R.id.text_best_offer)).getText().toString()));
        } catch (Exception ignored) {
        }

        // Back presses and outside taps are ignored; only dismiss() closes it.
        setCancelable(false);
    }

    public CodeBuyDialog(@NonNull Context context) {
        super(context);
    }

    public interface CodeBuyListener {
    }
}
