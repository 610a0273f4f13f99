package com.billing;

import java.util.List;

/**
 * Callbacks of the billing stand-in (see InAppBilling, SubscriptionBilling).
 */
public interface BillingListener {

    void onServiceConnected(int responseCode);

    void onSkuQueryResponse(List<SkuDetails> skuDetails);

    void onPurchasesQueried(List<Purchase> purchases);

    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
