/*
 * Shows a borderless feedback form in a dialog as wide as the screen, with a message field that
 * may be prefilled, a submit button and a close button. The arguments supply the recipient email
 * array, the subject and the prefill text. Whether submit is enabled is worked out from the
 * message text once at creation and again after every edit. A submit click goes to a
 * FeedbackSendListener, which gets the button, the field, this dialog, the emails and the subject.
 */
package com.valtavo.lib.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.doOnTextChanged
import androidx.fragment.app.DialogFragment
import com.valtavo.lib.R

class FeedbackDialog : DialogFragment() {

    interface Listener {
        fun onFeedbackSubmit() {}
    }

    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.rate_feedback_dialog, container, false)
    }

    override fun onStart() {
        super.onStart()
        // This runs after super.onStart(), which shows the dialog, so the size applies to the
        // window that is shown: full width and content height.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.run {
            // 16 dp converted to pixels. On a density-2.0 screen pad is 32, so the transparent
            // window keeps 32 px margins at each side.
            val pad = (16f * resources.displayMetrics.density).toInt()
            decorView.setPadding(pad, 0, pad, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Missing arguments fall back to an empty email array and the default subject. Prefill may
        // stay null, and then the field starts empty.
        val emails = requireArguments().getStringArray("arg_emails") ?: emptyArray()
        val subject = requireArguments().getString("arg_subject") ?: "App Feedback"
        val prefill = requireArguments().getString("arg_prefill")

        val etMessage = view.findViewById<EditText>(R.id.etFeedback)
        val btnSubmit = view.findViewById<AppCompatButton>(R.id.btnSendFeedback)
        val btnClose = view.findViewById<ImageButton>(R.id.btnClose)

        etMessage.setText(prefill ?: "")
        etMessage.requestFocus()

        // Called once before the watcher is attached, so a prefill of three or more characters
        // starts with submit already enabled.
        updateSubmitState(etMessage, btnSubmit)

        etMessage.doOnTextChanged { _, _, _, _ ->
            updateSubmitState(etMessage, btnSubmit)
        }

        btnSubmit.setOnClickListener(FeedbackSendListener(btnSubmit, etMessage, this, emails, subject))

        btnClose.setOnClickListener { dismissAllowingStateLoss() }
    }

    // The submit button is enabled only once at least 3 non-blank characters are entered.
    private fun updateSubmitState(etMessage: EditText, btnSubmit: AppCompatButton) {
        // Only the ends are trimmed, so "a b" counts 3 and enables the button, while " ab " counts
        // 2. Null text counts as 0.
        val ok = etMessage.text?.toString()?.trim()?.length ?: 0 >= 3
        btnSubmit.isEnabled = ok
        btnSubmit.alpha = if (ok) 1f else 0.5f
    }

}
