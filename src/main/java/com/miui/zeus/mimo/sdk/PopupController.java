/*
 * Shows one prompt described by PopupInfo, reports to a listener, and dismisses the prompt.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Shows and dismisses the "open the installed app?" prompt.
 */
public interface PopupController {
    void show(PopupInfo popupInfo, PopupActionListener listener);

    void dismiss();
}
