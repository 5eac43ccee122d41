/*
 * Loads one HTML template ad for an ad unit and later shows it in a container. load checks SDK
 * initialization and queues a one-ad request with AdRequestDispatcher. On success it keeps the
 * first ad, if that ad carries an H5 template, before telling the load listener. show repeats the
 * init checks, requires that ad and hands it to the TemplateAdView controller; destroy tears the
 * controller down. Failures are reported to the listeners as an error code and message.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.xiaomi.ad.mediation.mimo.MediationTemplateAdLoadListener;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class TemplateAdLoader {
    public static final String TAG = "TemplateAdLoader";
    public TemplateAdView controller;
    public TemplateAd.TemplateAdLoadListener loadListener;
    public TemplateAd.TemplateAdInteractionListener interactionListener;
    public BaseAdInfo adInfo;

    /**
     * The view controller is created only if the SDK has already initialized successfully;
     * otherwise load creates it once the SDK has.
     */
    public TemplateAdLoader() {
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            controller = new TemplateAdView();
        }
    }

    public static String getTag() {
        return TAG;
    }

    private void handleAdRequestSuccess(BaseAdInfo baseAdInfo) {
        Logger.info(TAG, "handleAdRequestSuccess");
        // The stored ad is what show later renders; a new successful load replaces it.
        this.adInfo = baseAdInfo;
        if (loadListener != null) {
            loadListener.onAdLoaded();
        }
    }

    public void load(String adUnitId, TemplateAd.TemplateAdLoadListener loadListener) {
        Logger.info(TAG, "load");
        // Stored before the checks so that notifyLoadFailed can report init failures to this
        // listener.
        this.loadListener = loadListener;
        // Not-initialized is checked before init-failed, so an SDK that was never initialized
        // reports 1001 rather than 1002.
        if (!MimoSdk.isHasInit()) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_1001));
            return;
        }
        if (!MimoSdk.isInitSuccess()) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_1002));
            return;
        }
        // Covers a loader that was built before the SDK finished initializing.
        if (controller == null) {
            controller = new TemplateAdView();
        }
        AdRequestParams adRequestParams = new AdRequestParams();
        adRequestParams.adCount = 1;
        adRequestParams.upId = adUnitId;
        adRequestParams.unionSdkRequestType = String.valueOf(0);
        adRequestParams.loadCallback = new AdLoadCallback() {
            @Override
            public void onFailure(AdError adError) {
                Logger.warn(TAG, "loadAndShow onFailure errorCode=" + adError.getErrorCode());
                notifyLoadFailed(adError);
            }

            @Override
            public void onSuccess(List<BaseAdInfo> list) {
                if (list == null || list.size() <= 0) {
                    notifyLoadFailed(new AdError(MimoAdError.ERROR_2001)); // 广告数据不存在
                    return;
                }
                // Only the first ad is used, even if more arrive.
                BaseAdInfo baseAdInfo = list.get(0);
                if (baseAdInfo == null) {
                    notifyLoadFailed(new AdError(MimoAdError.ERROR_2001)); // 广告数据不存在
                    return;
                }
                // 检查是否为h5广告
                if (TextUtils.isEmpty(baseAdInfo.getH5Template())) {
                    Logger.warn(TAG, "baseAdInfo.sdkAdDetail.h5Template信息为空");
                    notifyLoadFailed(new AdError(MimoAdError.ERROR_3008));
                    return;
                }
                Logger.info(TAG, "onLoad() onSuccess()");
                // Runs before onAdLoaded so the adapter already holds the bidding data when it
                // hears of the load.
                passDspWeight(baseAdInfo);// 把竞价信息回传给 adapter
                handleAdRequestSuccess(baseAdInfo);
            }
        };
        AdRequestDispatcher.getInstance().enqueue(adRequestParams);
    }

    /**
     * 设置竞价信息
     */
    private void passDspWeight(BaseAdInfo adInfo) {
        if (adInfo.getDspWeight() == null) {
            Logger.info(TAG, "callBackDataToMediation:  jsonArray is null");
            return;
        }
        try {
            // Only a listener whose class name contains this text gets the weights. The method is
            // looked up on MediationTemplateAdLoadListener, so invoke fails for a listener that
            // does not implement it. That failure, like a null listener here, is caught and
            // logged.
            if (loadListener.getClass().toString().contains("MiMoAdTemplateAdapter")) {
                Method method = MediationTemplateAdLoadListener.class.getMethod("setDspWeight", JSONArray.class);
                method.setAccessible(true);
                method.invoke(loadListener, adInfo.getDspWeight());
            }
        } catch (Exception e) {
            Logger.info(TAG, "callBackDataToMediation:", e);
        }
    }

    public void show(ViewGroup adViewContainer, TemplateAd.TemplateAdInteractionListener listener) {
        Logger.info(TAG, "show");
        if (!MimoSdk.isHasInit()) {
            if (listener != null) {
                listener.onAdRenderFailed(MimoAdError.ERROR_1001.ERROR_CODE,
                        MimoAdError.ERROR_1001.ERROR_MSG);
            }
            return;
        }
        if (!MimoSdk.isInitSuccess()) {
            if (listener != null) {
                listener.onAdRenderFailed(MimoAdError.ERROR_1002.ERROR_CODE,
                        MimoAdError.ERROR_1002.ERROR_MSG);
            }
            return;
        }
        // adInfo is set only by a successful load, and load creates the controller first, so the
        // call below has a controller.
        if (adInfo == null) {
            if (listener != null) {
                listener.onAdRenderFailed(MimoAdError.ERROR_2003.ERROR_CODE,
                        MimoAdError.ERROR_2003.ERROR_MSG);
            }
            return;
        }
        // Kept alongside the call, though the controller is also given the listener directly.
        interactionListener = listener;
        controller.showAd(adInfo, adViewContainer, listener);
    }

    public void destroy() {
        // Does nothing unless the SDK is initialized, and even then adInfo and loadListener are
        // not cleared.
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            Logger.info(TAG, "destroy");
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    private void notifyLoadFailed(AdError adError) {
        Logger.warn(TAG, "notifyLoadFailed error.code=" + adError.getErrorCode() + ",error.msg=" + adError.getErrorMessage());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage());
        }
    }
}
