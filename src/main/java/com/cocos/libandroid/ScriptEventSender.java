package com.cocos.libandroid;

/**
 * Sends named events through the host, either alone, with a string payload, or with a listener for
 * the reply.
 */
public interface ScriptEventSender {
    void sendEvent(String event);
    void sendEventWithData(String event, String data);
    void sendEventWithCallback(String event, ScriptEventListener handler);
}
