package com.eltaria.adnetwork.listener;

/**
 * Callbacks of the ad network stand-in (see AdNetworkManager).
 */
public interface AdNetworkListener {

    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdOpened(String error);

    void onAdClosed();

    void onAdLeftApplication();

    void onAdClicked();
}
