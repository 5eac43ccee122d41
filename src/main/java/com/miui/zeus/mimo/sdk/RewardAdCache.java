/*
 * Process-wide singleton that holds reward-video interaction listeners in a map and bitmaps in an
 * insertion-ordered list, both looked up by the same string key. putBitmap replaces any entry for
 * its key and appends the new one, so the list runs oldest to newest. removeListener drops both
 * the listener and the bitmap for a key.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdCache {
    public static volatile RewardAdCache INSTANCE;
    public Map<String, RewardVideoAd.RewardVideoInteractionListener> listeners = new HashMap<>();
    public List<BitmapEntry> bitmapEntries = new ArrayList<BitmapEntry>();

    /**
     * Double-checked locking on the volatile INSTANCE creates the instance only once.
     */
    public static RewardAdCache getInstance() {
        if (INSTANCE == null) {
            synchronized (RewardAdCache.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RewardAdCache();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Linear scan for the first non-null entry with an equal key, or -1; TextUtils.equals also
     * matches two null keys.
     */
    private int indexOfBitmap(String key) {
        for (int i = 0; i < bitmapEntries.size(); i++) {
            BitmapEntry entry = bitmapEntries.get(i);
            if (entry != null && TextUtils.equals(entry.key, key)) {
                return i;
            }
        }
        return -1;
    }

    private void removeBitmap(String key) {
        int index = indexOfBitmap(key);
        if (index >= 0) {
            bitmapEntries.remove(index);
        }
    }

    public class BitmapEntry {
        public String key;
        public Bitmap bitmap;

        public BitmapEntry(String key, Bitmap bitmap) {
            this.key = key;
            this.bitmap = bitmap;
        }
    }

    public RewardVideoAd.RewardVideoInteractionListener getListener(String key) {
        return listeners.get(key);
    }

    public Bitmap getBitmap(String key) {
        int index = indexOfBitmap(key);
        if (index < 0) {
            return null;
        }
        return bitmapEntries.get(index).bitmap;
    }

    public void putListener(String key, RewardVideoAd.RewardVideoInteractionListener listener) {
        listeners.put(key, listener);
    }

    public void removeListener(String key) {
        listeners.remove(key);
        removeBitmap(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        removeBitmap(key);
        bitmapEntries.add(new BitmapEntry(key, bitmap));
        // At 20 entries, subList(10, 20) keeps the ten newest, so the list holds at most 19
        // entries after putBitmap returns.
        if (bitmapEntries.size() >= 20) {
            // Drop the oldest entries once the cache grows too large. The kept ones are copied, so
            // the dropped ones are let go.
            bitmapEntries = new ArrayList<>(bitmapEntries.subList(10, bitmapEntries.size()));
        }
    }
}
