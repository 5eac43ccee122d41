/*
 * Fans a string result out to every registered StringCallback, holding each only weakly so
 * registration never keeps a listener alive. Adding and dispatching both first prune entries whose
 * callback has been collected. Callers must keep their own strong reference, or the listener
 * silently stops receiving results. One shared instance is reached through the Holder.
 */
package com.miui.zeus.mimo.sdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class WeakListenerManager {
    public final List<WeakReference<StringCallback>> listeners = new ArrayList<>();

    public void addListener(StringCallback stringCallback) {
        removeClearedListeners();
        listeners.add(new WeakReference<>(stringCallback));
    }

    public void dispatchResult(String str) {
        removeClearedListeners();
        // The index loop reads the live size, so a callback that adds a listener during dispatch
        // causes no ConcurrentModificationException, and the new listener is also called.
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<StringCallback> weakReference = listeners.get(i);
            if (weakReference != null) {
                StringCallback stringCallback = weakReference.get();
                if (stringCallback != null) {
                    stringCallback.onResult(str);
                }
            }
        }
    }

    private void removeClearedListeners() {
        List<WeakReference<StringCallback>> cleared = new ArrayList<>();
        // Seeding null makes removeAll also purge null entries.
        cleared.add(null);
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<StringCallback> weakReference = listeners.get(i);
            if (weakReference != null && weakReference.get() == null) {
                cleared.add(weakReference);
            }
        }
        listeners.removeAll(cleared);
    }

    public static WeakListenerManager getInstance() {
        return Holder.getInstance();
    }

    public static class Holder {
        public static final WeakListenerManager INSTANCE = new WeakListenerManager();

        public static WeakListenerManager getInstance() {
            return INSTANCE;
        }
    }
}
