/*
 * Keeps one ApkDownloader per ad in a process-wide singleton, so repeated download requests for
 * the same ad reuse the existing task. startDownload creates and registers the downloader on first
 * use and attaches the caller's listener wrapped in LoggingDownloadListener. It then starts the
 * downloader unless it is already downloading. cancelDownload later deletes the downloaded file
 * and drops the entry on a background thread.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;

import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdDownloadManager<T extends BaseAdInfo> {
    public final static String TAG = "AdDownloadManager";
    /**
     * Keyed by the ad info object, so lookups depend on how BaseAdInfo defines equality and
     * hashing.
     */
    public Map<T, ApkDownloader> downloadTasks;
    public static volatile AdDownloadManager instance;

    /**
     * Uses double-checked locking on the class; the volatile field makes the published instance
     * visible to other threads. It returns the raw type, so callers choose the ad-info type by
     * assignment.
     */
    public static AdDownloadManager getInstance() {
        if (instance == null) {
            synchronized (AdDownloadManager.class) {
                if (instance == null) {
                    instance = new AdDownloadManager();
                }
            }
        }
        return instance;
    }

    public AdDownloadManager() {
        // Concurrent, as it is touched both on the caller's thread and on BACKGROUND_EXECUTOR in
        // cancelDownload.
        downloadTasks = new ConcurrentHashMap<>();
    }

    public ApkDownloader startDownload(Context context, T adInfo, DownloadInstallListener listener) {
        LoggingDownloadListener downloadListener = null;
        if (listener != null) {
            downloadListener = new LoggingDownloadListener(listener);
        }
        // The listener is attached only when a downloader is first created. A later call for the
        // same ad with another listener leaves the first one in place.
        ApkDownloader downloader = downloadTasks.get(adInfo);
        if (downloader == null) {
            downloader = new ApkDownloader(context);
            if (downloadListener != null) {
                downloader.setListener(downloadListener);
            }
            downloadTasks.put(adInfo, downloader);
        }
        // An existing downloader whose downloading flag is false is started again with the ad's
        // action URL and package name. A running one is returned untouched.
        if (!downloader.downloading) {
            downloader.startDownload(adInfo.getActionUrl(), adInfo.getPackageName());
        }
        return downloader;
    }

    public ApkDownloader getDownloadTask(T adInfo) {
        return downloadTasks.get(adInfo);
    }

    /**
     * A null ad is ignored. The work runs on BACKGROUND_EXECUTOR, so the file and the map entry
     * may still exist when this returns. Once the entry is removed, the next startDownload for the
     * same ad builds a new downloader.
     */
    public void cancelDownload(final T adInfo) {
        if (adInfo == null) {
            return;
        }
        ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ApkDownloader downloader = downloadTasks.get(adInfo);
                if (downloader != null) {
                    FileUtils.delete(downloader.apkPath);
                    downloadTasks.remove(adInfo);
                }
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Logs every callback. Only the five download callbacks that carry an ApkDownloader (started,
     * progress, failed, finished, paused) reach the delegate; install and cancel events are only
     * logged, and messages are dropped. The delegate must be non-null, because forwarding calls it
     * without a check.
     */
    public static class LoggingDownloadListener implements DownloadInstallListener {
        public DownloadInstallListener delegate;

        public LoggingDownloadListener(DownloadInstallListener delegate) {
            this.delegate = delegate;
        }

        public void onDownloadStarted(ApkDownloader downloader) {
            Logger.debug(AdDownloadManager.getTag(), "onDownloadStarted");
            delegate.onDownloadStarted(downloader);
        }

        public void onInstallSuccess() {
            Logger.debug(AdDownloadManager.getTag(), "onInstallSuccess");
        }

        public void onDownloadProgressUpdated(ApkDownloader downloader, int progress) {
            Logger.debug(AdDownloadManager.getTag(), "onDownloadProgressUpdated progress=", progress);
            delegate.onDownloadProgressUpdated(downloader, progress);
        }

        public void onDownloadFailed(ApkDownloader downloader, int code) {
            Logger.debug(AdDownloadManager.getTag(), "onDownloadFailed code=", code);
            delegate.onDownloadFailed(downloader, code);
        }

        public void onInstallStart() {
            Logger.debug(AdDownloadManager.getTag(), "onInstallStart");
        }

        public void onDownloadFinished(ApkDownloader downloader, String filePath) {
            Logger.debug(AdDownloadManager.getTag(), "onDownloadFinished filePath=", filePath);
            delegate.onDownloadFinished(downloader, filePath);
        }

        public void onInstallFailed(int code) {
            Logger.error(AdDownloadManager.getTag(), "onInstallFailed code=" + code);
        }

        public void onDownloadCancelled() {
            Logger.debug(AdDownloadManager.getTag(), "onCancelDownload");
        }

        @Override
        public void onDownloadMessage(String message) {
        }

        @Override
        public void onDownloadPaused(ApkDownloader downloader) {
            Logger.debug(AdDownloadManager.getTag(), "onDownloadPaused");
            delegate.onDownloadPaused(downloader);
        }
    }
}
