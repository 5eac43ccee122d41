// Stand-in for the landing-page SDK's JS callee (outside code): the landing page asks it to
// download a file, which it hands to the system DownloadManager.
package com.miui.zeus.landingpage.sdk.js;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;

public class LPJsCallee {
    private final Context context;

    public LPJsCallee(Context context, WebView webView) {
        this.context = context;
    }

    /** Enqueues the URL with the DownloadManager, saved under the app's external downloads. */
    public void downloadStart(String url) {
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long id = manager.enqueue(request);
            Log.d("LPJsCallee", "download " + id + " started for " + url);
        } catch (RuntimeException e) {
            Log.w("LPJsCallee", "download failed to start: " + url, e);
        }
    }
}
