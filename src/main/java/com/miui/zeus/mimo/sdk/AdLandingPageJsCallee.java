/*
 * Wraps the landing-page JavaScript callee so that, after the base class handles a download start,
 * a JSON-based copy of the ad info, stamped with the current time, is passed to the shared
 * download recorder.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.webkit.WebView;

import com.miui.zeus.landingpage.sdk.js.LPJsCallee;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

public class AdLandingPageJsCallee extends LPJsCallee {
    public BaseAdInfo adInfo;

    public AdLandingPageJsCallee(Context context, WebView webView, BaseAdInfo adInfo) {
        super(context, webView);
        this.adInfo = adInfo;
    }

    private BaseAdInfo cloneAdInfo(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        return adInfo.cloneByJson();
    }

    @Override
    public void downloadStart(String url) {
        super.downloadStart(url);
        // The object from cloneByJson is stamped rather than adInfo itself, so the field held here
        // keeps its own start time. When adInfo is null, record is called with null.
        BaseAdInfo adInfoClone = cloneAdInfo(adInfo);
        if (adInfoClone != null) {
            adInfoClone.setDownloadStartTime(System.currentTimeMillis());
        }
        DownloadRecorder.getInstance().record(adInfoClone);
    }
}
