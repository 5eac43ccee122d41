/*
 * Maps an ad to the aspect ratio of its splash image; SplashTemplateBaseView.adjustSize uses
 * getRatio, 1.5 for 3:2 or about 1.778 for 16:9, to size the image.
 */
package com.miui.zeus.mimo.sdk.ad.splash;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

/**
 * Aspect ratio of a new style splash image: "_3x2" templates carry a 3:2 image, the others 16:9.
 */
public enum SplashResType {
    TYPE_16X9(16f / 9f),
    TYPE_3X2(3f / 2f);

    private final float ratio;

    SplashResType(float ratio) {
        this.ratio = ratio;
    }

    public static SplashResType typeOf(BaseAdInfo adInfo) {
        // Every ad that SplashAdTemplateType.isNewStyle3x2 rejects gets 16:9.
        return SplashAdTemplateType.isNewStyle3x2(adInfo) ? TYPE_3X2 : TYPE_16X9;
    }

    /**
     * Width divided by height.
     */
    public float getRatio() {
        return ratio;
    }
}
