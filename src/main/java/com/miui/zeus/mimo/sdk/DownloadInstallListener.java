/*
 * Callbacks that report an APK download and its install. Download events pass the ApkDownloader
 * involved, while install events carry at most an int code.
 */
package com.miui.zeus.mimo.sdk;

public interface DownloadInstallListener {
    void onDownloadStarted(ApkDownloader apkDownloader);

    void onInstallSuccess();

    void onDownloadProgressUpdated(ApkDownloader downloader, int progress);

    void onDownloadFailed(ApkDownloader downloader, int code);

    void onInstallStart();

    void onDownloadFinished(ApkDownloader apkDownloader, String localPath);

    void onInstallFailed(int code);

    void onDownloadCancelled();

    void onDownloadMessage(String message);

    void onDownloadPaused(ApkDownloader apkDownloader);
}
