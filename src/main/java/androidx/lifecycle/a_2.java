/*
 * The app's own Runnable (int-selected, like the project's Runnable/Listener classes); selector 12
 * shows the banner's price once the billing helper has stored it in App.skuPrice.
 */
package androidx.lifecycle;

import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.banner.BannerActivity;

public final class a_2 implements Runnable {
    public final Object target;
    public final int action;

    public a_2(Object target, int action) {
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
