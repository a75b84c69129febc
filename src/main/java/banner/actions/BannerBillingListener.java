/*
 * Links billing results and a count stream to BannerActivity. The accept method writes the count
 * into the status text using the banner_status format. The onProStatus method stores any triple it
 * gets on App, and when the repository state is 0 and the user is pro it sets state 1 and starts
 * SplashActivity. The onSkuDetails method stores the price for product_id and then posts work to
 * the UI thread.
 */
package banner.actions;

import android.content.Intent;

import com.services.BillingClientHelper;
import com.valtavo.lib.App;
import com.valtavo.lib.R;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.banner.BannerPriceRunnable;
import com.valtavo.lib.feature.splash.SplashActivity;

import io.reactivex.functions.Consumer;

import java.util.LinkedHashMap;

import kotlin.Triple;

public final class BannerBillingListener implements Consumer, BillingClientHelper.SkuDetailsListener, BillingClientHelper.ProListener {
    public final BannerActivity activity;

    public BannerBillingListener(BannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object t) {
        final Integer serversCount = (Integer) t;
        activity.statusText.setText(String.format(activity.getString(R.string.banner_status), serversCount));
    }

    @Override
    public void onProStatus(boolean pro, Triple triple, Throwable error) {
        if (triple != null) {
            App.buildProPrice = triple;
        }
        final BannerActivity bannerActivity = this.activity;
        // The state is checked for 0 and set to 1 before the activity starts, so repeated pro
        // callbacks open the splash screen only once while the state stays 1.
        if (bannerActivity.repository.getProState() == 0 && pro) {
            bannerActivity.repository.setProState(1);
            Intent intent = new Intent(activity, SplashActivity.class);
            intent.addFlags(67108864);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onSkuDetails(LinkedHashMap detailsList, LinkedHashMap linkedHashMap) {
        if(detailsList != null) {
            // A missing key gives a null price; a failed cast or resource lookup only prints its
            // trace, and the UI post below still runs.
            try {
                App.skuPrice = (String) detailsList.get(activity.getResources().getString(R.string.product_id));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final BannerActivity bannerActivity = this.activity;
        bannerActivity.runOnUiThread(new BannerPriceRunnable(bannerActivity, 12));
    }
}
