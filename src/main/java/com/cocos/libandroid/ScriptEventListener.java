package com.cocos.libandroid;

/**
 * Receives the event string sent back for sendEventWithCallback.
 */
public interface ScriptEventListener {
    void onScriptEvent(String event);
}
