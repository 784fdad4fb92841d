package com.android.billingclient.api;

import java.util.List;

/** Stand-in for a Play Billing purchase (state 1 = purchased) owned by the in-memory store. */
public final class Purchase {
    final String productId;
    final String productType;
    private final int purchaseState;
    boolean acknowledged;
    private final String purchaseToken;
    private final String orderId;

    /**
     * Built here from separate fields; the library's public constructor takes the purchase JSON
     * and its signature instead.
     */
    Purchase(String productId, String productType, int purchaseState, boolean acknowledged,
             String purchaseToken, String orderId) {
        this.productId = productId;
        this.productType = productType;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public List<String> getProducts() {
        return List.of(productId);
    }

    public String getOrderId() {
        return orderId;
    }
}
