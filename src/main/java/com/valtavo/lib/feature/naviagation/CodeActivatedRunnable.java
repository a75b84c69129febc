/*
 * Int-selected Runnable, like the project's Runnable/Listener classes. 13: after the
 * licence server accepted a code, the pro state is saved, the activation dialog closes and
 * CodeActivatedStatusDialog shows how long pro lasts.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.Context;
import android.widget.TextView;

import com.valtavo.lib.Preferences;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.CodeActivationResponse;
import com.valtavo.lib.dialog.CodeActivatedStatusDialog;
import com.valtavo.lib.dialog.CodeActivationDialog;
import com.valtavo.lib.dialog.MultiDialogClickListener;

public final class CodeActivatedRunnable implements Runnable {
    /**
     * Only 13 does anything; any other value returns without effect.
     */
    public final int selector;
    /**
     * For selector 13, first must be the CodeActivationDialog and second the
     * CodeActivationResponse, since run casts them to those types.
     */
    public final Object first;
    public final Object second;

    public CodeActivatedRunnable(int selector, Object first, Object second) {
        this.selector = selector;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 13: {
                CodeActivationDialog dialog = (CodeActivationDialog) first;
                CodeActivationResponse response = (CodeActivationResponse) second;
                Context context = dialog.getContext();
                // The pro state is stored through a Preferences built on the dialog's context,
                // before that dialog is dismissed.
                new Preferences(context).setProStatus(1);
                dialog.dismiss();
                CodeActivatedStatusDialog statusDialog = new CodeActivatedStatusDialog(context);
                statusDialog.show();
                // The status dialog's views are looked up only after show.
                TextView timeLeft = statusDialog.findViewById(R.id.text_time_left);
                // A null response counts as zero time left.
                timeLeft.setText(CodeActivatedStatusDialog.formatRemainingTime(response != null ? response.getTimeLeft() : 0));
                statusDialog.findViewById(R.id.btn_status_ok).setOnClickListener(new MultiDialogClickListener(statusDialog, 0));
                return;
            }
            default:
                return;
        }
    }
}
