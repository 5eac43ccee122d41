/*
 * Stand-in for the game engine's script bridge (the engine is not rebuilt): no script runs here,
 * so each event is only logged, and a callback gets the event string sent back at once.
 */
package com.cocos.libandroid;

import android.util.Log;

public class GameEventSender implements ScriptEventSender {
    public static final String TAG = "GameEventSender";

    @Override
    public void sendEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    @Override
    public void sendEventWithData(String event, String data) {
        Log.d(TAG, "event " + event + " data " + data);
    }

    @Override
    public void sendEventWithCallback(String event, ScriptEventListener handler) {
        Log.d(TAG, "event " + event + " with callback");
        handler.onScriptEvent(event);
    }
}
