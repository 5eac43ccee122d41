/*
 * Receives the splash dialog's container view once SplashDialog has made it visible.
 */
package com.cocos.libandroid;

import android.view.ViewGroup;

public interface ContainerCallback {
    void onContainerReady(ViewGroup container);
}
