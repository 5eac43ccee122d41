/*
 * A single shared list of weak references: addListener and dispatchChange each prune cleared
 * references first, then dispatchChange calls dismissIf on every live listener in the order they
 * were added.
 */
package com.miui.zeus.mimo.sdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds weakly the listeners that ActivityTracker tells when the app goes to the background or
 * comes back.
 */
public final class AppBackgroundListeners {
    /**
     * Weak references mean registering never keeps a listener alive; one that is collected simply
     * stops being called.
     */
    public final List<WeakReference<LifecycleListener>> listeners = new ArrayList<>();

    public void addListener(LifecycleListener lifecycleListener) {
        removeClearedListeners();
        listeners.add(new WeakReference<>(lifecycleListener));
    }

    public void dispatchChange(boolean inBackground) {
        removeClearedListeners();
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<LifecycleListener> weakReference = listeners.get(i);
            if (weakReference != null) {
                LifecycleListener lifecycleListener = weakReference.get();
                if (lifecycleListener != null) {
                    lifecycleListener.dismissIf(inBackground);
                }
            }
        }
    }

    private void removeClearedListeners() {
        List<WeakReference<LifecycleListener>> cleared = new ArrayList<>();
        // Adding null lets removeAll also drop any null entries from the list in the same pass.
        cleared.add(null);
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<LifecycleListener> weakReference = listeners.get(i);
            if (weakReference != null && weakReference.get() == null) {
                cleared.add(weakReference);
            }
        }
        listeners.removeAll(cleared);
    }

    public static AppBackgroundListeners getInstance() {
        return Holder.getInstance();
    }

    /**
     * A holder class is initialised on first use, and JVM class initialisation creates the single
     * instance exactly once even under concurrent first calls.
     */
    public static class Holder {
        public static final AppBackgroundListeners INSTANCE = new AppBackgroundListeners();

        public static AppBackgroundListeners getInstance() {
            return INSTANCE;
        }
    }
}
