/*
 * Maps an ad's template type string to one of five splash layouts; each layout accepts a base name
 * and that name with a "_3x2" suffix. isNewStyle and typeOf scan the constants in declaration
 * order and compare the string exactly against each constant's list. typeOf returns the matching
 * constant, and falls back to TEMPLATE_A_1 when the ad is null, its type is empty, or nothing
 * matches. isNewStyle3x2 also requires the suffix. Each constant builds its own view through
 * newTemplateView, and only A3, B1 and B2 report that they need blur.
 */
package com.miui.zeus.mimo.sdk.ad.splash;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.splash.view.SplashTemplateA1View;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashTemplateA2View;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashTemplateA3View;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashTemplateB1View;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashTemplateB2View;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.SplashTemplateView;

import java.util.ArrayList;
import java.util.List;

public enum SplashAdTemplateType {
    /**
     * Accepts the base name and its _3x2 variant; each call builds a fresh list, so a caller that
     * changes the returned list does not affect later lookups.
     */
    TEMPLATE_A_1() {
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> typeList = new ArrayList<>();
            typeList.add("screenPictureA1");
            typeList.add("screenPictureA1" + "_3x2");
            return typeList;
        }

        @Override
        public SplashTemplateView newTemplateView(ViewGroup parent) {
            return SplashTemplateA1View.create(parent);
        }
    },
    TEMPLATE_A_2() {
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> typeList = new ArrayList<>();
            typeList.add("screenPictureA2");
            typeList.add("screenPictureA2" + "_3x2");
            return typeList;
        }

        @Override
        public SplashTemplateView newTemplateView(ViewGroup parent) {
            return SplashTemplateA2View.create(parent);
        }
    },

    TEMPLATE_A_3() {
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> typeList = new ArrayList<>();
            typeList.add("screenPictureA3");
            typeList.add("screenPictureA3" + "_3x2");
            return typeList;
        }

        @Override
        public SplashTemplateView newTemplateView(ViewGroup parent) {
            return SplashTemplateA3View.create(parent);
        }

        @Override
        public boolean isNeedBlur() {
            return true;
        }
    },

    TEMPLATE_B_1() {
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> typeList = new ArrayList<>();
            typeList.add("screenPictureB1");
            typeList.add("screenPictureB1" + "_3x2");
            return typeList;
        }

        @Override
        public SplashTemplateView newTemplateView(ViewGroup parent) {
            return SplashTemplateB1View.create(parent);
        }

        @Override
        public boolean isNeedBlur() {
            return true;
        }
    },

    TEMPLATE_B_2() {
        @Override
        public List<String> getSupportTemplateTypes() {
            List<String> typeList = new ArrayList<>();
            typeList.add("screenPictureB2");
            typeList.add("screenPictureB2" + "_3x2");
            return typeList;
        }

        @Override
        public SplashTemplateView newTemplateView(ViewGroup parent) {
            return SplashTemplateB2View.create(parent);
        }

        @Override
        public boolean isNeedBlur() {
            return true;
        }
    };

    /**
     * True only for an exact, case-sensitive match. For example, "screenPictureB1_3x2" matches
     * TEMPLATE_B_1, while "screenPictureB1_4x3" and "screenpictureb1" match no constant.
     */
    public static boolean isNewStyle(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return false;
        }

        String templateType = adInfo.getTemplateType();
        // TextUtils.isEmpty treats both null and zero-length strings as empty, so both return
        // before the scan.
        if (TextUtils.isEmpty(templateType)) {
            return false;
        }

        SplashAdTemplateType[] values = values();
        for (SplashAdTemplateType splashAdTemplateType : values) {
            for (String type : splashAdTemplateType.getSupportTemplateTypes()) {
                if (TextUtils.equals(type, templateType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The isEmpty guard also keeps endsWith away from a null type. "screenPictureA2_3x2" gives
     * true and "screenPictureA2" gives false. An unknown "foo_3x2" also gives false, because
     * isNewStyle rejects it first.
     */
    public static boolean isNewStyle3x2(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return false;
        }

        String templateType = adInfo.getTemplateType();
        if (TextUtils.isEmpty(templateType)) {
            return false;
        }

        return isNewStyle(adInfo) && templateType.endsWith("_3x2");
    }

    /**
     * Never returns null: any ad that isNewStyle rejects maps to TEMPLATE_A_1, so a caller cannot
     * tell a real A1 match from the fallback without also calling isNewStyle.
     */
    public static SplashAdTemplateType typeOf(BaseAdInfo adInfo) {
        if (adInfo == null) {
            return TEMPLATE_A_1;
        }

        String templateType = adInfo.getTemplateType();
        if (TextUtils.isEmpty(templateType)) {
            return TEMPLATE_A_1;
        }

        SplashAdTemplateType[] values = values();
        // No string appears in two constants' lists, so the first match found is the only one.
        for (SplashAdTemplateType splashAdTemplateType : values) {
            for (String type : splashAdTemplateType.getSupportTemplateTypes()) {
                if (TextUtils.equals(type, templateType)) {
                    return splashAdTemplateType;
                }
            }
        }

        return TEMPLATE_A_1;
    }

    /**
     * If two constants ever listed the same string, the earlier-declared one would win in typeOf.
     */
    public abstract List<String> getSupportTemplateTypes();

    /**
     * Each constant delegates to its own template view class's create factory, passing the given
     * parent.
     */
    public abstract SplashTemplateView newTemplateView(ViewGroup parent);

    /**
     * Default for A1 and A2; the other three constants override it to return true.
     */
    public boolean isNeedBlur() {
        return false;
    }
}
