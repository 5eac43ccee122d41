/*
 * Hosts an HTML ad template in a WebView that fills this layout and wires the page's script calls
 * to an interaction callback. The WebView is built and configured in every constructor.
 * setInteractionCallback stores the callback, and loadHtml then wraps it in a fresh H5JsBridge,
 * exposed to the page as JSHandler, before loading the markup. Load errors are only logged.
 * Detaching from the window stops, pauses and destroys the WebView and drops both it and the
 * bridge.
 */
package com.miui.zeus.mimo.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class H5TemplateView extends BaseWebView {
    public static final String TAG = "H5TemplateView";
    public WebView webView;
    public H5JsBridge jsBridge;
    public TemplateAdView.InteractionCallback adListener;

    public H5TemplateView(Context context) {
        super(context);
        initWebView(context);
    }

    public H5TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView(context);
    }

    public H5TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView(Context context) {
        // Built on the application context rather than the passed one, so the WebView does not
        // hold the Context given to the constructor.
        webView = new WebView(context.getApplicationContext());
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback logs only below API 23; from API 23 the request-based
                // overload below does the logging, so each error is logged once.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    try {
                        Logger.warn(TAG, String.format("onReceivedError failingUrl : %s, errorCode : %s,   errorMessage : %s",
                                failingUrl, errorCode, description));
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Any exception while formatting the log is swallowed, so error reporting cannot
                // disturb loading.
                try {
                    Logger.warn(TAG, String.format("onReceivedHttpError failingUrl : %s, errorCode : %s,  errorMessage : %s",
                            request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase()));
                } catch (Exception e) {

                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Logs only main-frame failures; errors for sub-resources such as images or
                // scripts are ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request.isForMainFrame()) {
                    try {
                        Logger.warn(TAG, String.format("onReceivedError failingUrl : %s, errorCode : %s,   errorMessage : %s",
                                request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString()));
                    } catch (Exception e) {

                    }
                }

            }
        });
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setAllowFileAccess(true);
        // Pages loaded from a secure origin may not pull in insecure HTTP sub-resources.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void loadHtml(String htmlText) {
        // Null or empty markup is ignored, leaving the current page and bridge as they are.
        if (TextUtils.isEmpty(htmlText)) {
            return;
        }

        // A new bridge is built on each load from the current adListener, so
        // setInteractionCallback must be called before loadHtml.
        jsBridge = new H5JsBridge(adListener);
        webView.resumeTimers();  // 恢复 onDetachedFromWindow 中暂停的定时器
        // Clears these names in case the WebView already exposes them; removing a name that is
        // absent has no effect.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.addJavascriptInterface(jsBridge, "JSHandler");
        // With a null base URL the page gets about:blank as its origin, and the markup is decoded
        // as UTF-8.
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
    }

    public void setInteractionCallback(TemplateAdView.InteractionCallback adListener) {
        this.adListener = adListener;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Takes the WebView out of this layout before tearing it down.
        removeAllViews();
        if (webView != null) {
            webView.stopLoading();
            // pauseTimers pauses JavaScript timers for every WebView in the process, not just this
            // one.
            webView.pauseTimers();
            webView.clearHistory();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        jsBridge = null;
    }
}
