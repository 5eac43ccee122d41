/*
 * Process-wide resource cache backed by disk storage in the cache directory, created once by init
 * and then read through getInstance.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class ResourceManager extends ResourceCache {
    public static volatile ResourceManager instance;

    public ResourceManager(CacheStorage storage, ResourceLoader loader) {
        super(storage, loader);
    }

    public static void init(Context context) {
        // Double-checked locking on a volatile field builds one instance even if threads race.
        // Later calls with another context are ignored, and getInstance returns null until init
        // has run.
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    DiskCacheStorage storage = DiskCacheStorage.create(DownloadPathProvider.getDirectory(context, CacheConfig.CACHE_DIR), CacheConfig.MAX_CACHE_SIZE);
                    DefaultResourceLoader loader = new DefaultResourceLoader(context);
                    instance = new ResourceManager(storage, loader);
                }
            }
        }
    }

    public static ResourceManager getInstance() {
        return instance;
    }
}
