/*
 * Selects the new-style reward template for an ad from its server template string, and carries,
 * per constant, the end page it embeds. isNewStyle asks only whether the string is one of the four
 * known names. typeOf always returns a constant, using the ad's orientation to pick a TEMPLATE_7
 * variant when the string is not known. newTemplateView then inflates the view for the chosen
 * constant.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.RewardVideoTemplateView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateNewStyleView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * New-style reward templates, shown by RewardVideoAdActivityNew: one view with the video, a
 * bottom card and its own end page. TEMPLATE_7 and its twin are the fallback that RewardVideoAdImpl
 * gives an ad of neither family; TEMPLATE_6 and its twin add the app icon and screenshots.
 */
public enum RewardTemplateType {
    TEMPLATE_6("incentiveVideoVerticalA6", RewardTemplateEType.TEMPLATE_E_1),
    TEMPLATE_6_HORIZONTAL("incentiveVideoHorizontalA6", RewardTemplateEType.TEMPLATE_E_1_HORIZONTAL),
    TEMPLATE_7("incentiveVideoVerticalA7", RewardTemplateEType.TEMPLATE_E_DEFAULT),
    TEMPLATE_7_HORIZONTAL("incentiveVideoHorizontalA7", RewardTemplateEType.TEMPLATE_E_DEFAULT_HORIZONTAL);

    private final String templateType;
    /**
     * Fixed per constant; it also drives isNeedDownloadAppIconResource.
     */
    private final RewardTemplateEType endPageType;

    RewardTemplateType(String templateType, RewardTemplateEType endPageType) {
        this.templateType = templateType;
        this.endPageType = endPageType;
    }

    /**
     * The end page inside this template; its flags tell whether screenshots and a blurred frame
     * are shown.
     */
    public RewardTemplateEType getEndPageType() {
        return endPageType;
    }

    public boolean isNeedDownloadAppIconResource() {
        return endPageType.isAppDownloadAd();
    }

    public RewardVideoTemplateView newTemplateView(ViewGroup parent) {
        return RewardTemplateNewStyleView.inflate(parent, this);
    }

    public static boolean isNewStyle(BaseAdInfo adInfo) {
        // Uses find rather than typeOf, so the orientation fallback does not make every ad count
        // as new style; a null ad gives false.
        return adInfo != null && find(adInfo.getTemplateType()) != null;
    }

    /**
     * Never null: an unknown type falls back to TEMPLATE_7 of the ad's orientation.
     */
    public static RewardTemplateType typeOf(BaseAdInfo adInfo) {
        // adInfo must be non-null here, unlike in isNewStyle. A null template string matches
        // nothing and takes the fallback.
        RewardTemplateType type = find(adInfo.getTemplateType());
        if (type != null) {
            return type;
        }
        return adInfo.isVerticalAd() ? TEMPLATE_7 : TEMPLATE_7_HORIZONTAL;
    }

    private static RewardTemplateType find(String templateType) {
        for (RewardTemplateType type : values()) {
            if (TextUtils.equals(type.templateType, templateType)) {
                return type;
            }
        }
        return null;
    }
}
