/*
 * Enumerates the reward-ad card layouts, each able to build its RewardCardTemplateView either from
 * a Context or by inflating into a parent. A server template string is matched against strings
 * made from a layout's tag, an underscore and an E-layout name taken from RewardTemplateEType.
 * typeOf picks the card layout, getRewardTemplateEType resolves the end-page layout from the same
 * string, and isNewStyle only tests whether any layout recognises the string. Ads with no template
 * string, or not marked as app downloads, fall back to the default layouts for their orientation.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalP1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalP2View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalP3View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalPDefaultView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateP1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateP2View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplatePDefaultView;
import com.miui.zeus.mimo.sdk.RewardCardTemplateView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

public enum RewardTemplatePType {
    /**
     * Fallback layouts. They have no tags and an empty type list, so no template string ever
     * matches them, and isAppDownloadAd is false, so typeOf skips them while searching.
     */
    TEMPLATE_P_DEFAULT {
        @Override
        public RewardCardTemplateView newTemplateView(Context context) {
            return RewardTemplatePDefaultView.newInstance(context);
        }

        @Override
        public RewardCardTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplatePDefaultView.inflate(parent);
        }

        @Override
        public String[] getSupportTemplateTags() {
            return new String[0];
        }

        @Override
        public List<String> getSupportTemplateTypes() {
            return new ArrayList<>();
        }

        @Override
        public boolean isAppDownloadAd() {
            return false;
        }
    },
    TEMPLATE_P_DEFAULT_HORIZONTAL {
        @Override
        public RewardCardTemplateView newTemplateView(Context context) {
            return RewardTemplateHorizontalPDefaultView.newInstance(context);
        }

        @Override
        public RewardCardTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateHorizontalPDefaultView.inflate(parent);
        }

        @Override
        public String[] getSupportTemplateTags() {
            return new String[0];
        }

        @Override
        public List<String> getSupportTemplateTypes() {
            return new ArrayList<>();
        }

        @Override
        public boolean isVerticalTemplate() {
            return false;
        }

        @Override
        public boolean isAppDownloadAd() {
            return false;
        }
    },
    TEMPLATE_P_1 {
        @Override
        public RewardCardTemplateView newTemplateView(Context context) {
            return RewardTemplateP1View.newInstance(context);
        }

        @Override
        public RewardCardTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateP1View.inflate(parent);
        }

        @Override
        public String[] getSupportTemplateTags() {
            return new String[]{"incentiveVideoVertical_P1"};
        }

        // Builds a new list on each call by joining every tag with each named vertical download E
        // layout, giving incentiveVideoVertical_P1_E1 and incentiveVideoVertical_P1_E2. E layouts
        // without a name are skipped so that no tag is joined with a missing suffix.
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> templateTypes = new ArrayList<>();
            String[] templateTags = getSupportTemplateTags();
            for (String tag : templateTags) {
                // Vertical card layouts pair only with vertical E layouts, so the orientation
                // argument is fixed to true here.
                List<RewardTemplateEType> eTypes = RewardTemplateEType
                        .getSupportTemplateTypes(true, true);
                for (RewardTemplateEType eType : eTypes) {
                    if (TextUtils.isEmpty(eType.getName())) {
                        continue;
                    }
                    templateTypes.add(tag + "_" + eType.getName());
                }
            }
            return templateTypes;
        }
    },
    TEMPLATE_P_1_HORIZONTAL {
        @Override
        public RewardCardTemplateView newTemplateView(Context context) {
            return RewardTemplateHorizontalP1View.newInstance(context);
        }

        @Override
        public RewardCardTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateHorizontalP1View.inflate(parent);
        }

        @Override
        public String[] getSupportTemplateTags() {
            return new String[]{"incentiveVideoHorizontal_P1"};
        }

        // Same joining as the vertical P1 layout but with the horizontal E layouts, giving
        // incentiveVideoHorizontal_P1_E1 and incentiveVideoHorizontal_P1_E2.
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> templateTypes = new ArrayList<>();
            String[] templateTags = getSupportTemplateTags();
            for (String tag : templateTags) {
                List<RewardTemplateEType> eTypes = RewardTemplateEType
                        .getSupportTemplateTypes(true, false);
                for (RewardTemplateEType eType : eTypes) {
                    if (TextUtils.isEmpty(eType.getName())) {
                        continue;
                    }
                    templateTypes.add(tag + "_" + eType.getName());
                }
            }
            return templateTypes;
        }

        @Override
        public boolean isVerticalTemplate() {
            return false;
        }
    },
    TEMPLATE_P_2 {
        @Override
        public RewardCardTemplateView newTemplateView(Context context) {
            return RewardTemplateP2View.newInstance(context);
        }

        @Override
        public RewardCardTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateP2View.inflate(parent);
        }

        @Override
        public String[] getSupportTemplateTags() {
            return new String[]{"incentiveVideoVertical_P2"};
        }

        // Yields incentiveVideoVertical_P2_E1 and incentiveVideoVertical_P2_E2.
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> templateTypes = new ArrayList<>();
            String[] templateTags = getSupportTemplateTags();
            for (String tag : templateTags) {
                List<RewardTemplateEType> eTypes = RewardTemplateEType
                        .getSupportTemplateTypes(true, true);
                for (RewardTemplateEType eType : eTypes) {
                    if (TextUtils.isEmpty(eType.getName())) {
                        continue;
                    }
                    templateTypes.add(tag + "_" + eType.getName());
                }
            }
            return templateTypes;
        }
    },
    TEMPLATE_P_2_HORIZONTAL {
        @Override
        public RewardCardTemplateView newTemplateView(Context context) {
            return RewardTemplateHorizontalP2View.newInstance(context);
        }

        @Override
        public RewardCardTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateHorizontalP2View.inflate(parent);
        }

        @Override
        public String[] getSupportTemplateTags() {
            return new String[]{"incentiveVideoHorizontal_P2"};
        }

        // Yields incentiveVideoHorizontal_P2_E1 and incentiveVideoHorizontal_P2_E2.
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> templateTypes = new ArrayList<>();
            String[] templateTags = getSupportTemplateTags();
            for (String tag : templateTags) {
                List<RewardTemplateEType> eTypes = RewardTemplateEType
                        .getSupportTemplateTypes(true, false);
                for (RewardTemplateEType eType : eTypes) {
                    if (TextUtils.isEmpty(eType.getName())) {
                        continue;
                    }
                    templateTypes.add(tag + "_" + eType.getName());
                }
            }
            return templateTypes;
        }

        @Override
        public boolean isVerticalTemplate() {
            return false;
        }
    },
    TEMPLATE_P_3_HORIZONTAL {
        @Override
        public RewardCardTemplateView newTemplateView(Context context) {
            return RewardTemplateHorizontalP3View.newInstance(context);
        }

        @Override
        public RewardCardTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateHorizontalP3View.inflate(parent);
        }

        @Override
        public String[] getSupportTemplateTags() {
            return new String[]{"incentiveVideoHorizontal_P3"};
        }

        // Yields incentiveVideoHorizontal_P3_E1 and incentiveVideoHorizontal_P3_E2. There is no
        // vertical P3 layout, so a string such as incentiveVideoVertical_P3_E1 matches nothing and
        // falls back to a default.
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> templateTypes = new ArrayList<>();
            String[] templateTags = getSupportTemplateTags();
            for (String tag : templateTags) {
                List<RewardTemplateEType> eTypes = RewardTemplateEType
                        .getSupportTemplateTypes(true, false);
                for (RewardTemplateEType eType : eTypes) {
                    if (TextUtils.isEmpty(eType.getName())) {
                        continue;
                    }
                    templateTypes.add(tag + "_" + eType.getName());
                }
            }
            return templateTypes;
        }

        // The only layout that reports true here; every other layout keeps the base value of
        // false.
        @Override
        public boolean isSixElementOnlyHorizontal() {
            return true;
        }

        @Override
        public boolean isVerticalTemplate() {
            return false;
        }
    };

    public abstract RewardCardTemplateView newTemplateView(Context context);

    public abstract RewardCardTemplateView newTemplateView(ViewGroup parent);

    /**
     * Tags are the prefixes of the accepted template strings; each layout here has zero or one
     * tag.
     */
    public abstract String[] getSupportTemplateTags();

    /**
     * The full template strings this layout accepts. isNewStyle, typeOf and getRewardTemplateEType
     * compare them by exact, case-sensitive equality.
     */
    public abstract List<String> getSupportTemplateTypes();

    public boolean isSixElementOnlyHorizontal() {
        return false;
    }

    /**
     * 是否为纵向模版
     *
     * @return 纵向模版返回true，横向模版返回false
     */
    public boolean isVerticalTemplate() {
        return true;
    }

    /**
     * Only the two default layouts return false; typeOf uses this to keep them out of the string
     * search.
     */
    public boolean isAppDownloadAd() {
        return true;
    }

    /**
     * Returns true when the ad's template string equals any accepted string of any layout, for
     * example incentiveVideoHorizontal_P3_E2. A null ad or an empty string gives false. Unlike
     * typeOf, it does not check the ad's download flag. The default layouts add nothing because
     * their lists are empty.
     */
    public static boolean isNewStyle(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return false;
        }
        String templateType = adInfo.getTemplateType();
        if (TextUtils.isEmpty(templateType)) {
            return false;
        }
        for (RewardTemplatePType pType : values()) {
            String[] supportedTypes = pType.getSupportTemplateTypes().toArray(new String[0]);
            for (String supportedType : supportedTypes) {
                if (TextUtils.equals(supportedType, templateType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks layouts in declaration order and returns the first whose accepted strings contain the
     * ad's template string; the accepted strings never overlap, so the order does not change the
     * result. The chosen layout's orientation comes from the string rather than from isVerticalAd:
     * a vertical ad carrying incentiveVideoHorizontal_P1_E1 gets TEMPLATE_P_1_HORIZONTAL.
     */
    public static RewardTemplatePType typeOf(@NonNull BaseAdInfo adInfo) {
        String templateType = adInfo.getTemplateType();
        if (TextUtils.isEmpty(templateType) || !adInfo.isAppDownloadAd()) {
            return adInfo.isVerticalAd() ? TEMPLATE_P_DEFAULT : TEMPLATE_P_DEFAULT_HORIZONTAL;
        }
        for (RewardTemplatePType pType : values()) {
            if (!pType.isAppDownloadAd()) {
                continue;
            }
            String[] supportedTypes = pType.getSupportTemplateTypes().toArray(new String[0]);
            for (String supportedType : supportedTypes) {
                if (TextUtils.equals(supportedType, templateType)) {
                    return pType;
                }
            }
        }
        // Reached by app-download ads whose string matches no layout, for example
        // incentiveVideoVertical_P3_E1.
        return adInfo.isVerticalAd() ? TEMPLATE_P_DEFAULT : TEMPLATE_P_DEFAULT_HORIZONTAL;
    }

    /**
     * Resolves the end-page layout paired with this card layout. Each of this layout's tags is
     * joined with the names of the download E layouts for the ad's orientation and compared with
     * the template string. For TEMPLATE_P_1 and a vertical ad carrying
     * incentiveVideoVertical_P1_E2, the result is TEMPLATE_E_2. Called on a default card layout,
     * which has no tags, it always returns a default E layout.
     */
    public RewardTemplateEType getRewardTemplateEType(@NonNull BaseAdInfo adInfo) {
        String templateType = adInfo.getTemplateType();
        if (TextUtils.isEmpty(templateType) || !adInfo.isAppDownloadAd()) { // 模版类型为空或非应用下载时使用默认E板式
            return adInfo.isVerticalAd() ? RewardTemplateEType.TEMPLATE_E_DEFAULT : RewardTemplateEType.TEMPLATE_E_DEFAULT_HORIZONTAL;
        }
        String[] templateTags = getSupportTemplateTags();
        for (String tag : templateTags) {
            // Orientation here comes from the ad rather than from this card layout. For example,
            // TEMPLATE_P_1 with a horizontal ad and incentiveVideoVertical_P1_E1 resolves to
            // TEMPLATE_E_1_HORIZONTAL, because both orientations use the name "E1".
            List<RewardTemplateEType> eTypes = RewardTemplateEType
                    .getSupportTemplateTypes(true, adInfo.isVerticalAd());
            for (RewardTemplateEType eType : eTypes) {
                if (TextUtils.isEmpty(eType.getName())) {
                    continue;
                }
                if (TextUtils.equals(tag + "_" + eType.getName(), templateType)) {
                    return eType;
                }
            }
        }
        return adInfo.isVerticalAd() ? RewardTemplateEType.TEMPLATE_E_DEFAULT : RewardTemplateEType.TEMPLATE_E_DEFAULT_HORIZONTAL;
    }
}
