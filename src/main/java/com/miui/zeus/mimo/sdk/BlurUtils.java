/*
 * Shrinks the source by SCALE, copies it into a mutable ARGB_8888 bitmap, then runs a horizontal
 * and a vertical box blur over its pixel array and writes the result back. Because it works on the
 * small copy, the result is 1/SCALE of the source size, and the caller must scale it up. Any
 * exception or out-of-memory failure returns null.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Bitmap;

/**
 * Makes a blurred copy of an image for the background of splash templates whose image does not
 * fill the screen. The copy is shrunk first, which both speeds up and strengthens the blur.
 */
public class BlurUtils {
    public static final String TAG = "BlurUtils";
    private static final int DEFAULT_RADIUS = 10;
    private static final int SCALE = 8;

    public static Bitmap blur(Bitmap source) {
        return blur(source, DEFAULT_RADIUS);
    }

    /**
     * Returns null for a null source. radius is in pixels of the shrunk copy.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        try {
            // Integer division can reach 0 for images under 8 px, which createScaledBitmap
            // rejects, so each side is kept at least 1; 800x1200 becomes 100x150.
            int width = Math.max(1, source.getWidth() / SCALE);
            int height = Math.max(1, source.getHeight() / SCALE);
            // The copy is made mutable because setPixels fails on an immutable bitmap.
            Bitmap small = Bitmap.createScaledBitmap(source, width, height, true)
                    .copy(Bitmap.Config.ARGB_8888, true);
            int[] pixels = new int[width * height];
            small.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] temp = new int[pixels.length];
            // Horizontal pass: each line is a row of width pixels, rows start width apart and
            // neighbours are 1 apart, writing into temp.
            boxBlur(pixels, temp, width, height, radius, 1, width);
            // Vertical pass: each line is a column of height pixels, columns start 1 apart and
            // neighbours are width apart, writing back into pixels.
            boxBlur(temp, pixels, height, width, radius, width, 1);
            small.setPixels(pixels, 0, width, 0, 0, width, height);
            return small;
        } catch (Exception | OutOfMemoryError e) {
            Logger.error(TAG, "blur failed", e);
            return null;
        }
    }

    /**
     * Averages each pixel with its radius neighbours along one direction: lines of length
     * lineLength are step apart in the array, and neighbours within a line are stride apart.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lines, int radius, int stride, int step) {
        for (int line = 0; line < lines; line++) {
            int base = line * step;
            for (int i = 0; i < lineLength; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so with radius 10 a middle pixel averages 21
                // values and pixel 0 averages 11.
                for (int k = Math.max(0, i - radius); k <= Math.min(lineLength - 1, i + radius); k++) {
                    int c = in[base + k * stride];
                    // The unsigned shift keeps alpha positive; sums stay small, for example 21 ×
                    // 255 = 5355.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    count++;
                }
                // Each channel average is at most 255, so shifting them back into place cannot
                // overlap.
                out[base + i * stride] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
    }
}
