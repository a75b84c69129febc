/*
 * Shows the closing message after a rating, in a positive or negative variant chosen by the
 * arg_is_positive argument. That flag picks the title and body strings and decides whether the
 * shimmer layout is visible. The shimmer itself is built with the same fixed settings for both
 * variants. Each of the two close controls gets a RateUsResultClickListener: the labelled button
 * gets the flag and the image button does not. listener is cleared when the view is destroyed.
 */
package com.valtavo.lib.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.facebook.shimmer.Shimmer
import com.facebook.shimmer.ShimmerFrameLayout
import com.valtavo.lib.App
import com.valtavo.lib.R

class RateUsResultDialog : DialogFragment() {

    interface Listener {
        fun onResultDismissed()
    }

    /**
     * Set to null in onDestroyView, so anything reported through it after that reaches no one.
     */
    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.rate_us_result_dialog, container, false)
    }

    override fun onDestroyView() {
        listener = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.window?.run {
            val pad = (16f * resources.displayMetrics.density).toInt()
            decorView.setPadding(pad, 0, pad, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // A missing argument reads as false, which shows the negative variant.
        val isPositive = requireArguments().getBoolean("arg_is_positive")

        val shimmer = view.findViewById<ShimmerFrameLayout>(R.id.feedbackSentShimmer)
        val anim = view.findViewById<LottieAnimationView>(R.id.resultAnim)
        val title = view.findViewById<TextView>(R.id.resultTitle)
        val body = view.findViewById<TextView>(R.id.resultBody)
        val btnClose = view.findViewById<AppCompatButton>(R.id.btnResultClose)
        val btnCloseIcon = view.findViewById<ImageButton>(R.id.btnClose)

        // Built through the shimmer library's builder with fixed values. Only the layout's
        // visibility changes between the variants.
        val builder = Shimmer.AlphaHighlightBuilder()
            .setDuration(1200)
        builder.setDirection(Shimmer.Direction.LEFT_TO_RIGHT)
        builder.setAutoStart(true)
        val shimmerDrawable = builder
            .setBaseAlpha(0f)
            .setRepeatDelay(500)
            .setHighlightAlpha(0.7f)
            .setIntensity(0.15f)
            .setDropoff(0.35f)
            .build()

        // In the negative case the layout is hidden, but the shimmer is still assigned to it on
        // the next line.
        shimmer.visibility = if (isPositive) View.VISIBLE else View.GONE
        shimmer.setShimmer(shimmerDrawable)

        title.text = getString(if (isPositive) R.string.thank_you_positive else R.string.thank_you_negative)
        body.text = getString(if (isPositive) R.string.thank_you_body_positive else R.string.thank_you_body_negative)

        btnClose.text = getString(R.string.close)
        // Only on TV, the close button is brought in front of its siblings 500 ms later.
        if (App.isTv())
            btnClose.postDelayed({ btnClose.bringToFront() }, 500)

        // The labelled close button passes isPositive to its listener. The image button uses the
        // constructor without it.
        btnClose.setOnClickListener(RateUsResultClickListener(this, isPositive))
        btnCloseIcon.setOnClickListener(RateUsResultClickListener(this))

        // Posted with mode 1 after 500 ms on every device, unlike RateUsDialog, which posts its
        // star runnable only on TV.
        anim.postDelayed(FocusRunnable(anim, 1), 500)

    }


}
