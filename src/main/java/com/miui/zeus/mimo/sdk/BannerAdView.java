/*
 * Shows one banner ad inside this FrameLayout. showAd picks a template from the ad, inflates its
 * layout into this view and binds the child views and click handlers. It then reports failure at
 * once if the ad has no local image path. Otherwise it loads the image on the UI thread and
 * reports success. Callbacks reach whatever listener setViewListener stored, so it should be set
 * before showAd. Most clicks forward the latest TouchInfo, which onInterceptTouchEvent refreshes
 * as touches pass through this container, and destroy stops the flipper and the download-button
 * animation.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.miui.zeus.mimo.sdk.ad.banner.BannerAdTemplateType;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

public final class BannerAdView extends FrameLayout {
    public static final String TAG = "BannerAdView";
    /**
     * In milliseconds, as ViewFlipper.setFlipInterval expects, so TEMPLATE_2 switches frames every
     * 3 seconds.
     */
    public static final int FLIP_INTERVAL = 3000;
    public Context context;
    public Activity activity;
    public ViewGroup rootView;
    public ViewGroup bannerRoot;
    public BaseAdInfo adInfo;
    public BannerAdTemplateType templateType;

    public TextView summaryView;
    public ViewFlipper flipper;
    public ImageView imageView;
    public DownloadBtnView downloadView;
    public ImageView closeView;
    public ImageView nextView;
    public BannerAdListener listener;
    /**
     * Replaced on each intercepted touch event by TouchInfo.record and handed to onBannerClick, so
     * the listener gets the value recorded for the latest touch.
     */
    public TouchInfo touchInfo;
    public TextView adMarkView;
    public MimoTemplateSixElementsView sixElementsView;
    /**
     * Created on first use by updateDownloadAnimator, reused on later calls and set back to null
     * by destroy.
     */
    public ScaleInAnimator downloadAnimator;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchInfo = new TouchInfo();
        this.context = context;
    }

    /**
     * adInfo and templateType must be assigned before bindViews, because bindViews reads both to
     * fill texts and pick click areas.
     */
    public void showAd(Activity activity, BaseAdInfo adInfo) {
        this.adInfo = adInfo;
        this.activity = activity;
        templateType = BannerAdTemplateType.typeOf(adInfo);
        // The layout id depends on the ad's template type string and its use-app-elements flag,
        // and the layout is inflated with this view as its parent.
        rootView = (ViewGroup) ViewUtils.inflateView(context, templateType.getLayoutId(adInfo.getTemplateType(), adInfo.isUseAppElements()), this);
        bindViews();
        String bannerPicPath = adInfo.getImgLocalPath();
        // An empty local path reports failure on the calling thread. Views are already bound, so
        // click handlers exist, but no image is loaded and the view is not made visible.
        if (TextUtils.isEmpty(bannerPicPath)) {
            notifyCreateFailed();
        } else {
            setImage(bannerPicPath);
        }
    }

    /**
     * Runs later through AdExecutors.runOnUiThread. Success is reported from inside the runnable,
     * after the image views are bound, so a listener never sees a half-built banner.
     */
    private void setImage(final String path) {
        AdExecutors.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // TEMPLATE_2 fills the flipper with two new ImageViews, each loading the same
                // path, and starts flipping between them. Other templates load the path into the
                // single bound imageView.
                if (templateType == BannerAdTemplateType.TEMPLATE_2) {
                    flipper.setOnClickListener(getBannerViewClickListener());
                    flipper.removeAllViews();
                    for (int i = 0; i < 2; i++) {
                        ImageView imageView = new ImageView(getContext());
                        // The same default icon drawable serves as both placeholder and error
                        // image.
                        Glide.with(getContext()).load(path).centerCrop().placeholder(ResourceUtils.getDrawable("mimo_icon_default")).error(ResourceUtils.getDrawable("mimo_icon_default")).into(imageView);
                        flipper.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }

                    // 2.18 dp is converted to pixels for the corner radius, and clipping to the
                    // outline rounds the children's corners as well.
                    flipper.setOutlineProvider(new RoundOutlineProvider(ScreenUtils.dpToPx(getContext(), 2.18f)));
                    flipper.setClipToOutline(true);

                    flipper.setFlipInterval(FLIP_INTERVAL);
                    flipper.startFlipping();

                    // Only the TEMPLATE_2 branch starts the download-button animation.
                    updateDownloadAnimator();
                } else {
                    Glide.with(getContext()).load(path).into(imageView);
                    imageView.setOnClickListener(getBannerViewClickListener());
                }

                notifyCreateSuccess();
            }
        });
    }

    /**
     * Does nothing without a download view, and cancels any animator when canShow rejects the ad.
     * Otherwise it reuses or creates one animator, applies it to the button and starts it.
     */
    private void updateDownloadAnimator() {
        if (downloadView == null) {
            return;
        }
        if (!downloadView.canShow(adInfo)) {
            if (downloadAnimator != null) {
                downloadAnimator.cancel();
            }
            return;
        }

        // Cancelling a running animator first makes a repeated call restart the scale-in from the
        // beginning.
        if (downloadAnimator != null && downloadAnimator.isRunning()) {
            downloadAnimator.cancel();
        }

        if (downloadAnimator == null) {
            downloadAnimator = new ScaleInAnimator(false);
        }

        downloadAnimator.applyTo(downloadView);

        downloadAnimator.start();
    }

    private void bindViews() {
        // Each lookup may return null when the inflated layout lacks that id. Later code checks
        // every one before use, or goes through bindClick, which skips null views.
        summaryView = ViewUtils.findClickableView(rootView, ResourceUtils.getId("mimo_banner_view_summary"), ClickAreaType.TYPE_SUMMARY);
        flipper = ViewUtils.findClickableView(rootView, ResourceUtils.getId("mimo_banner_view_flipper"), ClickAreaType.TYPE_PICTURE);
        downloadView = ViewUtils.findClickableView(rootView, ResourceUtils.getId("mimo_banner_download_tv"), ClickAreaType.TYPE_BUTTON);
        // The image view is given the picture click area only for TEMPLATE_2; other templates pass
        // null as the area type.
        imageView = ViewUtils.findClickableView(rootView, ResourceUtils.getId("mimo_banner_view_image"), BannerAdTemplateType.typeOf(adInfo) == BannerAdTemplateType.TEMPLATE_2 ? ClickAreaType.TYPE_PICTURE : null);
        bannerRoot = ViewUtils.findClickableView(rootView, ResourceUtils.getId("mimo_banner_root"), ClickAreaType.TYPE_OTHER);
        adMarkView = ViewUtils.findClickableView(rootView, ResourceUtils.getId("mimo_banner_view_ad_mark"), ClickAreaType.TYPE_ADMARK);
        // The close view is found without a click area type, and its click goes to onCloseClicked
        // rather than onBannerClick.
        closeView = ViewUtils.findView(rootView, ResourceUtils.getId("mimo_banner_view_close"));
        nextView = ViewUtils.findClickableView(rootView, ResourceUtils.getId("mimo_banner_ad_next"), ClickAreaType.TYPE_FORWARD);
        sixElementsView = ViewUtils.findClickableView(rootView, ResourceUtils.getId("mimo_template_six_elements"), ClickAreaType.TYPE_OTHER);
        // Each call creates a separate listener instance, but all of them read the listener field
        // at click time, so a later setViewListener still takes effect.
        bindClick(summaryView, getBannerViewClickListener());
        bindClick(downloadView, getBannerViewClickListener());
        bindClick(bannerRoot, getBannerViewClickListener());
        bindClick(adMarkView, getBannerViewClickListener());
        bindClick(nextView, getBannerViewClickListener());

        bindClick(closeView, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });

        if (downloadView != null) {
            downloadView.setAdInfo(adInfo);
        }

        if (adMarkView != null) {
            adMarkView.setText(adInfo.getAdMarkSpannable());
        }

        if (summaryView != null) {
            summaryView.setText(getSummary());
        }

        if (sixElementsView != null) {
            sixElementsView.setTextColor(templateType.getSixElementsTextColor());
            // The shadow-layer flag comes from the template type, not from the ad.
            sixElementsView.setElements(adInfo.getAppName(),
                    adInfo.getAppDeveloper(),
                    adInfo.getAppVersion(),
                    adInfo.getAppPrivacy(),
                    adInfo.getAppPermission(),
                    adInfo.getAppIntroduction(),
                    templateType.isSixElementsHasShadowLayer());
            // Privacy, permission and introduction clicks all open their link through
            // startWebActivity.
            sixElementsView.setOnItemClickListener(new MimoTemplateSixElementsView.ItemClickListener() {
                @Override
                public void onPrivacyClick(View view, String link) {
                    startWebActivity(link);
                }

                @Override
                public void onPermissionClick(View view, String link) {
                    startWebActivity(link);
                }

                @Override
                public void onIntroductionClick(View view, String link) {
                    startWebActivity(link);
                }
            });
        }
    }

    /**
     * Falls back through summary, title, brand and app name, but only for TEMPLATE_2. Example:
     * TEMPLATE_2 with empty summary and title and brand "X" returns "X"; any other template with
     * an empty summary returns "".
     */
    private String getSummary() {
        String summary = adInfo.getSummary();
        if (!TextUtils.isEmpty(summary)) {
            return summary;
        }

        // An empty template type string returns "" before typeOf is even consulted.
        if (TextUtils.isEmpty(adInfo.getTemplateType()) ||
                BannerAdTemplateType.typeOf(adInfo) != BannerAdTemplateType.TEMPLATE_2) {
            return "";
        }

        String title = adInfo.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        String brand = adInfo.getBrand();
        if (!TextUtils.isEmpty(brand)) {
            return brand;
        }

        String appName = adInfo.getAppName();
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }

        return "";
    }

    private void bindClick(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * The null check runs at click time, so a click before any listener is set is silently
     * dropped.
     */
    private OnClickListener getBannerViewClickListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBannerClick(v, touchInfo);
                }
            }
        };
    }

    /**
     * Makes the view visible before calling onViewReady, so the listener receives a shown banner.
     */
    public void notifyCreateSuccess() {
        Logger.debug(TAG, "notifyCreateViewSuccess");
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onViewReady(this);
        }
    }

    /**
     * Unlike success, failure leaves visibility unchanged.
     */
    public void notifyCreateFailed() {
        Logger.warn(TAG, "notifyCreateViewFailed");
        if (listener != null) {
            listener.onCreateFailed();
        }
    }

    public void setViewListener(BannerAdListener listener) {
        this.listener = listener;
    }

    /**
     * Dropping downloadAnimator makes the next updateDownloadAnimator build a fresh animator. The
     * listener stays set.
     */
    public void destroy() {
        Logger.debug(TAG, "destroy");
        if (flipper != null) {
            flipper.stopFlipping();
        }

        if (downloadView != null) {
            downloadView.clearAnimation();
        }

        if (downloadAnimator != null) {
            downloadAnimator.cancel();
            downloadAnimator = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded before super, so the touch is captured before it reaches any child's click
        // handler.
        touchInfo = TouchInfo.record(this, ev, touchInfo);
        return super.onInterceptTouchEvent(ev);
    }

    public ViewGroup getBannerRoot() {
        return bannerRoot;
    }

    /**
     * Skips empty links and finished activities. adInfo is stored in AdInfoStore under a fresh id,
     * and only that id and the link travel in the intent. Any exception is logged instead of
     * thrown.
     */
    private void startWebActivity(String link) {
        try {
            if (!TextUtils.isEmpty(link) && !ActivityUtils.isActivityFinished(activity)) {
                String identifyId = IdGenerator.generateId();
                AdInfoStore.put(identifyId, adInfo);
                Intent intent = new Intent(activity, WebViewActivity.class);
                // NEW_TASK is set on the intent even though an Activity starts it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("identify_id", identifyId);
                intent.putExtra("load_url", link);
                intent.putExtra("config", "mimosdk_adfeedback");
                activity.startActivity(intent);
                Logger.info(TAG, "startWebActivity");
            }
        } catch (Exception e) {
            Logger.warn(TAG, "showWebActivity", e);
        }
    }

    public DownloadBtnView getDownLoadView() {
        return downloadView;
    }

    public MimoTemplateSixElementsView getSixElements() {
        return sixElementsView;
    }

    /**
     * onViewReady follows a successful image setup, onCreateFailed follows a missing local image
     * path, and the two click callbacks come from the bound views.
     */
    public interface BannerAdListener {
        void onViewReady(BannerAdView view);

        void onCreateFailed();

        void onCloseClicked();

        void onBannerClick(View view, TouchInfo touchInfo);
    }
}
