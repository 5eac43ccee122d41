/*
 * Media shape choices for interstitials, one per supported width-to-height ratio.
 */
package com.miui.zeus.mimo.sdk.ad.interstitial;

/**
 * Aspect ratio of an interstitial's media (width x height); the template sizes its media
 * container by it.
 */
public enum InterstitialResType {
    TYPE_3X2,
    TYPE_9X16,
    TYPE_16X9
}
