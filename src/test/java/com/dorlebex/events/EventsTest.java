/*
 * Tests that EventsSyncTask sends an EventBulk to SdkAPIManager as one JSON array, and that
 * SdkEventHandler turns EventBus init messages into listener calls and then unregisters itself.
 */
package com.dorlebex.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;
import com.dorlebex.sdk.api.server_connect.SdkAPIManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private static List<String> sync(Activity activity, EventBulk bulk) {
        // Runs the task's background step inline on this thread; idling the main looper then
        // delivers the steps posted to it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SdkAPIManager server = SdkAPIManager.getSdkApiInstance(activity);
        // The server object keeps every event ever sent, so only those after this size belong to
        // this call.
        int before = server.getSentEvents().size();
        new EventsSyncTask(activity).execute(bulk);
        ShadowLooper.idleMainLooper();
        List<String> sent = server.getSentEvents();
        return sent.subList(before, sent.size());
    }

    @Test
    public void syncSendsTheBulkAsJsonUnlessTheActivityIsFinishing() throws Exception {
        EventBulk bulk = new EventBulk();
        bulk.addEvent(new JSONObject().put("name", "OnStartSession"));
        bulk.addEvent(new JSONObject().put("name", "OnOpenDictionary").put("count", 2));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        List<String> sent = sync(activity, bulk);
        assertEquals(1, sent.size());
        // The bulk is sent once, as a JSON array in the order the events were added.
        assertEquals("[{\"name\":\"OnStartSession\"},{\"name\":\"OnOpenDictionary\",\"count\":2}]", sent.get(0));

        activity.finish();
        // Once the activity is finishing, the task sends nothing.
        assertEquals(0, sync(activity, bulk).size());
    }

    @Test
    public void handlerTurnsInitMessagesIntoCallbacksAndUnregisters() {
        final List<String> calls = new ArrayList<>();
        SDKEventListener listener = new SDKEventListener() {
            @Override
            public void onInitSuccess() {
                calls.add("success");
            }

            @Override
            public void onInitError(String error) {
                calls.add(error);
            }
        };
        for (EventMessage.MessageType type : EventMessage.MessageType.values()) {
            // A new handler per message type, because each one unregisters itself after its first
            // message.
            SdkEventHandler handler = new SdkEventHandler();
            handler.setListener(listener);
            EventBus.getDefault().register(handler);
            EventBus.getDefault().post(new EventMessage(type));
            assertFalse(EventBus.getDefault().isRegistered(handler));
        }
        // Callbacks arrive in the enum's order: one success, then two errors, each text prefixed
        // with "SDK init failed: ".
        assertEquals("[success, SDK init failed: No server result., SDK init failed: Validation exception.]",
                calls.toString());
    }
}
