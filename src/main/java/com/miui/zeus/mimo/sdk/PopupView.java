/*
 * Contract for a transient message popup: show places it with a vertical offset, dismiss removes
 * it, and the callbacks report both.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public interface PopupView {
    void dismiss();

    void show(Context context, String message, int yOffset, PopupCallback popupCallback);

    public interface PopupCallback {
        void onDismissed();

        void onShown();
    }
}
