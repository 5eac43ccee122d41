/*
 * Enumerates the end-page layouts for reward ads. Each layout builds its own EndPageTemplateView
 * by inflating into a parent ViewGroup, and reports flags for orientation, app-download use,
 * screenshot and video-frame blur. getSupportTemplateTypes picks the layouts allowed for a given
 * download and orientation pair. RewardTemplatePType joins a tag, an underscore and the name of
 * each layout it gets back to form template strings, so the name field is what links the two
 * enums.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateE1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateE2View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateEDefaultView;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalE1View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalE2View;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardTemplateHorizontalEDefaultView;
import com.miui.zeus.mimo.sdk.EndPageTemplateView;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.ArrayList;
import java.util.List;

public enum RewardTemplateEType {
    TEMPLATE_E_DEFAULT {
        @Override
        public EndPageTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateEDefaultView.inflate(parent);
        }

        @Override
        public boolean isAppDownloadAd() {
            return false;
        }
    },
    TEMPLATE_E_DEFAULT_HORIZONTAL {
        @Override
        public EndPageTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateHorizontalEDefaultView.inflate(parent);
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
    /**
     * The two E1 layouts are the only ones that ask for a screenshot and a blurred video frame;
     * every other layout keeps the base default of false.
     */
    TEMPLATE_E_1("E1") {
        @Override
        public boolean isNeedScreenshot() {
            return true;
        }

        @Override
        public boolean isBlurVideoFrameBitmap() {
            return true;
        }

        @Override
        public EndPageTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateE1View.inflate(parent);
        }
    },
    TEMPLATE_E_1_HORIZONTAL("E1") {
        @Override
        public boolean isNeedScreenshot() {
            return true;
        }

        @Override
        public boolean isBlurVideoFrameBitmap() {
            return true;
        }

        @Override
        public boolean isVerticalTemplate() {
            return false;
        }

        @Override
        public EndPageTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateHorizontalE1View.inflate(parent);
        }
    },
    TEMPLATE_E_2("E2") {
        @Override
        public EndPageTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateE2View.inflate(parent);
        }
    },
    TEMPLATE_E_2_HORIZONTAL("E2") {
        @Override
        public EndPageTemplateView newTemplateView(ViewGroup parent) {
            return RewardTemplateHorizontalE2View.inflate(parent);
        }

        @Override
        public boolean isVerticalTemplate() {
            return false;
        }
    };

    /**
     * Suffix that RewardTemplatePType joins to its tags. The no-argument constructor, which the
     * two default layouts use, leaves it null. A vertical layout and its horizontal twin share the
     * same value, so "E1" alone does not fix the orientation.
     */
    public String name;

    RewardTemplateEType(){
    }

    RewardTemplateEType(String name) {
        this.name = name;
    }

    public abstract EndPageTemplateView newTemplateView(ViewGroup parent);

    public String getName() {
        return name;
    }

    public boolean isSixElementOnlyHorizontal() {
        return false;
    }

    /**
     * 是否需要截图
     */
    public boolean isNeedScreenshot() {
        return false;
    }

    /**
     * 是否需要模糊视频帧图片
     */
    public boolean isBlurVideoFrameBitmap() {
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
     * Only the two default layouts override this to false. As a result, getSupportTemplateTypes
     * never offers them for download ads and offers only them for other ads.
     */
    public boolean isAppDownloadAd() {
        return true;
    }

    public static List<RewardTemplateEType> getSupportTemplateTypes(@NonNull BaseAdInfo adInfo) {
        return getSupportTemplateTypes(adInfo.isAppDownloadAd(), adInfo.isVerticalAd());
    }

    /**
     * Never returns an empty list. A non-download ad gets exactly one default layout for its
     * orientation. A download ad gets the download layouts whose orientation matches, in
     * declaration order; for example, (true, false) gives TEMPLATE_E_1_HORIZONTAL and then
     * TEMPLATE_E_2_HORIZONTAL.
     */
    public static List<RewardTemplateEType> getSupportTemplateTypes(boolean isAppDownload, boolean isVerticalAd) {
        List<RewardTemplateEType> templateETypeList = new ArrayList<>();
        if (!isAppDownload) {// 非应用下载类型对应的E板式固定
            templateETypeList.add(isVerticalAd ? RewardTemplateEType.TEMPLATE_E_DEFAULT : RewardTemplateEType.TEMPLATE_E_DEFAULT_HORIZONTAL);
            return templateETypeList;
        }
        for (RewardTemplateEType eType : RewardTemplateEType.values()) {
            // Both tests must pass. The orientation check compares booleans, so a vertical request
            // leaves out every horizontal layout.
            if (eType.isAppDownloadAd() && eType.isVerticalTemplate() == isVerticalAd) {
                templateETypeList.add(eType);
            }
        }
        return templateETypeList;
    }
}
