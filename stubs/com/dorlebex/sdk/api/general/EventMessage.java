package com.dorlebex.sdk.api.general;

/**
 * Stand-in for the ad SDK's EventBus message: it carries one message type.
 */
public class EventMessage {

    public enum MessageType {
        INIT_SDK,
        INIT_SDK_FAIL_NO_SERVER_RESULT,
        INIT_SDK_FAIL_VALIDATION_EXCEPTION
    }

    private final MessageType messageType;

    public EventMessage(MessageType messageType) {
        this.messageType = messageType;
    }

    public MessageType getMessageType() {
        return messageType;
    }
}
