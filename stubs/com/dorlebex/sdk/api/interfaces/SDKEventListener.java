package com.dorlebex.sdk.api.interfaces;

/**
 * Stand-in for the ad SDK's init listener.
 */
public interface SDKEventListener {

    void onInitSuccess();

    void onInitError(String error);
}
