package com.billing;

import android.app.Activity;

/**
 * Stand-in for the maker's one-time purchase client (a billing service, not rebuilt here): no
 * store is reached, so no product details are found and every purchase ends unpaid.
 */
public class InAppBilling {

    /** The store's answer when billing is not available. */
    public static final int BILLING_UNAVAILABLE = 3;

    private final BillingListener listener;

    public InAppBilling(Activity activity, String sku, BillingListener listener) {
        this.listener = listener;
    }

    public SkuDetails findSkuDetails(String sku) {
        return null;
    }

    public void launchPurchase(Activity activity, SkuDetails skuDetails) {
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
    }

    public void purchaseProduct(String type, String sku) {
        listener.onPurchasesUpdated(BILLING_UNAVAILABLE, null);
    }

    public void disconnect() {
    }
}
