/*
 * Shows a bottom sheet with four buttons and routes their clicks to two listener classes. The
 * first two buttons go to UnofficialDialogClickListener and the last two to
 * SettingPreferencesClickListener. Unlike the activation dialogs, onCreate has no try, so a
 * missing button id throws out of onCreate.
 */
package com.valtavo.lib.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valtavo.lib.R;

public class UnofficialDialog extends BottomSheetDialog {
    /**
     * The buttons are stored as plain View, so any view type in the layout works as long as the id
     * exists.
     */
    public View firstButton;

    public View secondButton;

    public View thirdButton;

    public View fourthButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // No decor
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // Contents
            setContentView(R.layout.layout_unrec_dialog);

            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // Listeners
           firstButton= findViewById(R.id.uc_first_button);
            secondButton= findViewById(R.id.uc_second_button);
            thirdButton=findViewById(R.id.uc_third_button);
            fourthButton=findViewById(R.id.uc_fourth_button);
            // An action number means something only within its own listener class, so action 0
            // here and action 0 on thirdButton select unrelated behaviour.
            firstButton.setOnClickListener(new UnofficialDialogClickListener(this, 0));
            secondButton.setOnClickListener(new UnofficialDialogClickListener(this, 1));
            thirdButton.setOnClickListener(new SettingPreferencesClickListener(this, 0));
            fourthButton.setOnClickListener(new SettingPreferencesClickListener(this, 1));


        }

    protected UnofficialDialog() {
        super(null, 0);
    }

}
