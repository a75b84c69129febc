/*
 * "Cancel" in the watch-an-ad prompt: closes the prompt, the pro-server dialog stays.
 */
package com.valtavo.lib.feature.naviagation;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
