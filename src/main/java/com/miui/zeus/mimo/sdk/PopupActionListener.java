/*
 * Callbacks from the prompt: its cancel and open buttons, each with the clicked view, plus shown
 * and dismissed.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;

/**
 * Told about the prompt's buttons and about it being shown and dismissed.
 */
public interface PopupActionListener {
    void onCancelClick(View view);

    void onOpenClick(View view);

    void onShown();

    void onDismissed();
}
