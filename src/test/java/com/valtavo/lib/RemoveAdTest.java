/*
 * Robolectric tests of the Remove ads screen, the subscription banner and PriceParserHelper's
 * monthly-price formatting. Play billing gives no product details here, so the plans test hands
 * prices to the billing helper's skuDetailsListener and checks the derived per-month prices and
 * discount labels. Both purchase tests press a buy button, wait for a log line from the billing
 * code, and check that the pro status stays 0. The banner test also checks its server count text,
 * its store link and its close button.
 */
package com.valtavo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.valtavo.lib.backend.ApiStandIn;
import com.valtavo.lib.feature.banner.BannerActivity;
import com.valtavo.lib.feature.naviagation.NavigationActivity;
import com.valtavo.lib.feature.removead.RemoveAdFragment;
import com.valtavo.lib.util.PriceParserHelper;

import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 11: the Remove ads plans and purchase, and the subscription banner. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdTest {
    private final ApiStandIn api = new ApiStandIn();

    @Before
    public void startApi() throws Exception {
        api.start();
        new Preferences(RuntimeEnvironment.getApplication()).setApiUrl(api.apiUrl());
    }

    @After
    public void stopApi() throws Exception {
        api.close();
    }

    @Test
    public void plansShowPricesAndDiscountsAndBuyingStaysUnpaid() {
        NavigationActivity nav = NavigationTest.start().get();
        nav.findViewById(R.id.remove_add_item).performClick();
        RemoveAdFragment[] f = new RemoveAdFragment[1];
        // The fragment and its billingHelper exist only after the drawer click is processed, so
        // both are polled for up to 5 s. The array passes the fragment out of the lambda.
        assertTrue(Waits.idleUntil(() -> (f[0] = (RemoveAdFragment) nav.getSupportFragmentManager()
                .findFragmentById(R.id.main_container)) != null && f[0].billingHelper != null, 5000));
        // Play billing is absent here: the product details enter through the helper's own callback.
        LinkedHashMap<String, String> prices = new LinkedHashMap<>();
        LinkedHashMap<String, Long> amounts = new LinkedHashMap<>();
        String[] ids = {nav.getString(R.string.product_id), nav.getString(R.string.product_id_1),
                nav.getString(R.string.product_id_2), nav.getString(R.string.product_id_3)};
        String[] shown = {"$5.00", "$24.00", "$36.00", "$60.00"};
        for (int i = 0; i < 4; i++) {
            prices.put(ids[i], shown[i]);
            // The amount is the digits of the price times 10000, so "$5.00" gives 500 * 10000 =
            // 5,000,000.
            amounts.put(ids[i], Long.parseLong(shown[i].replaceAll("\\D", "")) * 10000);
        }
        // The maps keep insertion order: monthly $5, six months $24, one year $36 and lifetime
        // $60.
        f[0].billingHelper.skuDetailsListener.onSkuDetails(prices, amounts);
        assertEquals("$5.00", text(f[0].monthlyPriceText).trim());
        // Six months at $24.00 is $4.00 a month, 20% below $5.00. A year at $36.00 is $3.00 a
        // month, 40% below.
        assertEquals("~ $4.00", text(f[0].sixMonthEquivalentText));
        assertEquals("Save 20%", text(f[0].monthlyDiscountLabel));
        assertEquals("~$3.00", text(f[0].yearPriceEquivalentText));
        assertEquals("Save 40%", text(f[0].yearlyDiscountLabel));
        assertTrue(text(f[0].lifetimePriceText).contains("$60.00"));
        // The start stored the list: one PRO server of the default protocol.
        assertEquals("1 PRO servers in many countries", text(f[0].serversCountText));

        // The log is cleared so that only lines from this purchase attempt count.
        ShadowLog.clear();
        f[0].buttonFirst.performClick();
        assertTrue("the purchase flow gave no answer",
                Waits.idleUntil(() -> !ShadowLog.getLogsForTag("TAG111").isEmpty(), 3000));
        // Without a completed purchase, the pro status stays 0.
        assertEquals(0, new Preferences(nav).getProStatus());
    }

    @Test
    public void bannerShowsServerCountAndItsActionsWork() {
        // The banner is built from a default intent, without going through the splash activity.
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class).setup().get();
        // The stand-in lists one PRO server of the default protocol.
        String count = String.format(banner.getString(R.string.banner_status), 1);
        // The count comes from the API asynchronously, so the text is polled for up to 10 s.
        assertTrue(Waits.idleUntil(() -> count.equals(text(banner.statusText)), 10000));

        ShadowLog.clear();
        banner.findViewById(R.id.banner_buy_container).performClick();
        assertTrue("the purchase flow gave no answer", Waits.idleUntil(() -> ShadowLog.getLogsForTag("BillingClientHelper")
                .stream().anyMatch(l -> l.msg.startsWith("3 ")), 3000));
        assertEquals(0, new Preferences(banner).getProStatus());
        // The unanswered purchase neither opens another screen nor closes the banner.
        assertNull(shadowOf(banner).getNextStartedActivity());
        assertFalse(banner.isFinishing());

        banner.linkText.performClick();
        // The link starts a VIEW intent for the store page but leaves the banner open.
        assertFalse(banner.isFinishing());
        Intent link = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(banner.getString(R.string.google_play_link), link.getDataString());

        banner.findViewById(R.id.banner_close).performClick();
        assertTrue(banner.isFinishing());
    }

    @Test
    public void monthlyPriceKeepsTheStoreFormat() {
        // 1.234,50 ₽ over 12 months is 102.875, shown as "102,88 ₽" with the comma decimal and
        // trailing symbol kept. ¥3,600 over 12 gives "¥300" with the leading symbol kept. "Free"
        // has no number, so it comes back with the suffix " x" appended.
        assertEquals("102,88 ₽", PriceParserHelper.getMonthlyPrice(12, "1.234,50 ₽", ""));
        assertEquals("¥300", PriceParserHelper.getMonthlyPrice(12, "¥3,600", ""));
        assertEquals("Free x", PriceParserHelper.getMonthlyPrice(6, "Free", " x"));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
