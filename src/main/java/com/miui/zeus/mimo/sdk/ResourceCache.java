/*
 * Downloads ad resources into a CacheStorage and broadcasts each outcome to every registered
 * callback. download records the URL in the pending set and hands fetch to the shared background
 * executor. After fetch, the worker clears the URL and notifies the callbacks. getCachedPath reads
 * the storage directly and never waits for a download. A repeated request for an in-flight URL
 * starts nothing, and its requester learns the result from the same broadcast.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads ad resources (images, icons, videos) into a storage and tells the registered callbacks
 * when each URL is cached or failed. Callbacks run on a background thread.
 * <p>
 * useMsaDiskLruCache asks for the system ad service's shared cache, which this SDK cannot reach;
 * both values use the storage given here.
 */
public class ResourceCache {
    public static final String TAG = "ResourceCache";

    private final CacheStorage storage;
    private final ResourceLoader loader;
    /**
     * Copy-on-write iteration works on a snapshot, so a callback that adds or removes itself while
     * being notified does not disturb the loop.
     */
    private final List<ResourceCallback> callbacks = new CopyOnWriteArrayList<>();
    // URLs being downloaded, so a second request for one waits for the same download.
    private final Set<String> pending = new HashSet<>();

    public ResourceCache(CacheStorage storage, ResourceLoader loader) {
        this.storage = storage;
        this.loader = loader;
    }

    /**
     * Returns the local path of url, or "" when it is not cached.
     */
    public String getCachedPath(String url, boolean useMsaDiskLruCache) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = storage.get(url);
        // A null from storage means not cached and becomes "", so callers compare against one
        // value for both empty input and a miss.
        return path == null ? "" : path;
    }

    public void addCallback(ResourceCallback callback) {
        // Duplicates are detected with equals, so a callback added twice is still told once per
        // download.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ResourceCallback callback) {
        if (callback != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * Starts downloading url on the background executor unless it is already being downloaded.
     */
    public void download(final String url, boolean useMsaDiskLruCache) {
        synchronized (pending) {
            // Set.add returns false for a URL already in flight. The check and the insert share
            // one lock, so two threads cannot both start the same URL.
            if (!pending.add(url)) {
                Logger.debug(TAG, "already downloading ", url);
                return;
            }
        }
        // The shared executor starts a thread at once for each task, so this download does not
        // wait behind others.
        ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = fetch(url);
                // The URL is cleared before any callback runs, so a callback may call download for
                // the same URL and start a fresh attempt.
                synchronized (pending) {
                    pending.remove(url);
                }
                // Every callback hears every URL, so each must compare the url argument with its
                // own resource.
                for (ResourceCallback callback : callbacks) {
                    if (success) {
                        callback.onDownloadSuccess(url);
                    } else {
                        callback.onDownloadFailed(url);
                    }
                }
            }
        });
    }

    /**
     * Loads into a temp file from storage and hands it to put only after load returns. A partly
     * written file is therefore never stored. On any exception the temp file is deleted and false
     * is returned.
     */
    private boolean fetch(String url) {
        File temp = null;
        try {
            temp = storage.createTempFile(url);
            loader.load(url, temp);
            storage.put(url, temp);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "download failed: " + url, e);
            if (temp != null) {
                temp.delete();
            }
            return false;
        }
    }

    /**
     * Told the outcome of every download, including those of other ads.
     */
    public interface ResourceCallback {
        void onDownloadSuccess(String url);

        void onDownloadFailed(String url);
    }
}
