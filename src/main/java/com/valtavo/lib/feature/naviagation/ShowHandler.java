/*
 * Opens a bottom-sheet dialog fully expanded, so the whole activation form is visible at once.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ShowHandler implements DialogInterface.OnShowListener {

    @Override
    public final void onShow(DialogInterface dialog) {
        if (dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
