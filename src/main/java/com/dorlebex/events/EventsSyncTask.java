/*
 * AsyncTask that, on its background thread, sends the string form of the first EventBulk through
 * SdkAPIManager. It holds the Context weakly, skips sending when the context is gone or is an
 * Activity that is destroyed or finishing, and logs instead of throwing any exception.
 */
package com.dorlebex.events;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dorlebex.sdk.api.general.utils.SDKLogger;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;

import java.lang.ref.WeakReference;

public class EventsSyncTask extends AsyncTask<EventBulk, String, Void> {

    /**
     * Weak so a queued or running task does not keep an Activity alive.
     */
    WeakReference<Context> contextRef = null;

    public EventsSyncTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    protected Void syncEvents(EventBulk... bulk) {
        try {
            SDKLogger.printWarningLog(" ----------------------  ********************* ----------------------");
            SDKLogger.printWarningLog(" -----------------    START EVENTS SYNCING THREAD ---------------------");
            SDKLogger.printWarningLog(" ----------------------  ******************** ----------------------");

            if (contextRef != null) {
                Context context = contextRef.get();
                if (null != context && null != bulk && bulk.length > 0) {

                    if (null != context && context instanceof Activity) {
                        // Activity.isDestroyed exists from JELLY_BEAN_MR1, so older devices only
                        // get the isFinishing check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (((Activity) context).isDestroyed()) {
                                return null;
                            }
                        }

                        if (((Activity) context).isFinishing()) {
                            return null;
                        }
                    }

                    // Only the first bulk is sent; any further arguments are ignored.
                    EventBulk loggedEvents = bulk[0];
                    if (loggedEvents != null) {
                        String loggedEventsAsString = loggedEvents.toString();
                        SDKLogger.printWarningLog("Log Events Sync info : bulk value:" + loggedEventsAsString);

                        if (loggedEventsAsString != null) {
                            SdkAPIManager.getSdkApiInstance(context).sendDorlebexEventsToServerNotAsync(loggedEventsAsString);
                        }
                    }
                }
            }
        } catch (Exception e) {
            SDKLogger.printWarningLog("Log Events Sync failed: " + e);
        }

        if (contextRef != null) {
            // Reached after a send or a caught exception; the early returns for a destroyed or
            // finishing Activity skip this.
            contextRef.clear();
        }

        return null;
    }

    @Override
    protected Void doInBackground(EventBulk[] params) {
        return syncEvents(params);
    }
}
