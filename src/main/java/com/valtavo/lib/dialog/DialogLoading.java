/*
 * Hosts a non-cancellable, centred loading dialog as a fragment that shows one status message.
 * onCreate reads the message resource id from the arguments. onCreateDialog strips the title and
 * blocks cancelling, and onCreateView inflates the layout. onViewCreated then puts the stored
 * message into the layout, and onStart styles the window once the dialog exists.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.valtavo.lib.R;

import java.util.Objects;

public class DialogLoading extends DialogFragment {
    /**
     * Default message, used when no arguments or no "text" entry are supplied.
     */
    public int messageResId = R.string.error_try_again;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments bundle the call throws and the catch keeps the default; a bundle
        // without "text" yields the same default.
        try {
            messageResId = getArguments().getInt("text", R.string.error_try_again);
        } catch (Exception ignored) {
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is added, which is why
        // it happens here rather than in onStart.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_loading, container);
    }

    @Override
    public final void onStart() {
        // Failures from the base onStart are printed and ignored, so the window styling below
        // still runs.
        try {
            super.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            try {
                final Window window = dialog.getWindow();
                final WindowManager.LayoutParams wlp = window.getAttributes();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Dims what lies behind to about half strength; the changed attributes take effect
                // only once written back with setAttributes.
                wlp.dimAmount = 0.51f;
                window.setAttributes(wlp);
                window.setGravity(Gravity.CENTER);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.text_status)).setText(messageResId);
    }
}
