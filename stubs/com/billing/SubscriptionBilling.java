package com.billing;

import android.app.Activity;

import java.util.List;

/**
 * Stand-in for the maker's subscription client (a billing service, not rebuilt here): no store
 * is reached, so no product details are found and every purchase ends unpaid.
 */
public class SubscriptionBilling {

    private final BillingListener listener;

    public SubscriptionBilling(Activity activity, List<String> skus, BillingListener listener) {
        this.listener = listener;
    }

    public void connect() {
    }

    public void refresh() {
    }

    public SkuDetails findSkuDetails(String sku) {
        return null;
    }

    public void launchPurchase(Activity activity, SkuDetails skuDetails) {
        listener.onPurchasesUpdated(InAppBilling.BILLING_UNAVAILABLE, null);
    }

    public void purchase(String sku) {
        listener.onPurchasesUpdated(InAppBilling.BILLING_UNAVAILABLE, null);
    }
}
