/*
 * Handles the four button actions of RateUsDialog, reading its rating, btnRate and listener
 * directly. Action 0 submits the rating, gives a short vibration and, for ratings above 3, opens
 * the app's store page. Actions 1 and 2 report rate-later or feedback. Every other action,
 * including the close button's 3, reports rate-later. Every branch that acts ends by dismissing
 * the dialog with state loss allowed.
 */
package com.valtavo.lib.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Vibrator
import android.os.VibratorManager
import android.view.View
import android.widget.Toast
import androidx.core.net.toUri
import com.valtavo.lib.ServiceStarter

class RateUsClickListener(
    private val dialog: RateUsDialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // A tap while the button is disabled does nothing and leaves the dialog open,
                // because no star has set a rating yet.
                if (dialog.btnRate.isEnabled) {
                    dialog.listener?.onRated(dialog.rating)

                    val context = v!!.context
                    // Only a 5-star rating gets the stronger pulse, 22 ms at intensity 200.
                    // Ratings 1 to 4 get 12 ms at 120.
                    val high = dialog.rating >= 5
                    val durationMs = if (high) 22L else 12L
                    val intensity = if (high) 200 else 120

                    // From API 31 the default vibrator comes from VibratorManager. Older versions
                    // use the legacy service, and a result that is not a Vibrator becomes null, so
                    // vibration is skipped.
                    val vibrator: Vibrator? =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            context.getSystemService(VibratorManager::class.java)
                                ?.defaultVibrator
                        } else {
                            @Suppress("DEPRECATION")
                            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                        }

                    vibrator?.let { vib ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vib.vibrate(
                                ServiceStarter.createVibrationEffect(
                                    intensity.coerceIn(1, 255),
                                    durationMs,
                                )
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            vib.vibrate(durationMs)
                        }
                    }

                    // Ratings 4 and 5 open the store. Ratings 1 to 3 only report and dismiss.
                    if (dialog.rating > 3) {
                        val pkg = dialog.context?.packageName
                        val marketUri = "market://details?id=$pkg".toUri()
                        val storeIntent = Intent(Intent.ACTION_VIEW, marketUri)
                        // The store opens as a separate document task and is not kept in the back
                        // stack once the user leaves it.
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY)
                        storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
                        try {

                            dialog.context?.startActivity(storeIntent)
                        } catch (ex: ActivityNotFoundException) {
                            // If no app handles the market URI, the web store page is tried. If
                            // that also finds no handler, a toast is shown.
                            try {
                                dialog.context?.startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        "http://play.google.com/store/apps/details?id=$pkg".toUri()
                                    )
                                )
                            } catch (e: ActivityNotFoundException) {
                                Toast.makeText(dialog.context, "Try again later", Toast.LENGTH_LONG).show()
                            }
                        }
                    }
                    // Reached after any submitted rating, whether or not a store page opened.
                    dialog.dismissAllowingStateLoss()
                }
            }
            1 -> {
                dialog.listener?.onRateLater()
                dialog.dismissAllowingStateLoss()
            }
            2 -> {
                dialog.listener?.onFeedbackRequested()
                dialog.dismissAllowingStateLoss()
            }
            else -> {
                // Any action other than 0 to 2, including 3 from the close button, is treated as
                // rate later.
                dialog.listener?.onRateLater()
                dialog.dismissAllowingStateLoss()
            }
        }

    }


}
