/*
 * Presents a five-star rating dialog that shows the connection count from its arguments and hands
 * every tap to separate listener objects. Star taps go to StarOrFaqClickListener in mode 0, which
 * writes rating and replays the stars. The rate, later, feedback and close buttons go to
 * RateUsClickListener with actions 0 to 3, which read rating, stars and btnRate back from this
 * dialog and report through listener. Because those listeners reach into stars and btnRate, both
 * lateinit fields must be assigned before any click arrives.
 */
package com.valtavo.lib.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.valtavo.lib.App
import com.valtavo.lib.R

class RateUsDialog : DialogFragment() {

    interface Listener {
        fun onFeedbackRequested()
        fun onRated(rating: Int)
        fun onRateLater()
    }

    /**
     * Cleared in onDetach, so calls made through it after that are skipped by the safe calls in
     * RateUsClickListener.
     */
    var listener: Listener? = null
    /**
     * Set to the tapped star's position plus one. 0 means nothing has been chosen yet, and the
     * rate button then stays disabled.
     */
    var rating = 0
    lateinit var stars: List<LottieAnimationView>
    lateinit var btnRate: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.rate_us_dialog, container, false)
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.run {
            val pad = (16f * resources.displayMetrics.density).toInt()
            decorView.setPadding(pad, 0, pad, 0)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Missing arguments read as 0 and false, so the body then shows "0" and the feedback
        // button is hidden.
        val connectionCount = requireArguments().getInt("arg_connections")
        val showFeedback = requireArguments().getBoolean("arg_is_pro")

        // The layout's root must be a ConstraintLayout, or this cast throws.
        val root = view as ConstraintLayout

        val connectionCountText = root.findViewById<TextView>(R.id.rateUsBody)
        connectionCountText.text = "$connectionCount"

        val s1 = root.findViewById<LottieAnimationView>(R.id.star1)
        val s2 = root.findViewById<LottieAnimationView>(R.id.star2)
        val s3 = root.findViewById<LottieAnimationView>(R.id.star3)
        val s4 = root.findViewById<LottieAnimationView>(R.id.star4)
        val s5 = root.findViewById<LottieAnimationView>(R.id.star5)

        // Only on TV, a FocusRunnable for the fifth star is posted to run 300 ms later.
        if (App.isTv())
            s5.postDelayed(FocusRunnable(s5, 0), 300)


        stars = listOf(s1, s2, s3, s4, s5)

        // Every star starts at progress 0, using the same reset that StarOrFaqClickListener
        // applies to stars that are not selected.
        for (s in stars) {
            s.pauseAnimation()
            s.progress = 0f
        }
        btnRate = root.findViewById(R.id.btnRate)
        val btnLater = root.findViewById<AppCompatButton>(R.id.btnLater)
        val btnFeedback = root.findViewById<AppCompatButton>(R.id.btnFeedback)
        val btnClose = root.findViewById<View>(R.id.btnClose)

        // The button stays disabled until a star tap sets a rating. RateUsClickListener ignores
        // rate taps while it is disabled.
        btnRate.isEnabled = false

        // Each listener gets its star's list index, so star3 at index 2 gives a rating of 3.
        stars.forEachIndexed { index, star ->
            star.setOnClickListener(StarOrFaqClickListener(index, 0, this))
        }

        btnRate.setOnClickListener(RateUsClickListener(this, 0))
        btnLater.setOnClickListener(RateUsClickListener(this, 1))
        // Visibility follows the arg_is_pro flag. The click listener is attached either way.
        btnFeedback.visibility = if (showFeedback) View.VISIBLE else View.GONE
        btnFeedback.setOnClickListener(RateUsClickListener(this, 2))
        // Action 3 falls into RateUsClickListener's else branch, so closing reports onRateLater,
        // the same as the later button.
        btnClose.setOnClickListener(RateUsClickListener(this, 3))
    }

}
