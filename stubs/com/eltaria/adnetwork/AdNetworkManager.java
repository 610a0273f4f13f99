package com.eltaria.adnetwork;

import android.app.Activity;

import com.eltaria.adnetwork.listener.AdNetworkListener;

/**
 * Stand-in for the maker's ad network mediation (an ad service, not rebuilt here): it requests no
 * ads, so its listener is never called.
 */
public class AdNetworkManager {

    public AdNetworkManager(Activity activity) {
    }

    public void configure(boolean banner, boolean interstitial) {
    }

    public void setListener(AdNetworkListener listener) {
    }
}
