/*
 * Callback for the app moving between foreground and background, used to dismiss UI.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Told when the app goes to the background (true) or comes back (false).
 */
public interface LifecycleListener {
    void dismissIf(boolean inBackground);
}
