/*
 * Tracks market app downloads by package name and forwards download, pause, resume and cancel
 * requests to the market SDK's FloatCardManager. One shared instance is created lazily through
 * getInstance, and its constructor fetches the FloatCardManager once. Task state is kept in a map,
 * and the update and result calls create entries in it or change them in place.
 */
package com.miui.zeus.mimo.sdk;

import com.market.sdk.FloatCardManager;
import com.market.sdk.MarketManager;

import java.util.HashMap;

public class MarketDownloadManager {
    /**
     * Keyed by package name; an entry stays until removeTaskState is called.
     */
    public HashMap<String, DownloadTaskState> taskStates = new HashMap<String, DownloadTaskState>();

    public FloatCardManager floatCardManager;

    /**
     * volatile lets getInstance's double-checked locking publish a fully built instance to other
     * threads.
     */
    public static volatile MarketDownloadManager instance = null;

    public MarketDownloadManager() {
        initFloatCardManager();
    }

    public static MarketDownloadManager getInstance() {
        if (instance == null) {
            synchronized (MarketDownloadManager.class) {
                if (instance == null) {
                    instance = new MarketDownloadManager();

                }
            }
        }
        return instance;
    }

    public void initFloatCardManager() {
        floatCardManager = MarketManager.getManager().getFloatCardManager();
    }

    public boolean startDownloadOnly(final String packageName) {
        // Each float method returns the FloatCardManager's boolean answer unchanged.
        return floatCardManager.downloadOnly(packageName);
    }

    public DownloadTaskState getTaskState(String packageName) {
        return taskStates.get(packageName);
    }

    public boolean pauseFloatDownload(String packageName) {
        return floatCardManager.pauseByFloat(packageName);
    }

    public void removeTaskState(String packageName) {
        taskStates.remove(packageName);
    }

    public boolean resumeFloatDownload(String packageName) {
        return floatCardManager.resumeByFloat(packageName);
    }

    public boolean startFloatDownload(String packageName) {
        return floatCardManager.downloadByFloat(packageName);
    }

    public void updateTaskProgress(final String packageName, final int progress) {
        DownloadTaskState downloadTaskState = getTaskState(packageName);
        if (downloadTaskState == null) {
            // A package without an entry gets a new state holding the progress and a result of 0;
            // an existing entry keeps its result.
            downloadTaskState = new DownloadTaskState(progress, 0);
        } else {
            downloadTaskState.setStatus(progress);
        }
        taskStates.put(packageName, downloadTaskState);
    }

    public boolean cancelFloatCard(String packageName) {
        return floatCardManager.cancelByFloat(packageName);
    }

    public void setTaskResult(String packageName, int result) {
        DownloadTaskState downloadTaskState = getTaskState(packageName);
        if (downloadTaskState == null) {
            // Setting a result also sets status 3, for a new entry and for an existing one alike.
            downloadTaskState = new DownloadTaskState(3, result);
        } else {
            downloadTaskState.setStatus(3);
            downloadTaskState.setResult(result);
        }
        taskStates.put(packageName, downloadTaskState);
    }
}
