/*
 * Supplies BitmapFactory options for decoding full-screen ad images.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decode options for full-screen ad images.
 */
public class ImageDecodeOptions {

    /**
     * Returns fresh options that decode to RGB_565: ad images are opaque, and this halves the
     * memory a full-screen bitmap takes.
     */
    public static BitmapFactory.Options create() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A 1080×1920 image takes about 4.1 MB at two bytes per pixel, against 8.3 MB as
        // ARGB_8888; transparency is lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return options;
    }
}
