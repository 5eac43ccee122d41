/*
 * Attaches a click listener to an optional template view: a null view makes the call do nothing,
 * and a null listener clears clicks.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;

/**
 * Sets a click listener on a view of an ad template; a view the layout lacks (null) is skipped.
 */
public class ClickAreaBinder {

    public static void bind(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
