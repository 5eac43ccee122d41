/*
 * Shows a template ad by loading its HTML into an H5TemplateView inside the caller's container,
 * and turns the page's events into reports, clicks and listener calls. showAd stores the ad,
 * container and listener, then on the UI thread clears the container, checks the template and adds
 * the view. A successful render reports VIEW and a load diagnosis; a failed one reports a render
 * failure. The InteractionCallback given to the view routes close, click and the permission,
 * introduction and privacy links back here. The links open WebViewActivity with the ad stored
 * under a generated id, and because every callback reads the fields showAd set, showAd must run
 * first.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public class TemplateAdView {
    public static final String TEMPLATE_AD_VIEW_TAG = "TemplateAdView";
    /**
     * Set by showAd and sent with both diagnosis events as the start time.
     */
    public long showTime;
    public ViewGroup container;
    public H5TemplateView templateView;
    public TemplateAd.TemplateAdInteractionListener adListener;
    public BaseAdInfo adInfo;
    /**
     * Created once per view with the feedback config name, and passed to actionHandler so both use
     * the same tracker.
     */
    public AdEventReporter<BaseAdInfo> eventTracker;
    public CommonActionHandler<BaseAdInfo> actionHandler;

    public TemplateAdView() {
        Context context = AppContextHolder.getContext();
        this.eventTracker = new AdEventReporter<>(context, "mimosdk_adfeedback");
        this.actionHandler = new CommonActionHandler<>(context, eventTracker);
    }

    public static String getTag() {
        return TEMPLATE_AD_VIEW_TAG;
    }


    /**
     * A new callback is built on each successful render; its methods read the current adInfo,
     * container and templateView fields, not copies taken at build time.
     */
    private InteractionCallback createInteractionCallback() {
        return new InteractionCallback() {
            @Override
            public void onClose() {
                // Removal is posted to the UI thread, while onAdDismissed below is called at once
                // on the calling thread, so the listener can hear of the dismissal before the view
                // is gone.
                AdExecutors.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(templateView);
                        // reportEvent reads templateView only for CLICK, so the CLOSE report that
                        // follows does not use the view just cleared.
                        templateView = null;
                        reportEvent(AdEvent.CLOSE);
                    }
                });

                if (adListener != null) {
                    adListener.onAdDismissed();
                }
            }

            @Override
            public void onClick(String event) {
                // The event string names the clicked area. If the handler says that area is not
                // clickable for this ad, the click is not handled, reported or passed to the
                // listener.
                ClickAreaType type = ClickAreaType.typeOf(event);
                if (!actionHandler.isClickable(adInfo, type)) {
                    return;
                }
                actionHandler.onAreaClick(adInfo, type);

                // CLICK reports also carry the template view's event info.
                reportEvent(AdEvent.CLICK);
                if (adListener != null) {
                    adListener.onAdClick();
                }
            }

            @Override
            public void onPermissionClick() {
                openWebPage(adInfo.getAppPermission());
            }

            @Override
            public void onIntroductionClick() {
                openWebPage(adInfo.getAppIntroduction());
            }

            @Override
            public boolean isAppInstalled(String packageName) {
                // An empty package name falls back to the ad's own package, so the page can ask
                // about the advertised app without naming it.
                packageName = StringUtils.isEmpty(packageName) ? adInfo.getPackageName() : packageName;
                return ApkInstaller.isAppInstalled(AppContextHolder.getContext(), packageName);
            }

            @Override
            public void onPrivacyClick() {
                openWebPage(adInfo.getAppPrivacy());
            }
        };
    }

    private void notifyViewCreated() {
        Logger.error(TEMPLATE_AD_VIEW_TAG, "notifyViewCreated");
        reportEvent(AdEvent.VIEW);
        // Logged as a LOAD diagnosis with showAd's start time; notifyRenderFailed logs the failing
        // counterpart, create_view_fail.
        AnalyticsTracker.trackAdDiagnosis(this.adInfo.getUpId(),
                this.adInfo,
                "LOAD",
                "load_success",
                this.showTime,
                "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    /**
     * Releases the action handler, then empties the container, which also detaches the template
     * view.
     */
    public void destroy() {
        Logger.debug(TEMPLATE_AD_VIEW_TAG, "destroy");
        if (actionHandler != null) {
            actionHandler.destroy();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    public void showAd(final BaseAdInfo baseAdInfo, ViewGroup container, TemplateAd.TemplateAdInteractionListener adInteractionListener) {
        Logger.debug(TEMPLATE_AD_VIEW_TAG, "showAd");
        // Recorded before the UI post, so the diagnosis times include the wait for the UI thread
        // as well as the rendering.
        this.showTime = System.currentTimeMillis();
        this.container = container;
        this.adInfo = baseAdInfo;
        this.adInfo.setLaunchActivity(TopActivityTracker.getInstance().getTopActivity());
        this.adListener = adInteractionListener;
        AdExecutors.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The container is cleared before any check, so after a failed render it is
                    // left empty rather than still showing an older ad.
                    TemplateAdView.this.container.removeAllViews();
                    templateView = new H5TemplateView(AppContextHolder.getContext());
                    if (baseAdInfo == null) {
                        Logger.error(getTag(), "baseAdInfo为空");
                        notifyRenderFailed(MimoAdError.ERROR_3008);
                        return;
                    }
                    // A missing HTML template is reported with ERROR_3008, the same code as a
                    // missing ad.
                    if (TextUtils.isEmpty(baseAdInfo.getH5Template())) {
                        Logger.error(getTag(), "baseAdInfo.sdkAdDetail.h5Template信息为空");
                        notifyRenderFailed(MimoAdError.ERROR_3008);
                        return;
                    }
                    templateView.setInteractionCallback(createInteractionCallback());
                    templateView.loadHtml(baseAdInfo.getH5Template());
                    TemplateAdView.this.container.addView(templateView);
                    // VIEW is reported in the same UI-thread step as loadHtml and addView; nothing
                    // waits on the page.
                    notifyViewCreated();
                } catch (Exception e) {
                    Logger.error(getTag(), "showAd exception:", e);
                    if (adListener != null) {
                        adListener.onAdRenderFailed(MimoAdError.ERROR_3001.ERROR_CODE, MimoAdError.ERROR_3001.ERROR_MSG);
                    }
                }
            }
        });
    }

    private void notifyRenderFailed(MimoAdError error) {
        Logger.error(TEMPLATE_AD_VIEW_TAG, "notifyLoadFailed "
                + "error.code=" + error.ERROR_CODE
                + ","
                + "error.msg=" + error.ERROR_MSG);
        AnalyticsTracker.trackAdDiagnosis(this.adInfo.getUpId(),
                this.adInfo,
                "LOAD",
                "create_view_fail",
                this.showTime,
                "createViewFailed");
        if (adListener != null) {
            adListener.onAdRenderFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    private void reportEvent(AdEvent eventType) {
        // With no tracker, events are silently dropped.
        if (eventTracker == null) {
            return;
        }

        if (eventType == AdEvent.CLICK) {
            eventTracker.trackEvent(eventType, adInfo, templateView.getViewEventInfo());
        } else {
            eventTracker.trackEvent(eventType, adInfo);
        }
    }


    /**
     * Opens the link only when the URL is non-empty and the container's activity exists and is not
     * destroyed; otherwise it does nothing, and any exception is only logged.
     */
    private void openWebPage(String url) {
        try {
            if (!TextUtils.isEmpty(url) && container != null) {
                Activity activity = ActivityUtils.getActivity(container);
                if (activity != null && !ActivityUtils.isDestroyed(activity)) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    String identifyId = IdGenerator.generateId();
                    // Only the generated id goes into the intent, as identify_id, together with
                    // the URL and the feedback config name that eventTracker also uses.
                    AdInfoStore.put(identifyId, adInfo);
                    intent.putExtra("identify_id", identifyId);
                    intent.putExtra("load_url", url);
                    intent.putExtra("config", "mimosdk_adfeedback");
                    activity.startActivity(intent);
                    Logger.info(TEMPLATE_AD_VIEW_TAG, "startWebActivity");
                }
            }
        } catch (Exception e) {
            Logger.error(TEMPLATE_AD_VIEW_TAG, "showWebActivity", e);
        }
    }

    /**
     * Implemented here only by createInteractionCallback, and handed to the template view through
     * setInteractionCallback.
     */
    public interface InteractionCallback {
        void onClose();

        void onClick(String event);

        void onPermissionClick();

        void onIntroductionClick();

        boolean isAppInstalled(String pkgName);

        void onPrivacyClick();

    }
}
