/*
 * Click handler for the unofficial-build dialog with two modes. Every path in both modes ends in a
 * catch block that prints the stack trace and dismisses the dialog.
 */
package com.valtavo.lib.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class UnofficialDialogClickListener implements View.OnClickListener {
    public final int mode;
    public final UnofficialDialog dialog;

    public UnofficialDialogClickListener(UnofficialDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 first builds a VIEW intent for a download URI. Any other mode goes straight to
        // the catch path.
        switch (this.mode) {
            case 0: {
                try {
                    Uri uri = Uri.parse("https://downloads.example/apk");
                    new Intent("android.intent.action.VIEW", uri);
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.dialog.dismiss();
                    return;
                }
            }
            default: {
                try {
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.dialog.dismiss();
                    return;
                }
            }
        }
    }
}
