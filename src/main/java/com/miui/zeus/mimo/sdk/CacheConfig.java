/*
 * Names the resource cache directory and the download subdirectory, and caps the cache size.
 */
package com.miui.zeus.mimo.sdk;

public class CacheConfig {
    public static final String CACHE_DIR = "mimo_res";
    public static final String DOWNLOAD_SUB_DIR = "mimoDownload";
    /**
     * 209715200 is 200 × 1024 × 1024; ResourceManager passes it to DiskCacheStorage.create.
     */
    public static final long MAX_CACHE_SIZE = 209715200;
}
