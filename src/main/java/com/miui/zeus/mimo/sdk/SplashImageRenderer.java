/*
 * Shows an image splash ad inside a caller's container and reports its life cycle to a
 * SplashAdListener. show inflates a template, fills its views from the ad info and wires click
 * handlers. It then starts a skip countdown and a guard timer and fades the container in. Clicks,
 * the skip view and the guard timer all lead to notifyAdViewDismiss, which sets the dismissed flag
 * so the fade-out and onAdDismissed happen once. Events go to an AdEventReporter and clicks to a
 * CommonActionHandler, both built from the application context, and destroy releases the handler,
 * views, animator and both timers.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

/**
 * Renders an image splash ad into the given container.
 */
public class SplashImageRenderer implements SplashAdRenderer {
    private static final String TAG = "SplashImageRenderer";
    /**
     * With these ratios the guard delay is twenty times the fade duration.
     */
    private static final int FADE_DURATION = AppConstants.BASE_DURATION / 4;
    private static final int GUARD_DELAY = AppConstants.BASE_DURATION * 5;
    private EventRecordRelativeLayout rootLayout;
    /**
     * The value is only displayed; reaching zero dismisses nothing, since only the guard timer or
     * a tap does.
     */
    private int countDown = 5;
    private RepeatTimer countDownTimer = new RepeatTimer();
    private SplashAd.SplashAdListener listener;
    private BaseAdInfo adInfo;
    private long showTime;
    private CommonActionHandler<BaseAdInfo> actionHandler;
    private AdEventReporter<BaseAdInfo> eventReporter;
    private ViewGroup container;
    private ScaleInAnimator animator;
    /**
     * Set on the first dismissal and never reset, not even by a later show; both the click
     * listeners and notifyAdViewDismiss check it.
     */
    private boolean dismissed;

    public SplashImageRenderer() {
        Context context = AppContextHolder.getContext();
        // One reporter is shared by this class's event tracking and by the action handler.
        eventReporter = new AdEventReporter<>(context, "mimosdk_adfeedback");
        actionHandler = new CommonActionHandler<>(context, eventReporter);
    }

    /*
     Dismisses the splash if it is still shown once the guard delay has passed
     */
    private Runnable guardRunnable = new TrackTask(TAG, "Splash time guard exception:") {
        @Override
        public void execute() throws Exception {
            notifyAdViewDismiss();
        }
    };

    private void startGuardTimer() {
        // Posted on the main handler; cancelGuardTimer removes it through the same runnable
        // instance.
        AppContextHolder.getMainHandler().postDelayed(guardRunnable, GUARD_DELAY);
    }

    private void cancelGuardTimer() {
        AppContextHolder.getMainHandler().removeCallbacks(guardRunnable);
    }

    /**
     * Fades the container from opaque to transparent. Only when the animation ends are its views
     * removed, the container hidden and the countdown stopped. The guard is cancelled first, so it
     * no longer fires after a tap or a skip.
     */
    private void dismissSplash() {
        Logger.debug(TAG, "dismissSplash");
        // Canceled timer
        cancelGuardTimer();
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(FADE_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
                countDownTimer.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        container.startAnimation(animation);
    }

    private int getLayoutId() {
        return ResourceUtils.getLayoutId("mimo_splash_view_ad_template_horizontal");
    }

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickAreaType clickAreaType = ViewUtils.getClickAreaType(v);
                // A tap on a view whose area type the handler rejects, or after the dismiss, does
                // nothing: no tracking and no dismiss.
                if (dismissed || !actionHandler.isClickable(adInfo, clickAreaType)) {
                    return;
                }
                Logger.debug(TAG, "onClick");
                // The click is tracked before the handler acts on it.
                trackAdEvent(AdEvent.CLICK);
                actionHandler.onAreaClick(adInfo, clickAreaType);
                notifyAdClicked();
            }
        };
    }

    private void notifyAdClicked() {
        Logger.debug(TAG, "notifyAdClicked");
        // The listener hears about the click before the dismissal that follows it.
        if (listener != null) {
            listener.onAdClick();
        }
        notifyAdViewDismiss();
    }

    private void notifyAdViewDismiss() {
        Logger.debug(TAG, "notifyAdViewDismiss");
        // Taps during the fade-out find the splash already dismissed.
        if (dismissed) {
            return;
        }
        dismissed = true;
        dismissSplash();
        if (listener != null) {
            listener.onAdDismissed();
        }
    }

    private void notifyCreateViewSuccess() {
        Logger.debug(TAG, "notifyCreateViewSuccess");
        // The diagnosis records the load with showTime, which was set when rendering began in
        // show.
        AnalyticsTracker.trackAdDiagnosis(adInfo.getUpId(),
                adInfo, "LOAD", "load_success", showTime, "");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    private void showSplash(View view) {
        Logger.debug(TAG, "showSplash");
        // The guard timer starts together with the fade-in, so it counts from when the splash
        // becomes visible.
        startGuardTimer();
        container.setVisibility(View.VISIBLE);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(FADE_DURATION);
        view.startAnimation(animation);
    }

    @Override
    public void show(BaseAdInfo baseAdInfo, final ViewGroup container, SplashAd.SplashAdListener listener) {
        try {
            Logger.debug(TAG, "showAd");
            // The listener is stored first, so the failures below reach this caller.
            this.listener = listener;
            // Both checks run before adInfo is assigned, so notifyLoadFailed records a diagnosis
            // here only if an earlier show left an adInfo behind.
            boolean adInfoNull = baseAdInfo == null;
            boolean containerNull = container == null;
            if (adInfoNull || containerNull) {
                Logger.error(TAG, "adinfo is null = " + adInfoNull + ", container is null = " + containerNull);
                notifyLoadFailed(MimoAdError.ERROR_3001);
                return;
            }
            final String imgLocalPath = baseAdInfo.getImgLocalPath();
            // The image must already be on disk; Glide loads it from this local path below.
            if (TextUtils.isEmpty(imgLocalPath)) {
                notifyLoadFailed(MimoAdError.ERROR_3000);
                return;
            }
            showTime = System.currentTimeMillis();
            adInfo = baseAdInfo;
            // Records the topmost activity at show time on the ad info.
            adInfo.setLaunchActivity(TopActivityTracker.getInstance().getTopActivity());
            this.container = container;
            int layoutId = getLayoutId();
            // The template root must be an EventRecordRelativeLayout, because click tracking reads
            // position info from it.
            rootLayout = (EventRecordRelativeLayout) ViewUtils.inflateView(container.getContext(), layoutId);
            this.container.addView(rootLayout);
            // Each lookup passes a click area type, which the click listener later gets back from
            // the view through getClickAreaType.
            final ImageView iv = ViewUtils.findClickableView(rootLayout, ResourceUtils.getId("mimo_splash_background"),
                    ClickAreaType.TYPE_PICTURE);
            final TextView tvDsp = ViewUtils.findClickableView(rootLayout,
                    ResourceUtils.getId("mimo_splash_dsp"), ClickAreaType.TYPE_ADMARK);
            final TextView tvBrand = ViewUtils.findClickableView(rootLayout,
                    ResourceUtils.getId("mimo_splash_brand"), ClickAreaType.TYPE_BRAND);
            final TextView tvSummary = ViewUtils.findClickableView(rootLayout,
                    ResourceUtils.getId("mimo_splash_summary"), ClickAreaType.TYPE_SUMMARY);
            final ViewGroup clickableLayout = ViewUtils.findClickableView(rootLayout,
                    ResourceUtils.getId("mimo_splash_banner_layout"), ClickAreaType.TYPE_OTHER);
            final TextView tvButton = ViewUtils.findClickableView(rootLayout,
                    ResourceUtils.getId("mimo_splash_download_btn"), ClickAreaType.TYPE_BUTTON);
            MimoTemplateSixElementsView sixElementView = ViewUtils.findView(rootLayout,
                    ResourceUtils.getId("mimo_splash_six_elements"));
            final SplashSkipCountDownView countDownView = ViewUtils.findClickableView(rootLayout,
                    ResourceUtils.getId("mimo_splash_skip_count_down"), ClickAreaType.TYPE_COUNTDOWN);
            // A view missing from the template is skipped on its own instead of failing the
            // render.
            if (iv != null) {
                Glide.with(this.container.getContext()).load(imgLocalPath).into(iv);
            }
            if (tvDsp != null) {
                tvDsp.setText(adInfo.getAdMarkSpannable());
            }
            if (tvBrand != null) {
                tvBrand.setText(adInfo.getTemplateAppName());
            }
            if (tvSummary != null) {
                tvSummary.setText(adInfo.getSummary());
            }
            if (tvButton != null) {
                tvButton.setText(adInfo.getButtonName());
                startButtonAnimation(tvButton);
            }
            if (countDownView != null) {
                countDownView.setCountDown(String.valueOf(countDown));
            }
            if (sixElementView != null) {
                // ARGB colour: white at alpha 0x4D, about 30% opacity.
                sixElementView.setTextColor(Color.parseColor("#4DFFFFFF"));
                sixElementView.setElements(
                        null,
                        adInfo.getAppDeveloper(),
                        adInfo.getAppVersion(),
                        adInfo.getAppPrivacy(),
                        adInfo.getAppPermission(),
                        adInfo.getAppIntroduction(), true);
                // The elements row is filled either way but hidden unless the ad asks for app
                // elements.
                sixElementView.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                sixElementView.setOnItemClickListener(new MimoTemplateSixElementsView.ItemClickListener() {
                    @Override
                    public void onPrivacyClick(View view, String url) {
                        startWebActivity(url);
                    }

                    @Override
                    public void onPermissionClick(View view, String url) {
                        startWebActivity(url);
                    }

                    @Override
                    public void onIntroductionClick(View view, String url) {
                        startWebActivity(url);
                    }
                });
            }
            // Each view gets its own listener instance; they share state only through the fields.
            bindClick(iv, createClickListener());
            bindClick(tvDsp, createClickListener());
            bindClick(tvBrand, createClickListener());
            bindClick(tvSummary, createClickListener());
            bindClick(clickableLayout, createClickListener());
            bindClick(tvButton, createClickListener());
            // The skip view bypasses the clickability check and the onAdClick callback: it tracks
            // CLOSE and dismisses.
            bindClick(countDownView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAdEvent(AdEvent.CLOSE);
                    notifyAdViewDismiss();
                }
            });
            // Each tick shows countDown and then decrements it, and a value below zero is clamped
            // back to 0. Starting from 5, with 5 already shown above, the view reads 5, 4, 3, 2,
            // 1, 0 and then stays at 0.
            countDownTimer.schedule(1000L, 1000L, new Runnable() {
                @Override
                public void run() {
                    if (countDown <= 0) {
                        countDown = 0;
                    }
                    if (countDownView != null) {
                        countDownView.setCountDown(String.valueOf(countDown));
                    }
                    countDown--;
                }
            });
            showSplash(this.container);
            // VIEW is tracked and onAdShow fired only after every step above has succeeded.
            trackAdEvent(AdEvent.VIEW);
            notifyCreateViewSuccess();
        } catch (Exception e) {
            Logger.error(TAG, "showAd Exception:", e);
            // An exception late in show can come after views were added; the caller then gets both
            // onAdLoadFailed and onAdRenderFailed.
            notifyLoadFailed(MimoAdError.ERROR_3001);
            if (this.listener != null) {
                this.listener.onAdRenderFailed();
            }
        }
    }

    private void bindClick(View view, View.OnClickListener onClickListener) {
        if (view != null) {
            view.setOnClickListener(onClickListener);
        }
    }

    /**
     * CLICK reads rootLayout, so it can be tracked only after show has inflated the template;
     * other events use the ad info alone.
     */
    private void trackAdEvent(AdEvent adEvent) {
        Logger.debug(TAG, "trackAdEvent ", adEvent.name(), ",", adEvent.value());
        if (adEvent == AdEvent.CLICK) {
            // fill click position info
            eventReporter.trackEvent(adEvent, adInfo, rootLayout.getViewEventInfo());
        } else {
            eventReporter.trackEvent(adEvent, adInfo);
        }
    }

    // The callback failed to load ad data
    private void notifyLoadFailed(MimoAdError error) {
        Logger.error(TAG, "notifyLoadFailed error.code=" + error.ERROR_CODE + ",error.msg=" + error.ERROR_MSG);
        // The diagnosis is skipped when no ad info has been stored yet.
        if (adInfo != null) {
            AnalyticsTracker.trackAdDiagnosis(adInfo.getUpId(),
                    adInfo, "LOAD", "create_view_fail", showTime,
                    "createViewFailed");
        }
        if (listener != null) {
            listener.onAdLoadFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    @Override
    public void destroy() {
        if (actionHandler != null) {
            actionHandler.destroy();
        }
        if (container != null) {
            container.removeAllViews();
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        cancelGuardTimer();
        countDownTimer.cancel();
    }

    private void startButtonAnimation(View view) {
        if (view != null) {
            // One ScaleInAnimator is reused; a running one is cancelled before it is applied to
            // the view.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            if (animator == null) {
                animator = new ScaleInAnimator(false);
            }
            animator.applyTo(view);
            animator.start();
        }
    }

    private void startWebActivity(String url) {
        try {
            // Opens only for a non-empty url and a still-running activity that owns the container;
            // otherwise the tap does nothing.
            if (!TextUtils.isEmpty(url) && container != null) {
                Activity activity = ActivityUtils.getActivity(container);
                if (activity != null && !ActivityUtils.isActivityFinished(activity)) {
                    String identifyId = IdGenerator.generateId();
                    // The ad info is handed over through AdInfoStore under a fresh id, sent as the
                    // identify_id extra, instead of inside the intent.
                    AdInfoStore.put(identifyId, adInfo);
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("identify_id", identifyId);
                    intent.putExtra("load_url", url);
                    intent.putExtra("config", "mimosdk_adfeedback");
                    activity.startActivity(intent);
                    Logger.info(TAG, "startWebActivity");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "showWebActivity", e);
        }
    }
}
