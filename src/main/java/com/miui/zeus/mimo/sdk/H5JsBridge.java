/*
 * Exposes ad-page actions to the page's JavaScript and relays each one to a
 * TemplateAdView.InteractionCallback given at construction. Every method logs the call, then
 * forwards it only if the callback is non-null; the install checks answer false when there is
 * none. H5TemplateView builds a new one each time it loads a page.
 */
package com.miui.zeus.mimo.sdk;

import android.webkit.JavascriptInterface;

/**
 * h5广告页面js桥
 */
public class H5JsBridge extends JsBridgeBase {

    public static final String TAG = "H5JsBridge";
    /**
     * May be null; every bridge method then does nothing beyond logging.
     */
    public TemplateAdView.InteractionCallback listener;

    public H5JsBridge(TemplateAdView.InteractionCallback listener) {
        this.listener = listener;
    }

    @Override
    @JavascriptInterface
    public boolean checkAppInstall(String appPkgName) {
        Logger.warn(TAG, "H5 ad checkAppInstall");
        if (listener != null) {
            return listener.isAppInstalled(appPkgName);
        }
        return false;
    }

    @Override
    @JavascriptInterface
    public void clickAppIntroduction() {
        Logger.warn(TAG, "H5 ad AppIntroduction");
        if (listener != null) {
            listener.onIntroductionClick();
        }
    }

    @Override
    @JavascriptInterface
    public void clickAppPermission() {
        Logger.warn(TAG, "H5 ad clickAppPermission");
        if (listener != null) {
            listener.onPermissionClick();
        }
    }

    @Override
    @JavascriptInterface
    public void clickAppPrivacy() {
        Logger.warn(TAG, "H5 ad clickAppPrivacy");
        if (listener != null) {
            listener.onPrivacyClick();
        }
    }

    @Override
    @JavascriptInterface
    public void onClick(String clickArea) {
        Logger.warn(TAG, "H5 ad onClick, tag = " + clickArea);
        if (listener != null) {
            listener.onClick(clickArea);
        }
    }

    @Override
    @JavascriptInterface
    public void onClose() {
        Logger.warn(TAG, "H5 ad onClose");
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * 判断是否安装app
     * <p>(无传入参数版)
     */
    @Override
    @JavascriptInterface
    public boolean checkAppInstall() {
        Logger.warn(TAG, "H5 ad checkAppInstall");
        if (listener != null) {
            // Passes an empty package name, leaving the callback to decide what that means.
            return listener.isAppInstalled("");
        }
        return false;
    }
}
