/*
 * Declares the actions an H5 ad page may call through its JavaScript bridge: app install checks,
 * app info links, clicks and close.
 */
package com.miui.zeus.mimo.sdk;

/**
 * The calls an H5 ad page can make through its JavaScript bridge. Subclasses mark each method
 * with @JavascriptInterface.
 */
public abstract class JsBridgeBase {

    /**
     * Checks whatever package name the page passes in.
     */
    public abstract boolean checkAppInstall(String appPkgName);

    /**
     * Checks the ad's own app.
     */
    public abstract boolean checkAppInstall();

    public abstract void clickAppIntroduction();

    public abstract void clickAppPermission();

    public abstract void clickAppPrivacy();

    public abstract void onClick(String clickArea);

    public abstract void onClose();
}
