/*
 * Listener/function holder (int-selected, like the project's Runnable/Listener
 * classes): 2 keeps a loaded native ad for the close dialog, 19 is the free-version dialog's
 * contact-support hook (the click has already sent the mail), 28 and 29 turn the banner's server
 * stream into the count of PRO servers.
 */
package com.valtavo.lib.util;

import com.google.android.gms.ads.nativead.NativeAd;
import com.valtavo.lib.App;
import com.valtavo.lib.data.pojo.Server;
import com.valtavo.lib.data.pojo.Status;
import com.valtavo.lib.dialog.ErrorProDialog;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.util.List;

public final class MultiCallback implements NativeAd.OnNativeAdLoadedListener, ErrorProDialog.ContactSupportListener, Function {
    public final int action;

    public MultiCallback(int action) {
        this.action = action;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // 2
        App.nativeAd = nativeAd;
    }

    @Override
    public void onContactSupport() {
        // 19: nothing left to do
    }

    @Override
    public Object apply(Object t) {
        switch (action) {
            case 28:
                // A failing stream ends quietly; the status line keeps the saved count.
                return Flowable.empty();
            case 29: {
                int count = 0;
                for (Object server : (List) t) {
                    if (((Server) server).getStatus() != Status.FREE) {
                        count++;
                    }
                }
                return count;
            }
            default:
                return t;
        }
    }
}
