package com.dorlebex.sdk.api.server_connect;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's server connection (its server can't be had here): it keeps every
 * events bulk it was sent, in order.
 */
public class SdkAPIManager {

    private static SdkAPIManager instance;

    private final List<String> sentEvents = new ArrayList<>();

    public static synchronized SdkAPIManager getSdkApiInstance(Context context) {
        if (instance == null) {
            instance = new SdkAPIManager();
        }
        return instance;
    }

    public synchronized void sendDorlebexEventsToServerNotAsync(String events) {
        sentEvents.add(events);
    }

    public synchronized List<String> getSentEvents() {
        return new ArrayList<>(sentEvents);
    }
}
