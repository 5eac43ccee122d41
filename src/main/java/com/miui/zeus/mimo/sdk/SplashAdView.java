/*
 * Renders a splash ad into a host container. show builds a template view from the ad info and
 * fills it, wires click and skip handlers, starts a once-a-second countdown and a guard timer,
 * then fades the container in and reports the view and show. Accepted ad clicks, skip taps and the
 * guard timeout all go through notifyAdViewDismiss, whose dismissed flag lets it act once: it
 * fades the container out and calls onAdDismissed. Failures before or during rendering go to
 * notifyLoadFailed. destroy releases the action handler, clears the container and stops the timers
 * and the button animation.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.miui.zeus.mimo.sdk.ad.splash.SplashAdTemplateType;
import com.miui.zeus.mimo.sdk.ad.splash.SplashResType;
import com.miui.zeus.mimo.sdk.ad.splash.view.SplashSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public class SplashAdView implements SplashAdRenderer {

    public static final String TAG = "SplashAdView";
    /**
     * Fade-in and fade-out last a quarter of BASE_DURATION.
     */
    public static final int ANIMATION_DURATION = AppConstants.BASE_DURATION / 4;
    /**
     * The splash is dismissed automatically this long after it starts fading in.
     */
    public static final int GUARD_DELAY = 5 * AppConstants.BASE_DURATION;

    public BaseAdInfo adInfo;
    public ViewGroup container;
    public SplashTemplateView template;
    public EventRecordRelativeLayout eventContainer;
    public ScaleInAnimator buttonAnimator;

    /**
     * Optional. When it is null, the template's background view is hidden.
     */
    public Bitmap adBackground;

    /**
     * Set when show passes its checks. Both load diagnoses report it.
     */
    public long showTime;
    public boolean dismissed;
    public CommonActionHandler<BaseAdInfo> actionHandler;
    public AdEventReporter<BaseAdInfo> eventReporter;
    public SplashAd.SplashAdListener adListener;

    /**
     * The action handler reports through the same event reporter, and both use the
     * "mimosdk_adfeedback" config name.
     */
    public SplashAdView(Bitmap bg) {
        Context context = AppContextHolder.getContext();
        eventReporter = new AdEventReporter<>(context, "mimosdk_adfeedback");
        actionHandler = new CommonActionHandler<>(context, eventReporter);
        this.adBackground = bg;
    }

    private void dismissSplash() {
        Logger.debug(TAG, "dismissSplash");
        // The guard is cancelled first so it cannot fire again during the fade. The container is
        // only set by show, which starts every path that leads here.
        cancelGuardTimer();
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(ANIMATION_DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Views are removed and the countdown is stopped only at the end of the fade, so
                // the fade stays visible.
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

    /**
     * Starts at 5 and is shown on the skip label. Each tick decrements it.
     */
    public int countDown = 5;
    /**
     * Cancelled at the end of the fade-out and in destroy.
     */
    public RepeatTimer countDownTimer = new RepeatTimer();

    /**
     * Dismisses the splash if nothing else has done so within GUARD_DELAY. Exceptions are handled
     * by TrackTask.
     */
    public Runnable guardRunnable = new TrackTask(TAG, "Splash time guard exception:") {
        @Override
        public void execute() throws Exception {
            notifyAdViewDismiss();
        }
    };

    private View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click-area type is read from the tapped view, so the same listener logic
                // serves every ad area.
                ClickAreaType clickAreaType = ViewUtils.getClickAreaType(v);
                // Clicks the action handler rejects for this area, and clicks after the dismiss,
                // are dropped silently, with no tracking and no callbacks.
                if (dismissed || !actionHandler.isClickable(adInfo, clickAreaType)) {
                    return;
                }
                Logger.debug(TAG, "onClick");
                // The click is tracked with the container's view event info first, then handed to
                // the action handler, and then the listener hears of it and the splash dismisses.
                trackAdEvent(AdEvent.CLICK);
                actionHandler.onAreaClick(adInfo, clickAreaType);
                notifyAdClicked();
            }
        };
    }

    /**
     * Every accepted click also ends the splash.
     */
    private void notifyAdClicked() {
        Logger.debug(TAG, "notifyAdClicked");
        if (adListener != null) {
            adListener.onAdClick();
        }
        notifyAdViewDismiss();
    }

    private void notifyAdViewDismiss() {
        Logger.debug(TAG, "notifyAdViewDismiss");
        // Taps during the fade-out find the splash already dismissed.
        if (dismissed) {
            return;
        }
        // The flag is set before the fade and the callback, so a call made from inside
        // onAdDismissed returns early.
        dismissed = true;
        dismissSplash();
        if (adListener != null) {
            adListener.onAdDismissed();
        }
    }

    private void notifyCreateViewSuccess() {
        Logger.debug(TAG, "notifyCreateViewSuccess");
        // The diagnosis reports load_success with the time show started.
        AnalyticsTracker.trackAdDiagnosis(adInfo.getUpId(), adInfo, "LOAD", "load_success", showTime, "");
        if (adListener != null) {
            adListener.onAdShow();
        }
    }

    private void startGuardTimer() {
        // The same Runnable instance is posted here and removed in cancelGuardTimer; a different
        // instance would not be cancelled.
        AppContextHolder.getMainHandler().postDelayed(guardRunnable, GUARD_DELAY);
    }

    private void cancelGuardTimer() {
        AppContextHolder.getMainHandler().removeCallbacks(guardRunnable);
    }

    private void showSplash() {
        Logger.debug(TAG, "showSplash");
        // The guard starts as the fade-in begins, so GUARD_DELAY counts from display and not from
        // when show was called.
        startGuardTimer();
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(ANIMATION_DURATION);
        container.startAnimation(animation);
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void show(BaseAdInfo adInfo, ViewGroup container, SplashAd.SplashAdListener listener) {
        try {
            Logger.debug(TAG, "showAd");
            // The listener is stored before the checks, so their failures reach this caller.
            adListener = listener;
            if (adInfo == null || container == null) {
                Logger.error(TAG,
                        "adinfo is null = " + (adInfo == null) + ", container is null = " + (container == null));
                notifyLoadFailed(MimoAdError.ERROR_3001);
                return;
            }

            String localImgPath = adInfo.getImgLocalPath();
            // An empty local image path fails with 3000 before this.adInfo is assigned, so
            // notifyLoadFailed skips the diagnosis unless an earlier show set it.
            if (TextUtils.isEmpty(localImgPath)) {
                notifyLoadFailed(MimoAdError.ERROR_3000);
                return;
            }

            // The fields are set before any view work, so the catch block and notifyLoadFailed can
            // report with this ad.
            showTime = System.currentTimeMillis();
            this.adInfo = adInfo;
            this.adInfo.setLaunchActivity(TopActivityTracker.getInstance().getTopActivity());
            this.container = container;
            // The container stays invisible until showSplash fades it in.
            this.container.setVisibility(View.INVISIBLE);

            // The template type is chosen from the ad info. Its ad container is added to the host
            // and also supplies the view event info sent with click tracking.
            template = SplashAdTemplateType.typeOf(adInfo).newTemplateView(this.container);
            eventContainer = template.getAdContainer();
            this.container.addView(eventContainer);

            final ImageView imageView = this.template.getImageView();
            if (imageView != null) {
                // The image file is decoded on the calling thread.
                Bitmap bitmap = BitmapFactory.decodeFile(localImgPath, ImageDecodeOptions.create());
                imageView.setImageBitmap(bitmap);
            }
            ImageView appIconView = this.template.getAppIconView();
            if (appIconView != null) {
                String iconLocalPath = this.adInfo.getIconLocalPath();
                if (!TextUtils.isEmpty(iconLocalPath)) {
                    // Glide loads the icon asynchronously with 10.9dp rounded corners, and the
                    // view is shown at once.
                    Glide.with(AppContextHolder.getContext())
                            .load(iconLocalPath)
                            .transform(new RoundedCorners(ScreenUtils.dpToPx(AppContextHolder.getContext(), 10.9f)))
                            .into(appIconView);
                    appIconView.setVisibility(View.VISIBLE);
                } else {
                    appIconView.setVisibility(View.GONE);
                }
            }

            ImageView backgroundView = this.template.getAdBg();
            if (backgroundView != null) {
                if (adBackground != null) {
                    backgroundView.setVisibility(View.VISIBLE);
                    backgroundView.setImageBitmap(adBackground);
                } else {
                    backgroundView.setVisibility(View.GONE);
                }
            }

            MimoTemplateScoreView scoreView = this.template.getScoreView();
            if (scoreView != null) {
                // The score is set in every case but shown only for app-download ads.
                scoreView.setVisibility(this.adInfo.isAppDownloadAd() ? View.VISIBLE : View.GONE);
                scoreView.setScore(this.adInfo.getAppRatingScore(), null);
            }

            TextView dspView = this.template.getDspView();
            if (dspView != null) {
                dspView.setText(this.adInfo.getAdMarkSpannable());
            }

            TextView brandView = this.template.getBrandView();
            if (brandView != null) {
                brandView.setVisibility(TextUtils.isEmpty(this.adInfo.getTemplateAppName()) ? View.GONE : View.VISIBLE);
                brandView.setText(this.adInfo.getTemplateAppName());
            }

            TextView summaryView = this.template.getSummaryView();
            if (summaryView != null) {
                summaryView.setVisibility(TextUtils.isEmpty(this.adInfo.getSummary()) ? View.GONE : View.VISIBLE);
                summaryView.setText(this.adInfo.getSummary());
            }

            TextView downloadView = this.template.getDownloadView();
            if (downloadView != null) {
                downloadView.setText(this.adInfo.getButtonName());
                startButtonAnimation(downloadView);
            }

            final SplashSkipCountDownView skipView = this.template.getSkipCountDownView();
            if (skipView != null) {
                // The label shows the initial value before the first tick.
                skipView.setCountDown(String.valueOf(countDown));
            }

            // six element
            MimoTemplateSixElementsView six = this.template.getSixElementsView();
            if (six != null) {
                six.setTextColor(Color.parseColor("#4DFFFFFF"));
                six.setElements(this.adInfo.getAppName(),
                        this.adInfo.getAppDeveloper(),
                        this.adInfo.getAppVersion(),
                        this.adInfo.getAppPrivacy(),
                        this.adInfo.getAppPermission(),
                        this.adInfo.getAppIntroduction(),
                        true);
                // Taps on the privacy, permission and introduction links open a web page; they are
                // not tracked as ad clicks and do not dismiss the splash.
                six.setVisibility(this.adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
                six.setOnItemClickListener(new MimoTemplateSixElementsView.ItemClickListener() {
                    @Override
                    public void onPrivacyClick(View view, String url) {
                        openWebPage(url);
                    }

                    @Override
                    public void onPermissionClick(View view, String url) {
                        openWebPage(url);
                    }

                    @Override
                    public void onIntroductionClick(View view, String url) {
                        openWebPage(url);
                    }
                });
            }

            // ===================================================
            // bind view events
            // ===================================================

            bindClick(this.template.getAdBg(), createClickListener());
            bindClick(this.template.getAppInfoLayout(), createClickListener());
            bindClick(this.template.getAdContainer(), createClickListener());
            bindClick(appIconView, createClickListener());
            bindClick(imageView, createClickListener());
            bindClick(dspView, createClickListener());
            bindClick(brandView, createClickListener());
            bindClick(summaryView, createClickListener());
            bindClick(downloadView, createClickListener());

            // A skip tap records CLOSE and then dismisses; repeated dismissals stop in
            // notifyAdViewDismiss.
            bindClick(skipView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackAdEvent(AdEvent.CLOSE);
                    notifyAdViewDismiss();
                }
            });

            // The first tick comes after 1000ms, then one every 1000ms, and each tick shows the
            // value and then decrements it. Trace: ticks 1 to 5 show 5, 4, 3, 2 and 1, tick 6
            // shows 0 and leaves -1, and later ticks reset it to 0 and show 0 again. The countdown
            // never dismisses the splash; the guard does.
            countDownTimer.schedule(1000L, 1000L, new Runnable() {
                @Override
                public void run() {
                    if (countDown <= 0) {
                        countDown = 0;
                    }

                    if (skipView != null) {
                        skipView.setCountDown(String.valueOf(countDown));
                    }
                    countDown--;
                }
            });

            // Waits for the first layout with a nonzero size, passes that size and the resolution
            // type to the template once, then unregisters itself.
            eventContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (eventContainer == null) {
                        return;
                    }
                    int width = eventContainer.getWidth();
                    int height = eventContainer.getHeight();
                    if (width > 0 && height > 0) {
                        if (template != null) {
                            template.adjustSize(width, height, SplashResType.typeOf(adInfo));
                        }
                        eventContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // Fade-in and guard come first, then VIEW tracking, then onAdShow.
            showSplash();
            trackAdEvent(AdEvent.VIEW);
            notifyCreateViewSuccess();
        } catch (Exception e) {
            Logger.error(TAG, "showAd Exception:", e);
            // Any exception during rendering reports 3001 through onAdLoadFailed and also calls
            // onAdRenderFailed.
            notifyLoadFailed(MimoAdError.ERROR_3001);
            if (adListener != null) {
                adListener.onAdRenderFailed();
            }
        }
    }

    /**
     * Templates may lack some views, so a null view is skipped.
     */
    private void bindClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private void trackAdEvent(AdEvent event) {
        Logger.debug(TAG, "trackAdEvent ", event.name(), ",", event.value());
        // Only CLICK events carry the container's view event info, and only when eventContainer
        // has been set.
        if (event == AdEvent.CLICK && eventContainer != null) {
            eventReporter.trackEvent(event, adInfo, eventContainer.getViewEventInfo());
        } else {
            eventReporter.trackEvent(event, adInfo);
        }
    }

    private void notifyLoadFailed(MimoAdError error) {
        Logger.error(TAG, "notifyLoadFailed error.code=" + error.ERROR_CODE + ",error.msg=" + error.ERROR_MSG);
        // adInfo is still unset when showAd is called without one
        if (adInfo != null) {
            AnalyticsTracker.trackAdDiagnosis(adInfo.getUpId(), adInfo, "LOAD", "create_view_fail", showTime, "createViewFailed");
        }
        if (adListener != null) {
            adListener.onAdLoadFailed(error.ERROR_CODE, error.ERROR_MSG);
        }
    }

    @Override
    public void destroy() {
        if (actionHandler != null) {
            actionHandler.destroy();
        }

        if (container != null) {
            // The container is null if show never got past its checks.
            container.removeAllViews();
        }
        // The guard is cancelled so it cannot dismiss after destroy; the countdown and the
        // button's animation stop with the views.
        cancelGuardTimer();
        countDownTimer.cancel();
        if (buttonAnimator != null) {
            buttonAnimator.cancel();
        }
    }

    private void startButtonAnimation(View view) {
        if (view == null) {
            return;
        }

        // One animator is reused. A running one is cancelled before it is attached to the new view.
        if (buttonAnimator != null && buttonAnimator.isRunning()) {
            buttonAnimator.cancel();
        }

        if (buttonAnimator == null) {
            buttonAnimator = new ScaleInAnimator(false);
        }

        // The animator is attached to the download button and started each time show reaches this
        // point.
        buttonAnimator.applyTo(view);
        buttonAnimator.start();
    }

    private void openWebPage(String url) {
        try {
            // An empty URL, or a container that is not in a live activity, opens nothing.
            if (TextUtils.isEmpty(url) || container == null) {
                return;
            }
            Activity activity = ActivityUtils.getActivity(container);
            if (activity == null || ActivityUtils.isDestroyed(activity)) {
                return;
            }
            // The ad info is stored under a newly generated id, and that id goes in the intent as
            // identify_id alongside the URL and the config name.
            String identify = IdGenerator.generateId();
            AdInfoStore.put(identify, adInfo);
            Intent intent = new Intent(activity, WebViewActivity.class);
            // FLAG_ACTIVITY_NEW_TASK starts the page in a new task. Any exception while starting
            // it is logged and not rethrown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("identify_id", identify);
            intent.putExtra("load_url", url);
            intent.putExtra("config", "mimosdk_adfeedback");
            activity.startActivity(intent);
            Logger.info(TAG, "startWebActivity");
        } catch (Exception e) {
            Logger.error(TAG, "showWebActivity", e);
        }
    }
}
