/*
 * Makes one pass over the AdDownloadManager singleton's task map, dropping each ApkDownloader
 * whose downloading flag is false and keeping the rest.
 */
package com.miui.zeus.mimo.sdk;

import java.util.Iterator;

/**
 * Frees what destroyed click handlers leave behind: the APK downloaders that are no longer
 * running (and the listeners they hold). Running downloads are kept so they still finish.
 */
public final class ResourceReleaser {
    public static final String TAG = "ResourceReleaser";

    private ResourceReleaser() {
    }

    public static void release() {
        AdDownloadManager<?> manager = AdDownloadManager.getInstance();
        // Removal goes through the iterator, the one way the Map contract allows entries to be
        // removed while iterating.
        Iterator<ApkDownloader> iterator = manager.downloadTasks.values().iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().downloading) {
                iterator.remove();
            }
        }
        Logger.debug(TAG, "released idle downloads");
    }
}
