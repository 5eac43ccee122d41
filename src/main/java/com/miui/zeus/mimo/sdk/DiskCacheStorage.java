/*
 * Stores each cached resource as a file named by the hash of its URL, all in one directory. get
 * returns the path of a hit and refreshes its timestamp. A download is written to a temp file from
 * createTempFile and moved in by put. The timestamp serves as the use order for trim, which put
 * runs after every insert to keep the directory near maxBytes.
 */
package com.miui.zeus.mimo.sdk;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Keeps cached resources as files in one directory, named by the hash of their URL. When the
 * files pass maxBytes, the least recently used ones are deleted.
 */
public class DiskCacheStorage implements CacheStorage {
    public static final String TAG = "DiskCacheStorage";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File dir;
    private final long maxBytes;

    private DiskCacheStorage(File dir, long maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    public static DiskCacheStorage create(File dir, long maxBytes) {
        // A failed mkdirs only logs a warning: get then always misses, and createTempFile throws
        // IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.warn(TAG, "cannot create cache dir " + dir);
        }
        return new DiskCacheStorage(dir, maxBytes);
    }

    @Override
    public String get(String url) {
        File file = fileOf(url);
        if (!file.isFile()) {
            return null;
        }
        // Marks the file as recently used for the trim order.
        file.setLastModified(System.currentTimeMillis());
        return file.getAbsolutePath();
    }

    @Override
    public File createTempFile(String url) throws IOException {
        return File.createTempFile(HashUtils.hash(url), TEMP_SUFFIX, dir);
    }

    @Override
    public synchronized String put(String url, File tempFile) throws IOException {
        File file = fileOf(url);
        if (!tempFile.renameTo(file)) {
            throw new IOException("cannot move " + tempFile + " to " + file);
        }
        file.setLastModified(System.currentTimeMillis());
        trim(file);
        return file.getAbsolutePath();
    }

    private File fileOf(String url) {
        return new File(dir, HashUtils.hash(url));
    }

    /**
     * Deletes the oldest complete files until the total fits maxBytes; keep is never deleted.
     */
    private void trim(File keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Example: maxBytes 100, with A 40 (oldest), B 50 and the new C 30, totals 120; A is
        // deleted, the total drops to 80 and the loop stops. Temp files count toward the total but
        // are never deleted, so the total can stay above maxBytes.
        for (File f : files) {
            if (total <= maxBytes) {
                break;
            }
            long length = f.length();
            if (!f.equals(keep) && !f.getName().endsWith(TEMP_SUFFIX) && f.delete()) {
                total -= length;
            }
        }
    }
}
