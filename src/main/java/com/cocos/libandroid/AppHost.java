/*
 * Contract the embedding app implements; AppManager forwards its calls to whichever host is
 * registered.
 */
package com.cocos.libandroid;

import android.app.Application;

public interface AppHost {
    Application getApplication();
    void runOnMainThread(Runnable runnable);
    ScriptEventSender getEventSender();
    void onAgreeComplete();
    String getPrefsName();
}
