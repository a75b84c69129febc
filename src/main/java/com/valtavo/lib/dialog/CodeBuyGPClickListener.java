/*
 * Handles CodeBuyGPDialog buttons, and every path dismisses the dialog after its work. Action 0
 * opens the website, action 1 asks the presenter to start a purchase, and any other action only
 * closes the dialog.
 */
package com.valtavo.lib.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valtavo.lib.feature.naviagation.ActivityCallbacks;

public final class CodeBuyGPClickListener implements View.OnClickListener {
    public final int action;
    public final CodeBuyGPDialog dialog;

    public CodeBuyGPClickListener(CodeBuyGPDialog codeBuyGPDialog, int i) {
        this.action = i;
        this.dialog = codeBuyGPDialog;
    }

    @Override
    public final void onClick(View view) {
        CodeBuyGPDialog dialog = this.dialog;
        switch (this.action) {
            case 0: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpn-app.example"));
                dialog.getContext().startActivity(intent);
                dialog.dismiss();
                return;
            }
            case 1: {
                ActivityCallbacks callbacks = dialog.navigationListener;
                // With no callbacks set, the purchase step is skipped but the dialog still closes.
                if (callbacks != null) {
                    callbacks.activity.presenter.openPurchase();
                }
                dialog.dismiss();
                return;
            }
            default:
                dialog.dismiss();
                return;
        }
    }
}
