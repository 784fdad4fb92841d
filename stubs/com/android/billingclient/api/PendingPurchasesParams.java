package com.android.billingclient.api;

/** Stand-in for the Play Billing pending-purchases settings. */
public final class PendingPurchasesParams {
    final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean oneTimeProducts) {
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean oneTimeProducts;

        /** Enables pending purchases for one-time products. */
        public Builder enableOneTimeProducts() {
            // Only one-time products are modelled; Play Billing's builder also has
            // enablePrepaidPlans.
            oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(oneTimeProducts);
        }
    }
}
