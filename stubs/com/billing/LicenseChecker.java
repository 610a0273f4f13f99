package com.billing;

import android.content.Context;

/**
 * Stand-in for the maker's billing licence checks (a billing service, not rebuilt here). Every
 * user is unpaid: isPro answers false unless a test itself recorded the purchase of that sku.
 */
public class LicenseChecker {

    private static final String PREFS_NAME = "billing_stand_in";

    /** This build sells a one-time product, not a subscription. */
    public static boolean isSwash(Context context) {
        return false;
    }

    public static String getSku(Context context) {
        return context.getPackageName() + ".pro";
    }

    public static boolean isPro(Context context, String sku) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(sku, false);
    }

    /** For tests only: nothing in the app calls it. */
    public static void recordPurchase(Context context, String sku) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(sku, true).apply();
    }
}
