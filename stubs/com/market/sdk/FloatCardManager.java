// Stand-in for the market SDK's float-card manager (outside code): each request is handed to the
// market app as a VIEW intent "mimarket://floatcard?packageName=<pkg>&action=<action>"; the result
// says whether the market app took it (installed and handling that intent).
package com.market.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.market.sdk.utils.AppGlobal;

public class FloatCardManager {
    public static final String MARKET_PACKAGE = "com.xiaomi.market";

    public boolean downloadOnly(String packageName) {
        return send(packageName, "downloadOnly");
    }

    public boolean downloadByFloat(String packageName) {
        return send(packageName, "download");
    }

    public boolean pauseByFloat(String packageName) {
        return send(packageName, "pause");
    }

    public boolean resumeByFloat(String packageName) {
        return send(packageName, "resume");
    }

    public boolean cancelByFloat(String packageName) {
        return send(packageName, "cancel");
    }

    private boolean send(String packageName, String action) {
        Context context = AppGlobal.getContext();
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("mimarket").authority("floatcard")
                .appendQueryParameter("packageName", packageName)
                .appendQueryParameter("action", action).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(MARKET_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Log.w("FloatCardManager", "market app cannot take " + action + " for " + packageName);
            return false;
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Log.w("FloatCardManager", action + " failed for " + packageName, e);
            return false;
        }
    }
}
