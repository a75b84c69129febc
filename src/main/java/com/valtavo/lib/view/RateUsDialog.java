/*
 * Plain rate-us dialog whose buttons are wired through MultiDialogClickListener (action 2); any
 * click closes it.
 */
package com.valtavo.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class RateUsDialog extends Dialog implements View.OnClickListener {

    public RateUsDialog(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
