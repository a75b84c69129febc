/*
 * When the rewarded ad shown for a server is dismissed, clears the cached App.rewardedAd and, one
 * second later, runs RewardedServerTask with this callback and the server.
 */
package com.valtavo.lib.feature.naviagation

import android.os.Handler

import com.google.android.gms.ads.FullScreenContentCallback
import com.valtavo.lib.App
import com.valtavo.lib.data.pojo.Server
import com.valtavo.lib.view.ProSelectedDialog

internal class ServerAdCallback(val dialog: ProSelectedDialog, val server: Server) :
    FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent()
        App.rewardedAd = null
        Handler().postDelayed(RewardedServerTask(this, server), 1000)
    }

}
