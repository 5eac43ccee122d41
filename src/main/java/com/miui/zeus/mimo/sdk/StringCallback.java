package com.miui.zeus.mimo.sdk;

/**
 * Single-method callback receiving one string result, which WeakListenerManager fans out to
 * listeners.
 */
public interface StringCallback {
    void onResult(String str);
}
