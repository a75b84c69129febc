/*
 * Wraps Play Billing for the app's products. On creation it connects, then reports the pro status
 * (an owned product among the given ids) and the product prices, and it runs the purchase flow.
 * Without the Play Store the connection answers BILLING_UNAVAILABLE: the user is unpaid and no
 * prices arrive.
 */
package com.services;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Triple;

public class BillingClientHelper implements BillingClientStateListener, PurchasesUpdatedListener {

    public interface ProListener {
        /** triple is (product id, order id, purchase token) of the owned product, or null. */
        void onProStatus(boolean pro, Triple triple, Throwable error);
    }

    public interface SkuDetailsListener {
        /** prices maps product id to the formatted price, amounts maps it to the price in micros (Long). */
        void onSkuDetails(LinkedHashMap prices, LinkedHashMap amounts);
    }

    public interface BillingResultListener {
        void onBillingResult(BillingResult billingResult);
    }

    public final Activity activity;
    public final List<String> productIds;
    public final BillingClient billingClient;
    public SkuDetailsListener skuDetailsListener;
    public ProListener proListener;
    /** Told of a failed connection or purchase flow. */
    public BillingResultListener errorListener;
    /** Told of a completed purchase. */
    public BillingResultListener purchaseListener;
    public final LinkedHashMap<String, ProductDetails> productDetails = new LinkedHashMap<>();
    /** The setup result once known; the details queries answered so far (SUBS and INAPP). */
    private BillingResult setupResult;
    private int detailsAnswers;
    /** A purchase asked for before the product details arrived. */
    private Activity pendingActivity;
    private String pendingProductId;

    /**
     * Constructor for the pro status and prices: errorListener and purchaseListener stay null, so
     * failed flows are only logged. Both listeners are set before startConnection, so the setup
     * callback already finds them.
     */
    public BillingClientHelper(Activity activity, SkuDetailsListener skuDetailsListener, ProListener proListener,
                               List<String> productIds) {
        this(activity, productIds);
        this.skuDetailsListener = skuDetailsListener;
        this.proListener = proListener;
        billingClient.startConnection(this);
    }

    /**
     * Constructor for purchases: proListener and skuDetailsListener stay null, so pro reports are
     * dropped and prices are not sent. The product details are still loaded, because
     * launchPurchaseFlow needs them.
     */
    public BillingClientHelper(Activity activity, BillingResultListener errorListener,
                               BillingResultListener purchaseListener, List<String> productIds) {
        this(activity, productIds);
        this.errorListener = errorListener;
        this.purchaseListener = purchaseListener;
        billingClient.startConnection(this);
    }

    /**
     * Builds the client but does not connect. That way each public constructor sets its listeners
     * first. With pending one-time purchases enabled, such a purchase arrives in a state other
     * than PURCHASED, and ownedPurchase skips it.
     */
    private BillingClientHelper(Activity activity, List<String> productIds) {
        this.activity = activity;
        this.productIds = productIds;
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Stored first: launchPurchaseFlow reads a null setupResult as still connecting, and a
        // failed code as final.
        setupResult = billingResult;
        int code = billingResult.getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            // All three calls are asynchronous, so the pro report and the two details answers may
            // arrive in any order.
            checkPro();
            queryProductDetails(BillingClient.ProductType.SUBS);
            queryProductDetails(BillingClient.ProductType.INAPP);
            return;
        }
        Log.w("BillingClientHelper", "setup: " + code + " " + billingResult.getDebugMessage());
        // A purchase that was waiting for the details can never start now, so it fails at once.
        if (pendingProductId != null) {
            pendingProductId = null;
            reportError(billingResult);
        }
        // No billing on this device means nothing can have been bought here: unpaid, not an error.
        Throwable error = code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ? null
                : new Exception("Billing setup failed: " + code + " " + billingResult.getDebugMessage());
        reportPro(false, null, error);
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Nothing here reconnects. After this, isReady stays false, so handleActivityResult stops
        // re-reading purchases.
        Log.w("BillingClientHelper", "billing service disconnected");
    }

    /** Play Billing delivers purchase results to onPurchasesUpdated; here the owned products are read again. */
    public void handleActivityResult(Activity activity) {
        if (proListener != null && billingClient.isReady()) {
            checkPro();
        }
    }

    /** Starts the purchase; one that cannot start is reported to errorListener. */
    public void launchPurchaseFlow(Activity activity, String productId) {
        ProductDetails details = productDetails.get(productId);
        // Example: setup is OK and only the SUBS answer is in (detailsAnswers 1), so the request
        // waits. When the INAPP answer raises the count to 2 and the id is still missing, the
        // request ends as ITEM_UNAVAILABLE. Only one request waits at a time: a second call
        // replaces the first.
        if (details == null) {
            if (setupResult == null || (setupResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && detailsAnswers < 2)) {
                // Still connecting or loading the details: the purchase starts once they are in.
                pendingActivity = activity;
                pendingProductId = productId;
            } else {
                // A failed setup reports its own result. Otherwise setup succeeded but neither
                // product type returned this id, and a built ITEM_UNAVAILABLE result is reported
                // instead.
                reportError(setupResult.getResponseCode() != BillingClient.BillingResponseCode.OK ? setupResult
                        : BillingResult.newBuilder()
                        .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                        .setDebugMessage("No product details for " + productId)
                        .build());
            }
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // Only subscriptions carry offers. A one-time product launches with no offer token.
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            params.setOfferToken(baseOffer(offers).getOfferToken());
        }
        BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build()))
                .build());
        // Only a failure to start is reported here. The user's choice in the flow arrives later,
        // through onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            reportError(result);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Any non-OK code goes to errorListener, a user cancelling included.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            reportError(billingResult);
            return;
        }
        Purchase owned = ownedPurchase(purchases);
        // A pending purchase, or one for other products, is ignored without any listener call.
        if (owned == null) {
            return;
        }
        // The acknowledgement runs asynchronously and its result is only logged. Listeners are
        // told at once, without waiting for it.
        acknowledge(owned);
        activity.runOnUiThread(() -> {
            if (purchaseListener != null) {
                purchaseListener.onBillingResult(billingResult);
            }
        });
        reportPro(true, tripleOf(owned), null);
    }

    /** Pro when a purchased subscription or one-time product among productIds is owned. */
    private void checkPro() {
        // The INAPP query starts inside the SUBS callback, so both lists are in hand together. An
        // owned purchase wins over a failed query: if SUBS fails but INAPP holds an owned product,
        // the report is pro with no error.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(),
                (subsResult, subs) -> billingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (inAppResult, inApps) -> {
                            List<Purchase> all = new ArrayList<>(subs);
                            all.addAll(inApps);
                            Purchase owned = ownedPurchase(all);
                            if (owned != null) {
                                acknowledge(owned);
                                reportPro(true, tripleOf(owned), null);
                            } else if (subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                    || inAppResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                // When both queries failed, the SUBS result is the one described.
                                BillingResult failed = subsResult.getResponseCode() != BillingClient.BillingResponseCode.OK
                                        ? subsResult : inAppResult;
                                reportPro(false, null, new Exception("Purchase query failed: "
                                        + failed.getResponseCode() + " " + failed.getDebugMessage()));
                            } else {
                                reportPro(false, null, null);
                            }
                        }));
    }

    private void queryProductDetails(String productType) {
        // With no ids there is nothing to query, but the answer is still counted. This lets the
        // two-answer count used by launchPurchaseFlow complete.
        if (productIds.isEmpty()) {
            detailsAnswers++;
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String id : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(productType).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(),
                (result, detailsList) -> activity.runOnUiThread(() -> {
                    detailsAnswers++;
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (ProductDetails details : detailsList) {
                            productDetails.put(details.getProductId(), details);
                        }
                    }
                    // The waiting purchase is retried once its id has arrived, or once both types
                    // have answered. In the second case the retry ends in reportError, because the
                    // count is 2. The field is cleared first, so the retry decides anew.
                    if (pendingProductId != null
                            && (productDetails.containsKey(pendingProductId) || detailsAnswers >= 2)) {
                        String productId = pendingProductId;
                        pendingProductId = null;
                        launchPurchaseFlow(pendingActivity, productId);
                    }
                    // A failed or empty answer sends no prices. For example, when every id is a
                    // subscription, the INAPP answer is empty and only the SUBS answer reports.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList.isEmpty()) {
                        return;
                    }
                    if (skuDetailsListener != null) {
                        LinkedHashMap<String, String> prices = new LinkedHashMap<>();
                        LinkedHashMap<String, Long> amounts = new LinkedHashMap<>();
                        // All details gathered so far are sent, not just this answer's. So a
                        // second report holds every product of the first.
                        for (ProductDetails details : productDetails.values()) {
                            putPrice(details, prices, amounts);
                        }
                        skuDetailsListener.onSkuDetails(prices, amounts);
                    }
                }));
    }

    private static void putPrice(ProductDetails details, LinkedHashMap<String, String> prices,
                                 LinkedHashMap<String, Long> amounts) {
        // A one-time offer is taken first. Subscriptions have none and fall through.
        ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
        if (oneTime != null) {
            prices.put(details.getProductId(), oneTime.getFormattedPrice());
            amounts.put(details.getProductId(), oneTime.getPriceAmountMicros());
            return;
        }
        List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
        if (offers == null || offers.isEmpty()) {
            return;
        }
        // The last pricing phase is the recurring price, after any trial or introductory phase.
        List<ProductDetails.PricingPhase> phases = baseOffer(offers).getPricingPhases().getPricingPhaseList();
        // Example: the phases are a free trial, then 4.99 a month. The 4.99 phase is taken, and
        // its amount is 4990000 micros.
        ProductDetails.PricingPhase phase = phases.get(phases.size() - 1);
        prices.put(details.getProductId(), phase.getFormattedPrice());
        amounts.put(details.getProductId(), phase.getPriceAmountMicros());
    }

    /** The base plan (no offer id), else the first offer. */
    private static ProductDetails.SubscriptionOfferDetails baseOffer(List<ProductDetails.SubscriptionOfferDetails> offers) {
        for (ProductDetails.SubscriptionOfferDetails offer : offers) {
            // getOfferId is null for the base plan.
            if (offer.getOfferId() == null) {
                return offer;
            }
        }
        // Callers pass a non-empty list, so this get does not fail.
        return offers.get(0);
    }

    private Purchase ownedPurchase(List<Purchase> purchases) {
        // The first match wins. checkPro lists subscriptions before one-time products, so an owned
        // subscription is the one reported.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                    && !Collections.disjoint(purchase.getProducts(), productIds)) {
                return purchase;
            }
        }
        return null;
    }

    private void acknowledge(Purchase purchase) {
        // checkPro and onPurchasesUpdated may both reach the same purchase. The acknowledged flag
        // keeps a purchase that is already acknowledged from being sent again.
        if (!purchase.isAcknowledged()) {
            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build(),
                    result -> Log.d("BillingClientHelper", "acknowledge: " + result.getResponseCode()));
        }
    }

    private static Triple tripleOf(Purchase purchase) {
        // A purchase of several products reports only its first id.
        return new Triple(purchase.getProducts().get(0), purchase.getOrderId(), purchase.getPurchaseToken());
    }

    private void reportPro(boolean pro, Triple triple, Throwable error) {
        if (proListener != null) {
            // Reports go to the UI thread. Without a pro listener they are dropped.
            activity.runOnUiThread(() -> proListener.onProStatus(pro, triple, error));
        }
    }

    private void reportError(BillingResult billingResult) {
        // Logged even when no errorListener is set, which is the only trace the pro constructor
        // leaves.
        Log.w("BillingClientHelper", billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
        if (errorListener != null) {
            activity.runOnUiThread(() -> errorListener.onBillingResult(billingResult));
        }
    }
}
