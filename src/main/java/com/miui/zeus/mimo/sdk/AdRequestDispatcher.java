/*
 * Limits how many ad fetches run at once and answers each one through its callback. enqueue starts
 * a request on the background pool while fewer than MAX_ACTIVE_REQUESTS are running and otherwise
 * queues it. When a request finishes, its slot is freed and the oldest queued request starts. Each
 * fetch becomes either an AdError or a list of ad infos carrying the response's refresh and
 * carousel settings, and the callback gets at most one answer, on the pool thread. Both deques are
 * shared state guarded by the instance lock.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.json.JSONObject;

public class AdRequestDispatcher {
    public static final String DISPATCHER_TAG = "AdRequestDispatcher";
    public static final String REFRESH_INTERVAL_KEY = "refreshInterval";
    public static final String CAROUSEL_LIMIT_KEY = "carouselLimit";
    public static final int WRONG_REQUEST_TYPE_CODE = 300255;
    public static final int REQUEST_FAILED_ERROR_CODE = 2002;
    /**
     * Compared against runningRequests' size: with 20 running, a 21st enqueue waits in
     * pendingRequests until one of them finishes.
     */
    public final int MAX_ACTIVE_REQUESTS = 20;
    /**
     * add appends at the tail and poll takes from the head, so waiting requests start in the order
     * they arrived.
     */
    public final Deque<AdRequestParams> pendingRequests = new ArrayDeque<>();
    /**
     * A request stays here from the moment it is started until its finally step removes it; its
     * size is what enqueue checks against the limit.
     */
    public final Deque<AdRequestParams> runningRequests = new ArrayDeque<>();
    private static final AdRequestDispatcher INSTANCE = new AdRequestDispatcher();

    /** The one dispatcher, so the limit holds across all loaders. */
    public static AdRequestDispatcher getInstance() {
        return INSTANCE;
    }

    public static String getTag() {
        return DISPATCHER_TAG;
    }

    /**
     * Posts the fetch and returns at once, so the caller never waits on the network and the
     * callback runs on a pool thread rather than the caller's.
     */
    private void executeRequest(final AdRequestParams request) {
        final AdLoadCallback loadCallback = request.loadCallback;
        ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
            public void run() {
                // Set once the callback has its answer, so an exception it throws is not also
                // reported as a failure.
                boolean answered = false;
                try {
                    AdResponse2<AdResponse> response =
                            ApiConfig.getFetchAdsRequest().request(AppContextHolder.getContext(), request);
                    // Failure covers three cases: no response at all, an unsuccessful response, or
                    // a result whose own success flag is false.
                    if (response == null || !response.isSuccessful() || !response.getResult().isSuccess()) {
                        AdError adError = new AdError();
                        if (response != null) {
                            // When there is no result, or its code is 0, the value of the error
                            // kind is used as the error code.
                            if (response.getResult() == null || response.getResult().getCode() == 0) {
                                adError.setErrorCode(response.getError().value());
                                Logger.error(getTag(), "request error errorCode="+ adError.getErrorCode());
                            } else {
                                int retCode = response.getResult().getCode();
                                String msg = response.getResult().getMessage();
                                // Example: a native request (type "1") rejected with
                                // WRONG_REQUEST_TYPE_CODE reaches the callback as
                                // REQUEST_FAILED_ERROR_CODE, with the native-type message naming
                                // its upId.
                                if (retCode == WRONG_REQUEST_TYPE_CODE) {
                                    adError.setErrorCode(REQUEST_FAILED_ERROR_CODE);
                                    adError.setErrorMessage(buildErrorMessage(request.upId, request.unionSdkRequestType));
                                } else {
                                    adError.setErrorCode(retCode);
                                    adError.setErrorMessage(msg);
                                }
                                Logger.error(getTag(), "request error errorCode="+ retCode);
                            }
                        } else {
                            // With no response, the AdError keeps whatever code its no-argument
                            // constructor gave it.
                            Logger.error(getTag(), "request error errorCode="+ adError.getErrorCode());
                        }
                        if (loadCallback != null) {
                            answered = true;
                            loadCallback.onFailure(adError);
                        }
                    } else {
                        List<BaseAdInfo> baseAdInfoList = parseResponse(response.getResult());
                        if (loadCallback != null) {
                            answered = true;
                            loadCallback.onSuccess(baseAdInfoList);
                        }
                    }
                } catch (Exception e) {
                    if (loadCallback != null && !answered) {
                        // Any other exception is reported to the callback as code -2.
                        loadCallback.onFailure(new AdError(-2, "Dispatcher request exception"));
                    }
                    Logger.error(getTag(), "execute exception:", e);
                } finally {
                    // Runs after success, failure and exception alike, so a request that throws
                    // still frees its slot and lets a waiting one start.
                    removeAndDispatchNext(request);
                }
            }
        });
    }

    /**
     * Shares the instance lock with enqueue, so removing the finished request and promoting the
     * next one cannot interleave with another caller's size check. The promoted request counts as
     * running before its fetch is posted.
     */
    private synchronized void removeAndDispatchNext(AdRequestParams finished) {
        runningRequests.remove(finished);
        if (pendingRequests.size() > 0) {
            AdRequestParams nextRequest = pendingRequests.poll();
            runningRequests.add(nextRequest);
            executeRequest(nextRequest);
        }
    }

    /**
     * The size check and the add happen under one lock, so concurrent callers cannot push the
     * running count past the limit.
     */
    public synchronized void enqueue(AdRequestParams request) {
        if (runningRequests.size() < MAX_ACTIVE_REQUESTS) {
            runningRequests.add(request);
            executeRequest(request);
        } else {
            pendingRequests.add(request);
        }
    }

    /**
     * Returns an empty list for a missing or unsuccessful result. Otherwise the server order is
     * kept, and only an entry whose processing throws is dropped, so one bad entry does not lose
     * the others.
     */
    private List<BaseAdInfo> parseResponse(AdResponse response) {
        List<BaseAdInfo> baseAdInfoList = new ArrayList<>();
        if (response == null || !response.isSuccess()) {
            return baseAdInfoList;
        }
        List<BaseAdInfo> adInfos = response.getAdInfos();
        JSONObject sdkAdControl = response.getAdSdkControl();
        for (int i = 0; i < adInfos.size(); i++) {
            try {
                BaseAdInfo baseAdInfo = adInfos.get(i);
                addAdSdkInfo(sdkAdControl, baseAdInfo);
                baseAdInfoList.add(baseAdInfo);
            } catch (Exception e) {
                Logger.error(DISPATCHER_TAG, "parseResponse Exception e:", e);
            }

        }
        return baseAdInfoList;
    }


    /**
     * Copies the response-wide control values onto each ad. optLong and optInt give 0 for a
     * missing or non-numeric key, so without refreshInterval in the control object every ad gets
     * 0.
     */
    private void addAdSdkInfo(JSONObject sdkAdControl, BaseAdInfo baseAdInfo) {
        if (sdkAdControl == null || baseAdInfo == null) {
            return;
        }
        try {
            long refreshInterval = sdkAdControl.optLong(REFRESH_INTERVAL_KEY);
            int carouselLimit = sdkAdControl.optInt(CAROUSEL_LIMIT_KEY);
            baseAdInfo.setRefreshInterval(refreshInterval);
            baseAdInfo.setCirculationMaxTime(carouselLimit);
        } catch (Exception e) {
            Logger.error(DISPATCHER_TAG, "addAdSdkInfo e : ", e);
        }
    }

    /**
     * Picks the text by request type: "0" names a template ad, "1" a native ad, and any other
     * value, including null, gets the generic message.
     */
    private String buildErrorMessage(String upId, String unionSdkRequestType) {
        if (TextUtils.equals(unionSdkRequestType, String.valueOf(0))) {
            return "Currently used upId: " + upId + " not a template type ad, please use the correct access method";
        } else if (TextUtils.equals(unionSdkRequestType, String.valueOf(1))) {
            return "Currently used upId: " + upId + " not a native type ad, please use the correct access method";
        }
        return "Please use the correct access method";
    }
}
