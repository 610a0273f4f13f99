/*
 * EventBus subscriber that turns the SDK init result message into a success or error callback on
 * the listener, then unregisters itself, so it handles one message.
 */
package com.dorlebex.events;

import com.dorlebex.sdk.api.general.EventMessage;
import com.dorlebex.sdk.api.interfaces.SDKEventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class SdkEventHandler {

    private SDKEventListener listener;

    @Subscribe
    public void onHandleEvent(EventMessage eventMessage) {
        if (listener!=null) {
            // Other message types call nothing, yet still lead to unregistering below.
            switch (eventMessage.getMessageType()) {
                case INIT_SDK:
                    listener.onInitSuccess();
                    break;
                case INIT_SDK_FAIL_NO_SERVER_RESULT:
                    listener.onInitError("SDK init failed: No server result.");
                    break;
                case INIT_SDK_FAIL_VALIDATION_EXCEPTION:
                    listener.onInitError("SDK init failed: Validation exception.");
                    break;
            }
        }

        // Runs even with no listener set, so the message is then dropped.
        EventBus.getDefault().unregister(this);
    }

    public void setListener(SDKEventListener listener) {
        this.listener = listener;
    }
}
