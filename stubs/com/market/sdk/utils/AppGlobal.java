// Stand-in for the market SDK's global context holder (outside code).
package com.market.sdk.utils;

import android.content.Context;

public class AppGlobal {
    private static volatile Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
