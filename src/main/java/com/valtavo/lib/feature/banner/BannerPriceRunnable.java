/*
 * Int-selected Runnable, like the project's Runnable/Listener classes; selector 12
 * shows the banner's price once the billing helper has stored it in App.skuPrice.
 */
package com.valtavo.lib.feature.banner;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.banner.BannerActivity;

public final class BannerPriceRunnable implements Runnable {
    public final Object target;
    public final int action;

    public BannerPriceRunnable(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 12: {
                BannerActivity activity = (BannerActivity) target;
                if (App.skuPrice != null && !activity.isFinishing()) {
                    activity.footerText.setText(String.format(activity.getString(R.string.banner_price), App.skuPrice));
                }
                return;
            }
            default:
                return;
        }
    }
}
