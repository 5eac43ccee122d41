/*
 * Tests DiskCacheStorage's least-recently-used eviction with a 350-byte limit and files of 100
 * bytes each.
 */
package com.miui.zeus.mimo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource cache keeps under its byte limit by dropping the least recently used files. */
@RunWith(RobolectricTestRunner.class)
public class DiskCacheStorageTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void putPastTheLimitDeletesTheLeastRecentlyUsedFile() throws IOException {
        DiskCacheStorage storage = DiskCacheStorage.create(new File(folder.getRoot(), "cache"), 350);
        // Modification times set the starting order: first is the oldest (1000) and third the
        // newest (3000).
        new File(put(storage, "http://a/first")).setLastModified(1000);
        new File(put(storage, "http://a/second")).setLastModified(2000);
        new File(put(storage, "http://a/third")).setLastModified(3000);
        assertNotNull("a read marks the file as used", storage.get("http://a/first"));

        // Four files make 400 bytes, over 350, so one is evicted. The read of first above marked
        // it used, which leaves second as the least recently used; it is dropped and 300 bytes
        // remain.
        put(storage, "http://a/fourth");
        assertNull(storage.get("http://a/second"));
        assertNotNull(storage.get("http://a/first"));
        assertNotNull(storage.get("http://a/third"));
        assertEquals(100, new File(storage.get("http://a/fourth")).length());
    }

    /**
     * Writes 100 bytes to the temp file the storage hands out for the URL, then gives it to put
     * and returns the path put reports.
     */
    private static String put(DiskCacheStorage storage, String url) throws IOException {
        File temp = storage.createTempFile(url);
        try (FileOutputStream out = new FileOutputStream(temp)) {
            out.write(new byte[100]);
        }
        return storage.put(url, temp);
    }
}
