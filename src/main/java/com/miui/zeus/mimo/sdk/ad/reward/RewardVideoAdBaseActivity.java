/*
 * Runs one reward ad from launch to close. onCreate resolves the listener and the ad from the
 * identify_id extra, and rejects missing data or a video file not on disk. It then builds the
 * template through the subclass, binds the end page and controls, reports the view and starts
 * playback; for a picture ad it shows the local image, and a timer stands in for the video. The
 * ticker refreshes progress and countdown every half second until finishWatching, reached once by
 * completion, skip or the picture timer, rewards and swaps in the end page. close reports and
 * dismisses, and started and ended gate pause, resume and back.
 */
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.zeus.mimo.sdk.AdEventReporter;
import com.miui.zeus.mimo.sdk.AdInfoStore;
import com.miui.zeus.mimo.sdk.AppContextHolder;
import com.miui.zeus.mimo.sdk.BlurUtils;
import com.miui.zeus.mimo.sdk.CommonActionHandler;
import com.miui.zeus.mimo.sdk.EndPageTemplateView;
import com.miui.zeus.mimo.sdk.FileUtils;
import com.miui.zeus.mimo.sdk.IdGenerator;
import com.miui.zeus.mimo.sdk.ImageDecodeOptions;
import com.miui.zeus.mimo.sdk.Logger;
import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.RewardAdCache;
import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.miui.zeus.mimo.sdk.RoundOutlineProvider;
import com.miui.zeus.mimo.sdk.VideoPlayerView;
import com.miui.zeus.mimo.sdk.ViewUtils;
import com.miui.zeus.mimo.sdk.ad.reward.view.RewardSkipCountDownView;
import com.miui.zeus.mimo.sdk.click.ClickAreaType;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.utils.analytics.AdEvent;
import com.miui.zeus.mimo.sdk.utils.error.MimoAdError;
import com.miui.zeus.mimo.sdk.view.DownloadBtnView;
import com.miui.zeus.mimo.sdk.view.EventRecordRelativeLayout;
import com.miui.zeus.mimo.sdk.view.MimoTemplateScoreView;
import com.miui.zeus.mimo.sdk.view.MimoTemplateSixElementsView;
import com.miui.zeus.mimo.sdk.view.WebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What both reward activities share. The ad and the listener are looked up under the intent's
 * identify_id; the subclass builds its template and hands over its parts; this class plays the
 * video (or shows the image of a picture ad) with countdown, progress and volume, rewards when it
 * ends, then shows the end page until it is closed. Clicks go through CommonActionHandler.
 */
public abstract class RewardVideoAdBaseActivity extends Activity implements VideoPlayerView.VideoListener {
    public static final String TAG = "RewardVideoAdBaseActivity";
    /**
     * How long the image of an ad without video is shown before it counts as watched.
     */
    private static final int PIC_DURATION_MS = 5000;
    /**
     * Refresh period of the ticker for the progress bar and the skip countdown.
     */
    private static final long TICK_MS = 500L;

    protected BaseAdInfo adInfo;
    /**
     * Callback of the app that requested the ad, looked up from RewardAdCache; every path needs
     * it, so onCreate quits at once without it.
     */
    private RewardVideoAd.RewardVideoInteractionListener listener;
    /**
     * Key under which the listener, the ad and the cover bitmap are stored; taken from the
     * launching intent.
     */
    private String identifyId;
    private CommonActionHandler<BaseAdInfo> actionHandler;
    private AdEventReporter<BaseAdInfo> eventReporter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uptime when the picture was shown; the picture's position is measured from it.
     */
    private long picStartTime;
    /**
     * Set when playback or the picture timer begins; until then, pause and resume leave the video
     * alone.
     */
    private boolean started;
    /**
     * Set once by finishWatching; it blocks a second reward and lets back close the ad.
     */
    private boolean ended;

    // Parts the subclass fills in buildTemplate.
    protected EventRecordRelativeLayout adContainer;
    protected View mainPageView;
    protected FrameLayout mediaContainer;
    protected VideoPlayerView videoView;
    protected RewardSkipCountDownView skipView;
    protected ProgressBar progressView;
    protected ImageView volumeView;
    protected EndPageTemplateView endPageView;
    /**
     * Decides whether the end page's background frame is blurred.
     */
    protected RewardTemplateEType endPageType;

    /**
     * Builds the template into the content frame, sets the parts above and binds the ad's texts
     * and images on the main page. orientation is a Configuration.ORIENTATION_ value.
     */
    protected abstract void buildTemplate(ViewGroup content, int orientation);

    /**
     * Reads position and length from the player, or for a picture from elapsed uptime against
     * PIC_DURATION_MS, and reposts itself every TICK_MS. Example: a picture shown 1200 ms ago
     * gives progress 1200*100/5000 = 24 and countdown (3800+999)/1000 = 4 seconds; at 5000 ms the
     * countdown reads 0.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            int duration = hasVideo() ? videoView.getDuration() : PIC_DURATION_MS;
            int position = hasVideo() ? videoView.getCurrentPosition() : (int) (SystemClock.uptimeMillis() - picStartTime);
            // A video whose length is not known yet reports zero or less; the bar and the
            // countdown then stay as they are, which avoids dividing by zero.
            if (duration > 0) {
                progressView.setProgress(Math.min(100, position * 100 / duration));
                skipView.setCountDown(Math.max(0, (duration - position + 999) / 1000));
            }
            // Only a picture ad ends here; a video ends through onVideoComplete. Returning without
            // reposting stops the loop.
            if (!hasVideo() && position >= duration) {
                listener.onPicAdEnd();
                finishWatching(true);
                return;
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same key fetches the listener, the ad and, later, the cover bitmap that were stored
        // before launch.
        identifyId = getIntent().getStringExtra("identify_id");
        listener = RewardAdCache.getInstance().getListener(identifyId);
        adInfo = AdInfoStore.get(identifyId);
        // Without a listener the ad was released: there is nobody to show it for.
        if (listener == null) {
            // Finishes without fail, because fail would call the missing listener.
            finish();
            return;
        }
        // Checked before hasVideo, which reads adInfo.
        if (adInfo == null) {
            fail(MimoAdError.ERROR_2003);
            return;
        }
        // A video ad whose video did not download is not shown as a picture ad.
        if (hasVideo() && !FileUtils.exists(adInfo.getVideoLocalPath())) {
            fail(MimoAdError.ERROR_3000);
            return;
        }
        // The reporter and the action handler must exist before any click can arrive, so they are
        // built before the template binds its listeners.
        eventReporter = new AdEventReporter<>(AppContextHolder.getContext(), "mimosdk_adfeedback");
        actionHandler = new CommonActionHandler<>(AppContextHolder.getContext(), eventReporter);
        // Orientation follows the ad: vertical ads lock portrait and others lock landscape. The
        // same choice is passed to the template as a Configuration value.
        setRequestedOrientation(adInfo.isVerticalAd() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout content = new FrameLayout(this);
        setContentView(content);
        // Any exception while inflating or binding parts, such as a layout without an expected
        // view, ends the show with ERROR_3001 instead of crashing.
        try {
            buildTemplate(content, adInfo.isVerticalAd() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
            bindEndPage();
            bindControls();
        } catch (Exception e) {
            Logger.error(TAG, "build template failed", e);
            fail(MimoAdError.ERROR_3001);
            return;
        }
        // The view is reported and onAdPresent is sent only after the whole template is bound.
        eventReporter.trackEvent(AdEvent.VIEW, adInfo);
        listener.onAdPresent();
        if (hasVideo()) {
            // The video's start arrives later through onVideoStart, which sets started and starts
            // the ticker.
            videoView.play(adInfo.getVideoLocalPath(), this);
        } else {
            // For a picture ad the player is hidden and a centre-cropped image is added to the
            // media frame. Its timer starts right away, because there is no player start callback.
            videoView.setVisibility(View.GONE);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(decode(adInfo.getImgLocalPath()));
            mediaContainer.addView(imageView);
            picStartTime = SystemClock.uptimeMillis();
            started = true;
            startTicker();
        }
    }

    private void startTicker() {
        // Removing first keeps a single ticker posted when start is called again, as it is from
        // onResume.
        handler.removeCallbacks(ticker);
        handler.post(ticker);
    }

    private boolean hasVideo() {
        // A video ad is one with a video URL; nothing else about the ad is checked.
        return !TextUtils.isEmpty(adInfo.getVideoUrl());
    }

    /**
     * Logs the code, passes only the message to the listener and closes the activity; the listener
     * must be non-null here.
     */
    private void fail(MimoAdError error) {
        Logger.error(TAG, "show failed " + error.ERROR_CODE);
        listener.onAdFailed(error.ERROR_MSG);
        finish();
    }

    private void bindControls() {
        // Taps on the video or the picture count as video-area clicks.
        bindClick(mediaContainer, ClickAreaType.TYPE_VIDEO);
        // Progress is a percentage, matching the ticker's position*100/duration.
        progressView.setMax(100);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoSkip();
                // Skipping ends watching without a reward but still shows the end page.
                finishWatching(false);
            }
        });
        volumeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setMute(!videoView.isMute());
                showVolume();
            }
        });
        // Sets the icon for the player's initial mute state.
        showVolume();
        endPageView.getCloseBtnView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    private void showVolume() {
        volumeView.setImageResource(ResourceUtils.getDrawableId(videoView.isMute() ? "mimo_reward_volume_off" : "mimo_reward_volume_on"));
    }

    /**
     * The end page shows the app again over the video's cover frame, blurred where its type asks.
     */
    private void bindEndPage() {
        // Hidden until finishWatching makes it visible over the hidden main page.
        endPageView.getAdContainer().setVisibility(View.GONE);
        // The cover frame is kept in the cache under the same id.
        Bitmap cover = RewardAdCache.getInstance().getBitmap(identifyId);
        endPageView.getVideoBackgroundView().setImageBitmap(endPageType.isBlurVideoFrameBitmap() ? BlurUtils.blur(cover) : cover);
        endPageView.setScreenOrientation(adInfo.isVerticalAd() ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE);
        bindIcon(endPageView.getAppIconView(), endPageView.getAppIconRoundingRadius());
        bindText(endPageView.getBrandView(), adInfo.getBrand(), ClickAreaType.TYPE_BRAND);
        bindText(endPageView.getSummaryView(), adInfo.getSummary(), ClickAreaType.TYPE_SUMMARY);
        bindText(endPageView.getDspView(), adInfo.getAdMarkSpannable(), ClickAreaType.TYPE_ADMARK);
        bindScore(endPageView.getScoreView());
        bindDownload(endPageView.getDownloadView());
        bindSixElements(endPageView.getSixElementsView());
        bindClick(endPageView.getContentInfoView(), ClickAreaType.TYPE_OTHER);
        RecyclerView recyclerView = endPageView.getRecyclerView();
        // Only variants with screenshots have a RecyclerView; the others hide the page indicator.
        if (recyclerView != null) {
            final List<String> paths = new ArrayList<>();
            Map<String, String> localPaths = adInfo.getAppScreenshotsLocalPath();
            if (localPaths != null) {
                // Pages follow the ad's screenshot URL order, and a URL with no cached file is
                // skipped. Example: three URLs with two cached give two pages and an indicator
                // count of 2. Without a local path map the list is empty.
                for (String url : adInfo.getAppScreenshotUrls()) {
                    if (localPaths.get(url) != null) {
                        paths.add(localPaths.get(url));
                    }
                }
            }
            final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new ScreenshotAdapter(paths));
            endPageView.getPagerIndicatorView().setCount(paths.size());
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    // findFirstVisibleItemPosition returns -1 when nothing is laid out; the max
                    // keeps the indicator at 0.
                    endPageView.getPagerIndicatorView().setCurrent(Math.max(0, layoutManager.findFirstVisibleItemPosition()));
                }
            });
        } else {
            endPageView.getPagerIndicatorView().setVisibility(View.GONE);
        }
    }

    /**
     * The video or image was watched to its end (completed) or skipped: completion rewards, then
     * the end page replaces the main page.
     */
    private void finishWatching(boolean completed) {
        // Completion, skip and the picture timer can all arrive; this guard lets the first one
        // win, so the reward is given at most once.
        if (ended) {
            return;
        }
        ended = true;
        // Stops the ticker and frees the player before the end page shows. Because ended is set,
        // onPause and onResume then do nothing.
        handler.removeCallbacks(ticker);
        videoView.release();
        if (completed) {
            listener.onReward();
        }
        mainPageView.setVisibility(View.GONE);
        endPageView.getAdContainer().setVisibility(View.VISIBLE);
    }

    private void close() {
        eventReporter.trackEvent(AdEvent.CLOSE, adInfo);
        listener.onAdDismissed();
        finish();
    }

    @Override
    public void onBackPressed() {
        // The video can't be left with back; the end page can.
        if (ended) {
            close();
        }
    }

    @Override
    public void onVideoStart() {
        // Marks playback as begun, so pause and resume act on it from now on.
        started = true;
        listener.onVideoStart();
        startTicker();
    }

    @Override
    public void onVideoComplete() {
        listener.onVideoComplete();
        finishWatching(true);
    }

    @Override
    public void onVideoError() {
        // A playback error is treated like a missing video file: ERROR_3000, and the activity
        // closes.
        fail(MimoAdError.ERROR_3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Acts only between start and end: before start there is nothing to pause, and after end
        // the player is released.
        if (started && !ended) {
            handler.removeCallbacks(ticker);
            videoView.pause();
            listener.onVideoPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started && !ended) {
            videoView.resume();
            startTicker();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticker and frees the player and the action handler. Those two are null-checked
        // because onCreate may have returned before they were made.
        handler.removeCallbacks(ticker);
        if (videoView != null) {
            videoView.release();
        }
        if (actionHandler != null) {
            actionHandler.destroy();
        }
    }

    /**
     * Shared by every bound view; the area type that bindClick stored on the view decides
     * clickability and the action. A click is reported with the touch info recorded by
     * adContainer, then handled, then passed to the app.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickAreaType clickAreaType = ViewUtils.getClickAreaType(v);
            // Areas the handler rejects for this ad are ignored, with no report.
            if (!actionHandler.isClickable(adInfo, clickAreaType)) {
                return;
            }
            eventReporter.trackEvent(AdEvent.CLICK, adInfo, adContainer.getViewEventInfo());
            actionHandler.onAreaClick(adInfo, clickAreaType);
            listener.onAdClick();
        }
    };

    protected void bindClick(View view, ClickAreaType clickAreaType) {
        if (view != null) {
            // Tags the view so the shared listener can tell which area was tapped; a null view,
            // for a part this template lacks, is skipped.
            ViewUtils.setClickAreaType(view, clickAreaType);
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Sets the text and its click area; a view without text is hidden.
     */
    protected void bindText(TextView view, CharSequence text, ClickAreaType clickAreaType) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            bindClick(view, clickAreaType);
        }
    }

    protected void bindDownload(DownloadBtnView view) {
        if (view != null) {
            view.setAdInfo(adInfo);
            bindClick(view, ClickAreaType.TYPE_BUTTON);
        }
    }

    protected void bindScore(MimoTemplateScoreView view) {
        if (view != null) {
            view.setScore(adInfo.getAppRatingScore(), null);
            // A score of zero or less hides the score row.
            view.setVisibility(adInfo.getAppRatingScore() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void bindRounded(View view, int radius) {
        if (view != null) {
            // Clipping to a rounded outline rounds the corners of the view and its children with
            // the given radius in pixels.
            view.setOutlineProvider(new RoundOutlineProvider(radius));
            view.setClipToOutline(true);
        }
    }

    /**
     * Shows the cached icon, rounded; an ad without one hides the view.
     */
    protected void bindIcon(View view, int radius) {
        if (view == null) {
            return;
        }
        Bitmap icon = decode(adInfo.getIconLocalPath());
        // An ImageView shows the icon directly. For a ViewFlipper, such as the E templates' icon,
        // a new ImageView is made and added as a child, so each call adds one more.
        ImageView imageView = view instanceof ImageView ? (ImageView) view : new ImageView(this);
        imageView.setImageBitmap(icon);
        if (view instanceof ViewFlipper) {
            ((ViewFlipper) view).addView(imageView);
        }
        view.setVisibility(icon == null ? View.GONE : View.VISIBLE);
        bindRounded(view, radius);
        bindClick(view, ClickAreaType.TYPE_PICTURE);
    }

    protected void bindSixElements(MimoTemplateSixElementsView view) {
        if (view == null) {
            return;
        }
        view.setElements(adInfo.getAppName(), adInfo.getAppDeveloper(), adInfo.getAppVersion(), adInfo.getAppPrivacy(),
                adInfo.getAppPermission(), adInfo.getAppIntroduction(), false);
        // The elements are filled in every time but shown only when the ad says to use app
        // elements.
        view.setVisibility(adInfo.isUseAppElements() ? View.VISIBLE : View.GONE);
        view.setOnItemClickListener(new MimoTemplateSixElementsView.ItemClickListener() {
            @Override
            public void onPrivacyClick(View v, String url) {
                startWebActivity(url);
            }

            @Override
            public void onPermissionClick(View v, String url) {
                startWebActivity(url);
            }

            @Override
            public void onIntroductionClick(View v, String url) {
                startWebActivity(url);
            }
        });
    }

    private void startWebActivity(String url) {
        // A link without a URL does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String webId = IdGenerator.generateId();
        // The web activity looks up the ad by a fresh id, the same way this activity uses
        // identify_id.
        AdInfoStore.put(webId, adInfo);
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("identify_id", webId);
        intent.putExtra("load_url", url);
        intent.putExtra("config", "mimosdk_adfeedback");
        startActivity(intent);
    }

    private static Bitmap decode(String path) {
        // An empty path gives null without reading a file. A file that can't be decoded also gives
        // null, which hides an icon.
        return TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path, ImageDecodeOptions.create());
    }

    /**
     * One image a page, the cached screenshots in the ad's order.
     */
    private static class ScreenshotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Local file paths; each bind decodes its file again.
         */
        private final List<String> paths;

        ScreenshotAdapter(List<String> paths) {
            this.paths = paths;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // An anonymous subclass, because ViewHolder is abstract.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((ImageView) holder.itemView).setImageBitmap(decode(paths.get(position)));
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }
    }
}
