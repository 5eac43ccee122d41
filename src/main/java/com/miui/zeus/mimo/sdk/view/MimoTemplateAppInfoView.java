/*
 * Builds a single line from the app's name, version and developer joined with " | ", and hides
 * itself when all three are empty.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * One line with the advertised app's name, version and developer.
 */
public class MimoTemplateAppInfoView extends TextView {
    public static final String TAG = "MimoTemplateAppInfoView";

    public MimoTemplateAppInfoView(Context context) {
        super(context);
    }

    public MimoTemplateAppInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty parts are left out, so an ad without app details hides the line.
     */
    public void setAdInfo(BaseAdInfo adInfo) {
        // adInfo must not be null, since its getters are called without a check.
        StringBuilder builder = new StringBuilder();
        for (String part : new String[]{adInfo.getAppName(), adInfo.getAppVersion(), adInfo.getAppDeveloper()}) {
            if (!TextUtils.isEmpty(part)) {
                // The separator goes only before a part that follows another; for example name
                // "Foo", no version and developer "Bar" give "Foo | Bar".
                builder.append(builder.length() > 0 ? " | " : "").append(part);
            }
        }
        setText(builder);
        setVisibility(builder.length() > 0 ? VISIBLE : GONE);
    }
}
