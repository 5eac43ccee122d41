/*
 * Process-wide singleton that forwards calls to a registered AppHost and records the user's
 * agreement in PrefsStore. setHost must run before any host-backed method and before the first
 * PrefsStore access, because those read the host field without a null check.
 */
package com.cocos.libandroid;

import android.app.Application;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

public class AppManager {
    private static AppManager instance;
    private AppHost host;
    private AppManager() {
    }
    
    /**
     * Only acts on Android 9 and later; older versions leave the window unchanged.
     */
    public static void setTransparentNavigation(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams params = window.getAttributes();
            // lets the content extend into the display cutout area
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    private static void doNothing() {}
    /**
     * Queues a no-op on the main thread through the host; BackKeyDialog calls this when the back
     * key is pressed.
     */
    public void postEmptyTask() {
        host.runOnMainThread(() -> doNothing());
    }

    public void setHost(AppHost host) { this.host = host; }

    public Application getApplication() { return host.getApplication(); }

    /**
     * True only when the stored value is exactly "agree", as written by saveAgreement; an absent
     * key yields the default and reads as false.
     */
    public boolean isAgreed() {
        String value = PrefsStore.getInstance().getString(PrefsStore.agreeProtocolKey, "");
        return value.equals("agree");
    }

    public ScriptEventSender getEventSender() { return host.getEventSender(); }

    public void notifyAgreeComplete() {
        host.onAgreeComplete();
    }

    public String getPrefsName() { return host.getPrefsName(); }

    public void saveAgreement() {
        PrefsStore.getInstance().putString(PrefsStore.agreeProtocolKey, "agree");
    }
}
