/*
 * Asks the user to support the app: the support button opens the remove-ads screen when shown
 * over NavigationActivity, the close button only dismisses.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valtavo.lib.R;

/**
 * One listener serves both buttons, and onClick tells them apart by view id.
 */
public class SupportUsDialog extends Dialog implements View.OnClickListener {

    public SupportUsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, since a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_support_us);
        // Called after the content view, so the window spans the screen width while its height
        // follows the layout.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.btn_support_us).setOnClickListener(this);
        findViewById(R.id.btn_support_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The remove-ads screen opens only when the owner activity is a NavigationActivity; with
        // no owner or another owner, the support button behaves like close.
        if (v.getId() == R.id.btn_support_us && getOwnerActivity() instanceof NavigationActivity) {
            ((NavigationActivity) getOwnerActivity()).onRemoveAdClicked();
        }
        // Reached for either button, so every click closes the dialog.
        dismiss();
    }
}
