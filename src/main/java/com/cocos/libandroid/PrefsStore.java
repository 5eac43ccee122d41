/*
 * Lazily created singleton wrapping the app's private SharedPreferences file, named by the host
 * through AppManager. The constructor needs AppManager's host already set, because it reads both
 * the Application and the preferences name from it. Writes use apply, so they are saved
 * asynchronously while later reads see the new value at once.
 */
package com.cocos.libandroid;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static PrefsStore instance;
    public static String agreeProtocolKey = "__LIBAND__agree_protocol";
    private SharedPreferences prefs;
    private PrefsStore() {
        prefs = AppManager.getInstance().getApplication().getSharedPreferences(AppManager.getInstance().getPrefsName(), Context.MODE_PRIVATE);
    }
    public static PrefsStore getInstance() {
        if (instance == null) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
