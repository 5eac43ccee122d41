package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.io.IOException;

/**
 * Where ResourceCache keeps downloaded files, keyed by their URL.
 */
public interface CacheStorage {

    /**
     * Returns the absolute path of the cached file for url, or null when it is not cached.
     */
    String get(String url);

    /**
     * Returns a new file to download url into; it is not part of the cache until put.
     */
    File createTempFile(String url) throws IOException;

    /**
     * Moves a complete download into the cache and returns its path.
     */
    String put(String url, File tempFile) throws IOException;
}
