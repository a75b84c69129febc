/*
 * One click handler type serves two screens, and mode chooses between them. Mode 0 treats target
 * as a RateUsDialog and index as a star position. Any other mode treats target as a
 * QuestionListAdapter and index as a row. If target is the wrong type for the mode, the cast
 * throws.
 */
package com.valtavo.lib.dialog

import android.view.View
import com.valtavo.lib.data.pojo.FaqQuestion
import com.valtavo.lib.feature.faq.QuestionListAdapter

/**
 * Click handler for rating stars (mode 0) and FAQ expansion toggles (default).
 * [target] is the [RateUsDialog] for stars or [QuestionListAdapter] for FAQ - handled via `when(mode)`.
 */
class StarOrFaqClickListener(
    private val index: Int,
    private val mode: Int,
    private val target: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val dialog = target as RateUsDialog
                // Tapping index 2 sets rating 3. Stars 0 to 2 play at speed 1, and stars 3 and 4
                // are reset to progress 0, so tapping a lower star clears the higher ones.
                dialog.rating = index + 1

                dialog.stars.forEachIndexed { i, star ->
                    if (i < dialog.rating) {
                        star.setSpeed(1.0f)
                        star.playAnimation()
                    } else {
                        star.pauseAnimation()
                        star.progress = 0f
                    }
                }

                // The indexes come from the star list and start at 0, so any star tap gives a
                // rating of at least 1 and enables the rate button.
                dialog.btnRate.isEnabled = dialog.rating > 0
            }

            else -> {
                val adapter = target as QuestionListAdapter
                val item: FaqQuestion = adapter.questions[index]
                // The item's flag is flipped in place before the same index is passed to the
                // adapter's notifyItemChanged.
                item.isExpanded = !item.isExpanded
                adapter.notifyItemChanged(index)
            }

        }
    }
}
