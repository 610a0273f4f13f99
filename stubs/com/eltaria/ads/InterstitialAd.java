package com.eltaria.ads;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the maker's interstitial ad (an ad service, not rebuilt here): it shows nothing.
 */
public class InterstitialAd {

    public InterstitialAd(Activity activity, Map<String, String> adIds) {
    }

    public void load() {
    }

    public void show() {
    }

    public void destroy() {
    }
}
