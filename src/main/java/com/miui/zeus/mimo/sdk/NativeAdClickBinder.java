/*
 * Wires an ad view for click and show tracking. bind attaches a click listener and a touch
 * delegate, then posts a ShowChecker on a main-looper handler; when it reports the ad shown, a
 * VIEW event is tracked and the listener told. A click counts only if the view carries a tag that
 * the touch delegate wrote with the current bindTime, it passes the click interval, and adInfo has
 * been set. An accepted click tracks CLICK, runs the action handler and notifies the listener.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;

public class NativeAdClickBinder {
    public static final String TAG = "NativeAdClickBinder";
    public static final String CLICK_AREA_TAG = "mimo_click_area_tag";
    /**
     * Minimum gap between accepted clicks, in milliseconds.
     */
    public static final long CLICK_INTERVAL_MS = 1000;
    /**
     * Prefix of the tag value the touch delegate writes; joined with bindTime it marks touches
     * made since the latest bind.
     */
    public static final String REAL_CLICK_PREFIX = "RealClick_";

    public BaseAdInfo adInfo;
    public CommonActionHandler<BaseAdInfo> actionHandler;
    public AdEventReporter<BaseAdInfo> eventReporter;
    public Handler handler;
    public long lastClickTime;
    public View adView;
    public NativeAd.NativeAdInteractionListener adListener;
    public ShowChecker showChecker;

    /**
     * Set by each bindClickArea call; a tag stamped under an earlier bindTime no longer matches in
     * onClick.
     */
    public long bindTime;

    /**
     * Reporter, action handler and main-looper handler are created once here and reused across
     * binds.
     */
    public NativeAdClickBinder() {
        Context context = AppContextHolder.getContext();
        eventReporter = new AdEventReporter<>(context, "mimosdk_adfeedback");
        actionHandler = new CommonActionHandler<>(context, eventReporter);
        handler = new Handler(Looper.getMainLooper());
    }

    public void bind(View adView, NativeAd.NativeAdInteractionListener adListener) {
        this.adView = adView;
        this.adListener = adListener;
        bindClickArea();
        // Removing the earlier check first keeps a repeated bind from leaving two checks queued on
        // the main handler.
        handler.removeCallbacks(showChecker);
        // Before reporting the show, the callback records the current top activity on the ad data.
        showChecker = new ShowChecker(handler, adView, new ShowChecker.ShowCallback() {
            @Override
            public void onAdShow() {
                if (adInfo != null) {
                    adInfo.setLaunchActivity(TopActivityTracker.getInstance().getTopActivity());
                }
                notifyShow();
            }
        });
        handler.post(showChecker);
    }

    private void bindClickArea() {
        if (adView == null) {
            return;
        }
        bindTime = System.currentTimeMillis();
        adView.requestFocus();
        adView.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                bounds.setEmpty();
                // The delegate has empty bounds, yet the view passes each touch event to it. It
                // only stamps the tag and returns false, so the view's normal touch and click
                // handling goes on.
                TouchDelegate touchDelegate = new TouchDelegate(bounds, adView) {
                    @Override
                    public boolean onTouchEvent(@NonNull MotionEvent event) {
                        writeClickArea(REAL_CLICK_PREFIX + bindTime);
                        return false;
                    }
                };
                adView.setTouchDelegate(touchDelegate);
            }
        });

        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore clicks repeated within the click interval.
                if (!acceptClick()) {
                    return;
                }
                if (adInfo == null) {
                    Logger.error(TAG, "no handle click, adInfo is null");
                    return;
                }
                String clickArea = readClickArea();
                // The tag must equal the prefix plus the current bindTime; a missing tag reads as
                // null and fails the check.
                if (!TextUtils.equals(clickArea, REAL_CLICK_PREFIX + bindTime)) {
                    return;
                }
                trackEvent(AdEvent.CLICK);
                actionHandler.performClick(adInfo);
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }
        });
    }

    /**
     * Stores the stamp under the resource id resolved for CLICK_AREA_TAG; without a view nothing
     * is stored.
     */
    private void writeClickArea(String area) {
        if (adView != null) {
            adView.setTag(ResourceUtils.getId(CLICK_AREA_TAG), area);
        }
    }

    /**
     * Returns the tag only when it is a String, otherwise null.
     */
    private String readClickArea() {
        if (adView == null) {
            return null;
        }
        Object object = adView.getTag(ResourceUtils.getId(CLICK_AREA_TAG));
        if (object instanceof String) {
            return (String) object;
        }
        return null;
    }

    /**
     * A rejected click does not move the window. After a click accepted at t, one at t+500 is
     * dropped and one at t+1200 is accepted. The first click always passes, since lastClickTime
     * starts at 0.
     */
    private boolean acceptClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = time;
            return true;
        }
        return false;
    }

    private void notifyShow() {
        trackEvent(AdEvent.VIEW);
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /**
     * Destroys the action handler and cancels a pending show check. The click listener and touch
     * delegate stay on the view.
     */
    public void release() {
        if (actionHandler != null) {
            actionHandler.destroy();
        }
        if (showChecker != null) {
            handler.removeCallbacks(showChecker);
        }
    }

    private void trackEvent(AdEvent event) {
        Logger.debug(TAG, "trackAdEvent ", event.name(), ",", event.value());
        eventReporter.trackEvent(event, adInfo);
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
