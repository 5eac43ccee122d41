package com.miui.zeus.mimo.sdk;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class NetworkChangeListeners {
    public final List<WeakReference<LifecycleListener>> listeners = new ArrayList();

    public void addListener(LifecycleListener lifecycleListener) {
        removeClearedListeners();
        listeners.add(new WeakReference(lifecycleListener));
    }

    public void dispatchChange(boolean z) {
        removeClearedListeners();
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference weakReference = (WeakReference) listeners.get(i);
            if (weakReference != null) {
                LifecycleListener lifecycleListener = (LifecycleListener) weakReference.get();
                if (lifecycleListener != null) {
                    lifecycleListener.dismissIf(z);
                }
            }
        }
    }

    private void removeClearedListeners() {
        List arrayList = new ArrayList();
        arrayList.add(null);
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference weakReference = (WeakReference) listeners.get(i);
            if (weakReference != null && ((LifecycleListener) weakReference.get()) == null) {
                arrayList.add(weakReference);
            }
        }
        listeners.removeAll(arrayList);
    }

    public static NetworkChangeListeners getInstance() {
        return Holder.getInstance();
    }

    public static class Holder {
        public static final NetworkChangeListeners INSTANCE = new NetworkChangeListeners();

        public static NetworkChangeListeners getInstance() {
            return INSTANCE;
        }
    }
}
