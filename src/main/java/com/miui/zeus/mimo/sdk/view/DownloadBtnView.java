/*
 * Binds an ad to a call-to-action TextView: setAdInfo copies the button name when there is one and
 * shows the view only when canShow holds.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * The ad's call-to-action button. It shows the ad's button name, or a default word when the ad
 * names none.
 */
public class DownloadBtnView extends TextView {
    public static final String TAG = "DownloadBtnView";

    public DownloadBtnView(Context context) {
        super(context);
    }

    public DownloadBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The button has something to act on only for an app-download ad or an ad that names a button.
     */
    public boolean canShow(BaseAdInfo adInfo) {
        return adInfo != null && (adInfo.isAppDownloadAd() || !TextUtils.isEmpty(adInfo.getButtonName()));
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        // Without a button name the existing text stays, such as a default from the layout; an
        // app-download ad with no name is still shown with that text.
        if (adInfo != null && !TextUtils.isEmpty(adInfo.getButtonName())) {
            setText(adInfo.getButtonName());
        }
        // A null ad hides the button, since canShow returns false for it.
        setVisibility(canShow(adInfo) ? VISIBLE : GONE);
    }
}
