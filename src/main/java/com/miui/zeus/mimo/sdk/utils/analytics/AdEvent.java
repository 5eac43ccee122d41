/*
 * Lists the ad lifecycle events that can be reported, from view and click through download,
 * install and app launch.
 */
package com.miui.zeus.mimo.sdk.utils.analytics;

/**
 * Ad events that the event reporter records.
 */
public enum AdEvent {
    VIEW,
    CLICK,
    CLOSE,
    APP_START_DOWNLOAD,
    APP_DOWNLOAD_SUCCESS,
    APP_DOWNLOAD_FAIL,
    APP_DOWNLOAD_CANCEL,
    APP_INSTALL_START,
    APP_INSTALL_SUCCESS,
    APP_INSTALL_FAIL,
    APP_LAUNCH_START_PACKAGENAME,
    APP_LAUNCH_SUCCESS_PACKAGENAME,
    APP_LAUNCH_FAIL_PACKAGENAME,
    APP_LAUNCH_SUCCESS_DEEPLINK,
    APP_H5_LAUNCH_START;

    /** The event name as reported. */
    public String value() {
        // Uses the constant's name, so renaming a constant changes the reported string.
        return name();
    }
}
