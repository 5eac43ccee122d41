/*
 * Loads one native ad for a slot id and hands it to the caller's listener. loadAd checks the SDK's
 * init state, builds a one-ad request of type "1" and queues it with the shared dispatcher. The
 * dispatcher's callbacks are reposted to the UI thread, where the first ad is set on the click
 * binder, wrapped and delivered. Every failure goes through notifyLoadFailed, which logs it and
 * passes code and message on. bindInteraction and release work on the same click binder the loaded
 * ad was set on.
 */
package com.miui.zeus.mimo.sdk;

import android.view.View;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.xiaomi.ad.mediation.mimo.MediationFeedAdLoadListener;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class NativeAdLoader {
    public static final String NATIVE_AD_LOADER_TAG = "NativeAdLoader";

    /**
     * Replaced on each loadAd call, and the callbacks read this field when they fire, so answers
     * to an earlier load still in flight go to the newest listener.
     */
    public NativeAd.NativeAdLoadListener loadListener;

    public NativeAdClickBinder clickBinder;

    /**
     * The click binder exists only after a successful init; a loader made before that gets it in
     * loadAd. bindInteraction and release use the same check, and loadAd's success path is reached
     * only after it passes.
     */
    public NativeAdLoader() {
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            clickBinder = new NativeAdClickBinder();
        }
    }

    public void bindInteraction(View adContainer, NativeAd.NativeAdInteractionListener listener) {
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            clickBinder.bind(adContainer, listener);
        }
    }

    public void loadAd(final String upId, NativeAd.NativeAdLoadListener listener) {
        // Stored before the init checks so that the init failures below also reach this listener.
        loadListener = listener;
        // Not-initialized is checked before init-failed: a call before init reports ERROR_1001,
        // and a failed init reports ERROR_1002.
        if (!MimoSdk.isHasInit()) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_1001));
            return;
        }
        if (!MimoSdk.isInitSuccess()) {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_1002));
            return;
        }
        if (clickBinder == null) {
            clickBinder = new NativeAdClickBinder();
        }
        AdRequestParams param = new AdRequestParams();
        param.adCount = 1;
        param.upId = upId;
        // Type "1" marks a native request; the dispatcher uses it to word its message when the
        // server rejects the request type.
        param.unionSdkRequestType = String.valueOf(1);
        param.loadCallback = new AdLoadCallback() {
            @Override
            public void onFailure(final AdError error) {
                // The dispatcher calls back on a pool thread; reposting keeps listener calls and
                // the binder update on the UI thread.
                AdExecutors.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoadFailed(error);
                    }
                });
            }

            @Override
            public void onSuccess(final List<BaseAdInfo> adInfos) {
                AdExecutors.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleAdList(adInfos);
                    }
                });
            }
        };
        AdRequestDispatcher.getInstance().enqueue(param);
    }


    /**
     * Only the first ad is used, even if more arrive. A null or empty list, or a null first entry,
     * reports ERROR_2001.
     */
    private void handleAdList(List<BaseAdInfo> adInfos) {
        if (adInfos != null && adInfos.size() > 0) {
            BaseAdInfo baseAdInfo = adInfos.get(0);
            if (baseAdInfo == null) {
                notifyLoadFailed(new AdError(MimoAdError.ERROR_2001));
                return;
            }
            // Runs before the success callback, so the weights are already on the listener when it
            // receives the ad.
            passDspWeight(baseAdInfo);
            clickBinder.setAdInfo(baseAdInfo);
            NativeAdDataWrapper nativeAdDataWrapper = new NativeAdDataWrapper();
            nativeAdDataWrapper.setAdInfo(baseAdInfo);
            if (loadListener != null) {
                loadListener.onAdLoadSuccess(nativeAdDataWrapper);
            }
        } else {
            notifyLoadFailed(new AdError(MimoAdError.ERROR_2001));
        }
    }

    private void passDspWeight(BaseAdInfo baseAdInfo) {
        JSONArray jsonArray = baseAdInfo.getDspWeight();
        if (jsonArray == null) {
            Logger.debug(NATIVE_AD_LOADER_TAG, "callBackDataToMediation:  jsonArray is null");
            return;
        }
        try {
            // The listener is matched by a substring of its class name, so only such a listener
            // gets the weights. Any reflection failure is only logged, and the load still
            // succeeds.
            if (loadListener.getClass().toString().contains("MiMoAdFeedAdapter")) {
                Method setDspWeight = MediationFeedAdLoadListener.class.getMethod("setDspWeight", JSONArray.class);
                setDspWeight.setAccessible(true);
                setDspWeight.invoke(loadListener, jsonArray);
            }
        } catch (Exception e) {
            Logger.debug(NATIVE_AD_LOADER_TAG, "callBackDataToMediation:", e);
        }
    }


    private void notifyLoadFailed(AdError error) {
        Logger.error(NATIVE_AD_LOADER_TAG, "notifyLoadFailed"
                + "errorCode=" + error.getErrorCode()
                + ","
                + "errorMsg=" + error.getErrorMessage());
        if (loadListener != null) {
            loadListener.onAdLoadFailed(error.getErrorCode(), error.getErrorMessage());
        }
    }

    public void release() {
        if (MimoSdk.isHasInit() && MimoSdk.isInitSuccess()) {
            if (clickBinder != null) {
                clickBinder.release();
            }
        }
    }
}
