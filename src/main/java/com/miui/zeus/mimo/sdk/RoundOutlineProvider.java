/*
 * Supplies a rounded-rectangle outline covering the view's current bounds, with a fixed corner
 * radius in pixels.
 */
package com.miui.zeus.mimo.sdk;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rectangle outline over the whole view; with setClipToOutline(true) it rounds the
 * view's corners.
 */
public class RoundOutlineProvider extends ViewOutlineProvider {
    private final int radius;

    public RoundOutlineProvider(int radiusPx) {
        this.radius = radiusPx;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The size is read on every call, so the outline follows the view once it is laid out or
        // resized.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
