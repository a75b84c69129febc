/*
 * Handles CodeBuyDialog buttons: action 0 opens the payment web page in a browser, and every
 * action ends by dismissing the dialog.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class CodeBuyClickListener implements View.OnClickListener {
    public final int action;
    public final CodeBuyDialog dialog;

    public CodeBuyClickListener(CodeBuyDialog codeBuyDialog, int i) {
        this.action = i;
        this.dialog = codeBuyDialog;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.dialog;
        switch (this.action) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpn-app.example/payment"));
                dialog.getContext().startActivity(intent);
                dialog.dismiss();
                return;
            }
            // Action 1 and any unknown action behave the same, so only action 0 does anything
            // besides dismissing.
            case 1:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
