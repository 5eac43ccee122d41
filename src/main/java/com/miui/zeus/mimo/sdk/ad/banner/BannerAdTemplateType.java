package com.miui.zeus.mimo.sdk.ad.banner;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Maps a banner ad's server template type to the layout BannerAdView inflates and to the look of
 * its six-elements row. An unknown or empty type gets TEMPLATE_1.
 */
public enum BannerAdTemplateType {
    /**
     * One image on a light card; dark six-elements text.
     */
    TEMPLATE_1("bannerTemplate1", "mimo_banner_template_1", 0x99000000, false),
    /**
     * Two flipping pictures on a dark card; light six-elements text with a shadow.
     */
    TEMPLATE_2("bannerTemplate2", "mimo_banner_template_2", 0xCCFFFFFF, true);

    private final String serverType;
    private final String layoutName;
    private final int sixElementsTextColor;
    private final boolean sixElementsHasShadowLayer;

    BannerAdTemplateType(String serverType, String layoutName, int sixElementsTextColor,
                         boolean sixElementsHasShadowLayer) {
        this.serverType = serverType;
        this.layoutName = layoutName;
        this.sixElementsTextColor = sixElementsTextColor;
        this.sixElementsHasShadowLayer = sixElementsHasShadowLayer;
    }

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
     * The layout of this template; an ad that shows its app's six elements gets the variant with
     * the six-elements row ("_app").
     */
    public int getLayoutId(String templateType, boolean useAppElements) {
        return ResourceUtils.getLayoutId(useAppElements ? layoutName + "_app" : layoutName);
    }

    public int getSixElementsTextColor() {
        return sixElementsTextColor;
    }

    public boolean isSixElementsHasShadowLayer() {
        return sixElementsHasShadowLayer;
    }
}
