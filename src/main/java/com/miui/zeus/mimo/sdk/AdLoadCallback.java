/*
 * Receives the outcome of an ad request: an error, or the loaded ads.
 */
package com.miui.zeus.mimo.sdk;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.List;

public interface AdLoadCallback {
    void onFailure(AdError adError);

    void onSuccess(List<BaseAdInfo> list);
}
