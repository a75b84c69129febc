/*
 * Sends the text typed in FeedbackDialog as an e-mail through a chooser, then reports the send to
 * the dialog's listener and closes the dialog. The recipients and subject are fixed when this
 * listener is built, but the message is read at click time.
 */
package com.valtavo.lib.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.valtavo.lib.R;

import kotlin.text.StringsKt;

public final class FeedbackSendListener implements View.OnClickListener {
    public final AppCompatButton sendButton;
    public final EditText messageInput;
    public final FeedbackDialog dialog;
    public final String[] recipients;
    public final String subject;

    public FeedbackSendListener(final AppCompatButton sendButton, final EditText messageInput, final FeedbackDialog dialog, final String[] recipients, final String subject) {
        this.sendButton = sendButton;
        this.messageInput = messageInput;
        this.dialog = dialog;
        this.recipients = recipients;
        this.subject = subject;
    }

    @Override
    public final void onClick(final View view) {
        // Clicks are ignored while the send button is disabled, so its enabled state is the only
        // thing that gates sending.
        if (!this.sendButton.isEnabled()) {
            return;
        }
        // A null Editable or null string becomes an empty body; otherwise the text passes through
        // StringsKt.trim before it is used.
        final Editable text = this.messageInput.getText();
        String body;
        if (text == null) {
            body = null;
        }
        else {
            body = text.toString();
            if (body == null) {
                body = null;
            }
            else {
                body = StringsKt.trim(body).toString();
            }
        }
        if (body == null) {
            body = "";
        }
        // SENDTO with a mailto URI already limits handlers to e-mail apps, so no separate selector
        // is needed here.
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            dialog.startActivity(Intent.createChooser(intent, dialog.getString(R.string.feedback_send_chooser)));
        }
        catch (ActivityNotFoundException ex) {
            Toast.makeText(dialog.requireContext(), "No email app installed.", Toast.LENGTH_SHORT).show();
        }
        final FeedbackDialog.Listener listener = dialog.getListener();
        if (listener != null) {
            listener.onFeedbackSubmit();
        }
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss can throw once
        // the fragment's state has been saved.
        dialog.dismissAllowingStateLoss();
    }
}
