package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Billing client: an in-memory store. The catalogue starts empty and nothing
 * is paid until a test adds products or acts for the buyer through the static hooks.
 */
public final class BillingClient {
    /**
     * All store state is static: every BillingClient instance shares it, and it carries over
     * between tests until reset() is called.
     */
    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static ProductDetails flowProduct;
    private static String flowOfferToken;
    private static PurchasesUpdatedListener flowListener;
    private static boolean failNextAck;
    private static int seq;

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Connects at once and always reports code 0, calling back before returning; Play Billing
     * connects asynchronously, can fail, and may later call onBillingServiceDisconnected, which
     * this stub never does.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(0, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            ProductDetails d = catalogue.get(p.productId);
            if (d != null && d.productType.equals(p.productType)) found.add(d);
        }
        l.onProductDetailsResponse(new BillingResult(0, ""), new QueryProductDetailsResult(found));
    }

    /**
     * Ignores the activity, isReady and every product after the first. Nothing more happens until
     * payLaunchedFlow or cancelLaunchedFlow is called, and a later launch replaces the waiting
     * flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams p = params.productDetailsParamsList.get(0);
        flowProduct = p.productDetails;
        flowOfferToken = p.offerToken;
        flowListener = listener;
        return new BillingResult(0, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        if (failNextAck) {
            failNextAck = false;
            l.onAcknowledgePurchaseResponse(new BillingResult(6, "Acknowledge failed"));
            return;
        }
        Purchase p = find(params.getPurchaseToken());
        if (p != null) p.acknowledged = true;
        l.onAcknowledgePurchaseResponse(p != null ? new BillingResult(0, "") : new BillingResult(8, "Not owned"));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p = find(params.getPurchaseToken());
        if (p != null && p.productType.equals("subs")) {
            // As in the real store, only in-app products are consumed; a subscription stays owned.
            l.onConsumeResponse(new BillingResult(5, "Subscriptions can't be consumed"), params.getPurchaseToken());
            return;
        }
        owned.remove(p);
        l.onConsumeResponse(p != null ? new BillingResult(0, "") : new BillingResult(8, "Not owned"),
                params.getPurchaseToken());
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned) if (p.productType.equals(params.getProductType())) list.add(p);
        l.onQueryPurchasesResponse(new BillingResult(0, ""), list);
    }

    private static Purchase find(String token) {
        for (Purchase p : owned) if (p.getPurchaseToken().equals(token)) return p;
        return null;
    }

    /** Test hook: adds an in-app product to the catalogue. */
    public static void addInAppProduct(String id, String formattedPrice, long priceMicros, String currency) {
        catalogue.put(id, new ProductDetails(id,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceMicros, currency)));
    }

    /** Test hook: adds a subscription with no offers to the catalogue. */
    public static void addSubscription(String id) {
        catalogue.put(id, new ProductDetails(id, null));
    }

    /** Test hook: adds an offer with one pricing phase to a subscription added before. */
    public static void addSubscriptionOffer(String id, String offerToken, String formattedPrice,
                                            long priceMicros, String currency) {
        catalogue.get(id).offers.add(new ProductDetails.SubscriptionOfferDetails(offerToken,
                new ProductDetails.PricingPhase(formattedPrice, priceMicros, currency)));
    }

    /** Test hook: adds an owned purchase directly and returns it. */
    public static Purchase addOwnedPurchase(String productId, String productType, int state, boolean acknowledged) {
        seq++;
        Purchase p = new Purchase(productId, productType, state, acknowledged, "token-" + seq, "GPA.order-" + seq);
        owned.add(p);
        return p;
    }

    /** Test hook: a test acts for the person here, paying for the launched flow. */
    public static void payLaunchedFlow() {
        PurchasesUpdatedListener l = endFlow();
        // Each paid flow adds a new owned, unacknowledged purchase with state 1 and the next
        // "token-N". The flow's product stays set afterwards, so lastLaunchedProductId still
        // answers.
        Purchase p = addOwnedPurchase(flowProduct.getProductId(), flowProduct.productType, 1, false);
        l.onPurchasesUpdated(new BillingResult(0, ""), List.of(p));
    }

    /** Test hook: a test acts for the person here, canceling the launched flow. */
    public static void cancelLaunchedFlow() {
        endFlow().onPurchasesUpdated(new BillingResult(1, "User canceled"), null);
    }

    private static PurchasesUpdatedListener endFlow() {
        PurchasesUpdatedListener l = flowListener;
        if (l == null) throw new IllegalStateException("No billing flow waiting");
        flowListener = null;
        return l;
    }

    /** Test hook: product id of the last launched flow, or null. */
    public static String lastLaunchedProductId() {
        return flowProduct == null ? null : flowProduct.getProductId();
    }

    /** Test hook: offer token of the last launched flow, or null. */
    public static String lastLaunchedOfferToken() {
        return flowOfferToken;
    }

    /** Test hook: makes the next acknowledgement fail with code 6, changing nothing. */
    public static void failNextAcknowledge() {
        failNextAck = true;
    }

    /** Test hook: clears catalogue, purchases and flow. */
    public static void reset() {
        catalogue.clear();
        owned.clear();
        flowProduct = null;
        flowOfferToken = null;
        flowListener = null;
        failNextAck = false;
        seq = 0;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pending;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams pending) {
            this.pending = pending;
            return this;
        }

        public BillingClient build() {
            // Play Billing's builder throws IllegalArgumentException here and also rejects a
            // missing listener; this stub throws IllegalStateException and accepts a null
            // listener.
            if (pending == null || !pending.oneTimeProducts) {
                throw new IllegalStateException("Pending purchases for one-time products must be enabled");
            }
            return new BillingClient(listener);
        }
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
    }

    public interface ProductDetailsResponseListener {
        void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult details);
    }

    public interface AcknowledgePurchaseResponseListener {
        void onAcknowledgePurchaseResponse(BillingResult result);
    }

    public interface ConsumeResponseListener {
        void onConsumeResponse(BillingResult result, String purchaseToken);
    }

    public interface PurchasesResponseListener {
        void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
    }
}
