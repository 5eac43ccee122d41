/*
 * Resolves SDK resource names to ids with Resources.getIdentifier in the package of the context
 * AppContextHolder holds. Each typed getter only fixes the resource type. getDrawable loads the
 * drawable when the id is non-zero. AppContextHolder must already hold a context before any call.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks the SDK's resources up by name in the host app's package (0 when a name is missing).
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static int getIdentifier(String name, String type) {
        Context context = AppContextHolder.getContext();
        // getIdentifier returns 0 for an unknown name, so every getter can return 0 and callers
        // must treat it as missing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    /**
     * The named drawable, or null when the app has none of that name.
     */
    public static Drawable getDrawable(String name) {
        int id = getDrawableId(name);
        // The two-argument getDrawable takes a theme, and null loads the drawable without one.
        return id == 0 ? null : AppContextHolder.getContext().getResources().getDrawable(id, null);
    }
}
