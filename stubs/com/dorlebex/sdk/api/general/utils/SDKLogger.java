package com.dorlebex.sdk.api.general.utils;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger: writes to the Android log.
 */
public class SDKLogger {

    public static void printWarningLog(String message) {
        Log.w("DorlebexSDK", message);
    }
}
