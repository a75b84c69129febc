/*
 * Shown when a free user picks a pro server: watch a rewarded ad to use it once (offered while
 * rewards are left today, enabled once the ad has loaded), remove the ads (go pro), or skip.
 * The host overrides the three actions.
 */
package com.valtavo.lib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valtavo.lib.R;

public class ProSelectedDialog extends Dialog implements View.OnClickListener {
    public final String text;
    public final boolean rewardAvailable;
    public Button watchAdButton;

    public ProSelectedDialog(Context context, String text, boolean rewardAvailable) {
        super(context);
        // ConfirmClickListener shows the rewarded ad on the owner activity.
        if (context instanceof Activity) setOwnerActivity((Activity) context);
        this.text = text;
        this.rewardAvailable = rewardAvailable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pro_selected);
        if (text != null) ((TextView) findViewById(R.id.pro_dialog_text)).setText(text);
        watchAdButton = findViewById(R.id.pro_watch_ad_button);
        watchAdButton.setVisibility(rewardAvailable ? View.VISIBLE : View.GONE);
        watchAdButton.setEnabled(false);
        watchAdButton.setOnClickListener(this);
        findViewById(R.id.pro_remove_ads_button).setOnClickListener(this);
        findViewById(R.id.pro_skip_button).setOnClickListener(this);
    }

    public void setRewardLoaded(Boolean loaded) {
        if (watchAdButton != null) watchAdButton.setEnabled(Boolean.TRUE.equals(loaded));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pro_watch_ad_button) {
            onUpgradeRequested();
        } else if (id == R.id.pro_remove_ads_button) {
            onRemoveAdRequested();
        } else if (id == R.id.pro_skip_button) {
            onProDialogSkipped();
            dismiss();
        }
    }

    public void onUpgradeRequested() {
    }

    public void onRemoveAdRequested() {
    }

    public void onProDialogSkipped() {
    }
}
