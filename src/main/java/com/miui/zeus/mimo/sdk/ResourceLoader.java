package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.io.IOException;

/**
 * Fetches a remote resource into a local file. ResourceCache calls it off the UI thread.
 */
public interface ResourceLoader {

    /**
     * Writes the whole resource at url to target, or throws.
     */
    void load(String url, File target) throws IOException;
}
