/*
 * Handles the three buttons of CodeActivationDialog. It either sends the typed code to the
 * presenter reached through navigationListener, opens the website in a browser, or fills the code
 * field from the clipboard.
 */
package com.valtavo.lib.dialog;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.valtavo.lib.feature.naviagation.ActivityCallbacks;

public final class CodeActivationClickListener implements View.OnClickListener {
    public final int action;
    public final CodeActivationDialog dialog;

    public CodeActivationClickListener(CodeActivationDialog codeActivationDialog, int i) {
        this.action = i;
        this.dialog = codeActivationDialog;
    }

    @Override
    public final void onClick(View view) {
        CodeActivationDialog dialog = this.dialog;
        switch (this.action) {
            case 0: {
                ActivityCallbacks callbacks = dialog.navigationListener;
                // The field text is passed on unchanged, with no trimming or length check here,
                // and navigationListener must be set or this path throws.
                String code = dialog.codeInput.getText().toString();
                callbacks.activity.presenter.activateCode(code);
                return;
            }
            case 1: {
                Uri uri = Uri.parse("https://vpn-app.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                dialog.getContext().startActivity(intent);
                return;
            }
            default: {
                // Paste at most the first 6 characters of the clipboard into the code field
                ClipboardManager clipboard = (ClipboardManager) dialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                String pasted = "";
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    // Only the first clip item is read; a non-text item gives null and leaves
                    // pasted empty.
                    CharSequence clipText = clipboard.getPrimaryClip().getItemAt(0).getText();
                    if (clipText != null) {
                        pasted = clipText.toString();
                    }
                }
                // For example, clipboard text ABCDEFGH becomes ABCDEF, ABC is pasted unchanged,
                // and an empty result leaves the field as it was.
                if (pasted.length() > 6) {
                    pasted = pasted.substring(0, 6);
                }
                if (pasted.length() > 0) {
                    dialog.codeInput.setText(pasted);
                }
                return;
            }
        }
    }
}
