/*
 * Turns the template type string a banner ad carries into one of two presentations, and supplies
 * per-template styling for the six-elements row. typeOf compares the server string against each
 * constant's serverType and falls back to TEMPLATE_1, so callers always get a value. getLayoutId
 * then picks the layout resource by whether the app elements are shown.
 */
package com.miui.zeus.mimo.sdk.ad.banner;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Maps a banner ad's server template type to how BannerAdView shows it (one image, or TEMPLATE_2's
 * flipping pictures) and to the look of its six-elements row. An unknown or empty type gets
 * TEMPLATE_1.
 */
public enum BannerAdTemplateType {
    /**
     * One image; dimmed six-elements text.
     */
    TEMPLATE_1("bannerTemplate1", 0xB3FFFFFF, false),
    /**
     * Two flipping pictures; white six-elements text with a shadow.
     */
    TEMPLATE_2("bannerTemplate2", 0xFFFFFFFF, true);

    private static final String LAYOUT_NAME = "mimo_banner_template";

    /**
     * Exact, case-sensitive server string this constant matches.
     */
    private final String serverType;
    private final int sixElementsTextColor;
    private final boolean sixElementsHasShadowLayer;

    BannerAdTemplateType(String serverType, int sixElementsTextColor, boolean sixElementsHasShadowLayer) {
        this.serverType = serverType;
        this.sixElementsTextColor = sixElementsTextColor;
        this.sixElementsHasShadowLayer = sixElementsHasShadowLayer;
    }

    /**
     * Null-safe: a null ad or a null type matches no constant, because TextUtils.equals is false
     * for null against a non-null string, so both end at TEMPLATE_1. For example,
     * "bannerTemplate2" returns TEMPLATE_2.
     */
    public static BannerAdTemplateType typeOf(BaseAdInfo adInfo) {
        String templateType = adInfo != null ? adInfo.getTemplateType() : null;
        for (BannerAdTemplateType type : values()) {
            if (TextUtils.equals(type.serverType, templateType)) {
                return type;
            }
        }
        return TEMPLATE_1;
    }

    /**
     * The banner layout holds the parts of every template; an ad that shows its app's six
     * elements gets the variant with the six-elements row ("_app").
     */
    public int getLayoutId(String templateType, boolean useAppElements) {
        return ResourceUtils.getLayoutId(useAppElements ? LAYOUT_NAME + "_app" : LAYOUT_NAME);
    }

    public int getSixElementsTextColor() {
        return sixElementsTextColor;
    }

    public boolean isSixElementsHasShadowLayer() {
        return sixElementsHasShadowLayer;
    }
}
