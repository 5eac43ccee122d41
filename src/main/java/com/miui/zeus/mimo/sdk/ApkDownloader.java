/*
 * Downloads an APK through the system DownloadManager and reports its progress to a
 * DownloadInstallListener. startDownload reuses a file already saved under the hashed URL name;
 * otherwise it enqueues a request and registers a DownloadObserver on the downloads content URI.
 * Each change notification re-queries the row by id and turns its status into listener callbacks,
 * delivered through the main-thread handler. Success or failure clears downloadId and unregisters
 * the observer, and cancel removes the download and unregisters as well. setListener must be
 * called before startDownload, because the early-failure and cached-file callbacks fire
 * synchronously inside it.
 */
package com.miui.zeus.mimo.sdk;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ApkDownloader implements Downloader {
    public static final String TAG = "ApkDownloader";
    public static final int MAX_RETRY_COUNT = 8;

    public Context context;
    /**
     * Stays false until the first RUNNING status, so onDownloadStarted fires once before any
     * progress update.
     */
    public boolean downloading;

    public DownloadManager downloadManager;
    public DownloadInstallListener listener;
    /**
     * Zero means nothing is enqueued; cancel skips the remove call in that case.
     */
    public long downloadId;
    public Handler handler;
    public String apkPath;
    /**
     * Last raw status seen. It is set to SUCCESSFUL directly when a cached file is reused.
     */
    public int status = DownloadManager.STATUS_PENDING;
    public DownloadObserver observer;

    public ApkDownloader(Context context) {
        this.context = context.getApplicationContext();
        this.downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.downloading = false;
        // The observer is built with this main-looper handler, so its onChange and the listener
        // calls it makes run on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
    }

    public void startDownload(String url, String title) {
        // No download directory or an empty URL is reported as failure code -100, the same code
        // notifyFailed uses.
        if (DownloadPathProvider.getDownloadPath(this.context) == null || TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onDownloadFailed(this, -100);
            }
            return;
        }

        if (tryUseExistingFile(url)) {
            return;
        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // An empty title falls back to the current time in milliseconds.
        request.setTitle(TextUtils.isEmpty(title) ? String.valueOf(System.currentTimeMillis()) : title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);

        // The file name is the URL hash plus ".apk", the same name tryUseExistingFile looks for,
        // so a later call with the same URL finds this file.
        request.setDestinationInExternalFilesDir(context, DownloadPathProvider.DOWNLOAD_DIR, HashUtils.hash(url) + ".apk");

        downloadId = downloadManager.enqueue(request);

        observer = new DownloadObserver(downloadId,
                HashUtils.hash(url) + ".apk");
        // Registered with descendants on the whole my_downloads URI, so changes to other downloads
        // also trigger a query; the query below filters by id.
        context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, observer);
    }

    /**
     * Success is reported on the caller's thread, before any observer exists, and only by checking
     * whether the file exists.
     */
    private boolean tryUseExistingFile(String url) {
        String fileName = HashUtils.hash(url) + ".apk";
        String downloadPath = DownloadPathProvider.getDownloadPath(this.context);
        if (downloadPath != null) {
            String filePath = downloadPath + "/" + fileName;
            if (FileUtils.exists(filePath)) {
                apkPath = filePath;
                status = DownloadManager.STATUS_SUCCESSFUL;
                notifySuccess(filePath);
                return true;
            }
        }
        return false;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void cancel() {
        // After success or failure the observer has already reset downloadId to 0, so a finished
        // download is not removed.
        if (downloadId != 0) {
            downloadManager.remove(this.downloadId);
        }
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    public void install() {
        if (FileUtils.exists(apkPath)) {
            ApkInstaller.installApk(this.context, apkPath);
        }
    }

    public void setListener(DownloadInstallListener listener) {
        this.listener = listener;
    }

    public class DownloadObserver extends ContentObserver {

        /**
         * Keeps the id the observer was built with, even after the outer downloadId is reset to 0.
         */
        public long downloadId;
        public String fileName;

        public DownloadObserver(long downloadId, String fileName) {
            super(handler);
            this.downloadId = downloadId;
            this.fileName = fileName;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            updateDownloadStatus();
        }

        private void updateDownloadStatus() {
            Cursor cursor = null;
            try {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                cursor = downloadManager.query(query);
                // If the row is gone, for example after cancel removed it, nothing is reported and
                // status stays unchanged.
                if (cursor != null && cursor.moveToFirst()) {
                    long downloadedBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    long totalBytes = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                    int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    Logger.debug(ApkDownloader.TAG, "downloadStatus: ", downloadStatus);
                    switch (downloadStatus) {
                        case DownloadManager.STATUS_PAUSED:
                            notifyPaused();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            Logger.debug(TAG, "STATUS_RUNNING");
                            // The first RUNNING change only sends the started callback; later ones
                            // send progress.
                            if (downloading) {
                                Logger.debug(TAG, "downloadedBytes: ", downloadedBytes, " totalBytes: ", totalBytes);
                                if (totalBytes > 0) {
                                    // The multiplication is done in long before dividing:
                                    // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000
                                    // = 25. An unknown total is 0 or below and is skipped by the
                                    // check above.
                                    int progress = (int) (downloadedBytes * 100 / totalBytes);
                                    notifyProgress(progress);
                                }
                            } else {
                                downloading = true;
                                notifyStarted();
                            }
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            downloading = false;
                            ApkDownloader.this.downloadId = 0;
                            Logger.info(TAG, "STATUS_SUCCESSFUL in");
                            String downloadPath = DownloadPathProvider.getDownloadPath(context);
                            // If the download directory is unavailable, no success callback is
                            // sent, but the observer is still unregistered.
                            if (downloadPath != null) {
                                apkPath = downloadPath + "/" + fileName;
                                notifySuccess(apkPath);
                            }
                            // Unregistering stops further queries for this finished id.
                            context.getContentResolver().unregisterContentObserver(this);
                            break;
                        case DownloadManager.STATUS_FAILED:
                            downloading = false;
                            ApkDownloader.this.downloadId = 0;
                            notifyFailed();
                            context.getContentResolver().unregisterContentObserver(this);
                            break;
                    }
                    // Also records PENDING and PAUSED, so status always mirrors the last row read.
                    status = downloadStatus;
                }
            } catch (Exception e) {
                // Query errors are only logged; the listener hears nothing, and the observer stays
                // registered.
                Logger.error(ApkDownloader.TAG, "updateDownloadStatus e : ", e);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Logger.error(ApkDownloader.TAG, "updateDownloadStatus close exception e : ", e);
                    }
                }
            }
        }
    }

    private void notifyStarted() {
        if (listener != null) {
            listener.onDownloadStarted(this);
        }
    }

    private void notifySuccess(String apkPath) {
        if (listener != null) {
            listener.onDownloadFinished(this, apkPath);
        }
    }

    private void notifyProgress(int progress) {
        if (listener != null) {
            listener.onDownloadProgressUpdated(this, progress);
        }
    }

    private void notifyFailed() {
        Logger.warn(ApkDownloader.TAG, "notifyDownloadFailed");
        // Reports the same -100 code as the early failure in startDownload, so listeners cannot
        // tell the two causes apart.
        if (listener != null) {
            listener.onDownloadFailed(this, -100);
        }
    }

    private void notifyPaused() {
        if (listener != null) {
            listener.onDownloadPaused(this);
        }
    }
}
