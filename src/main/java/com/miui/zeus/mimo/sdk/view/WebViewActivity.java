/*
 * Picks a URL from the intent or from the stored ad, builds a WebView in code and loads it; the
 * same webView field then serves back navigation and is released in onDestroy. When onCreate
 * finishes early the field stays null, which is why both later methods check it. Page downloads
 * reach the ad's AdLandingPageJsCallee only when an ad was found.
 */
package com.miui.zeus.mimo.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.miui.zeus.mimo.sdk.AdInfoStore;
import com.miui.zeus.mimo.sdk.AdLandingPageJsCallee;
import com.miui.zeus.mimo.sdk.Logger;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Shows an ad's web page in the app: the "load_url" extra, or else the landing page of the ad
 * stored in AdInfoStore under "identify_id". Finishes at once when there is no page to show.
 * Downloads started by the page go through the landing-page JS callee of the ad.
 */
public class WebViewActivity extends Activity {
    public static final String TAG = "WebViewActivity";
    public static final String KEY_IDENTIFY_ID = "identify_id";
    public static final String KEY_LOAD_URL = "load_url";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseAdInfo adInfo = AdInfoStore.get(getIntent().getStringExtra(KEY_IDENTIFY_ID));
        String url = getIntent().getStringExtra(KEY_LOAD_URL);
        // An explicit load_url wins over the ad's landing page, even when the ad exists.
        if (TextUtils.isEmpty(url) && adInfo != null) {
            url = adInfo.getLandingPageUrl();
        }
        if (TextUtils.isEmpty(url)) {
            Logger.warn(TAG, "no page to show");
            finish();
            return;
        }
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this WebView instead of leaving the app.
        webView.setWebViewClient(new WebViewClient());
        // Without a stored ad there is no callee, so no DownloadListener is set.
        if (adInfo != null) {
            final AdLandingPageJsCallee jsCallee = new AdLandingPageJsCallee(this, webView, adInfo);
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    // Only the download URL is passed on; user agent, content disposition, MIME
                    // type and length are dropped.
                    jsCallee.downloadStart(downloadUrl);
                }
            });
        }
        setContentView(webView);
        Logger.info(TAG, "load " + url);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history, and leaves the activity only when there is none.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // destroy releases the WebView, and nulling the field keeps a later call from using
            // the destroyed view.
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
