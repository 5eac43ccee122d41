/*
 * Turns install-result broadcasts for one package into calls on a DownloadInstallListener.
 * onReceive keeps only intents with the expected action whose packageName extra equals the package
 * given to the constructor. It then hands the intent to a background executor, which reads the
 * errorCode, progress and status extras and picks one private handler. Handlers forward to the
 * listener when one is set, so callbacks arrive on the executor thread rather than the receiver's
 * thread.
 */
package com.miui.zeus.mimo.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class InstallResultReceiver extends BroadcastReceiver {
    public String packageName;
    /**
     * Read when a queued task runs, not when the broadcast arrives, so calling clearListener
     * before that point drops the callback.
     */
    public DownloadInstallListener listener;

    public InstallResultReceiver(String packageName) {
        this.packageName = packageName;
    }

    public static String getTag() {
        return TAG;
    }

    public static final String TAG = "InstallResultReceiver";

    public void clearListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (!"com.xiaomi.market.DOWNLOAD_INSTALL_RESULT".equals(intent.getAction())) {
            return;
        }
        final String pName = intent.getStringExtra("packageName");
        // TextUtils.equals treats two nulls as equal, so a receiver built with a null package
        // accepts intents that lack the packageName extra.
        if (!TextUtils.equals(packageName, pName)) {
            return;
        }
        ThreadPools.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A missing errorCode yields Integer.MIN_VALUE, which matches no case, so such an
                // intent is only logged.
                int code = intent.getIntExtra("errorCode", Integer.MIN_VALUE);
                int progress = intent.getIntExtra("progress", Integer.MIN_VALUE);
                int status = intent.getIntExtra("status", Integer.MIN_VALUE);
                Logger.debug(getTag(), "code=",code,",progress=",progress,",status=",status);
                // Dispatch by errorCode; code 5 is further split by status
                switch (code) {
                    case -8:
                        onCancelDownload();
                        break;
                    case -4:
                    case -2:
                        onDownloadFail(code);
                        break;
                    // For example, errorCode 5 with status -2 and progress 40 becomes
                    // onDownloadProgressUpdated(null, 40). Under code 5, any status other than -3
                    // or -2 is dropped.
                    case 5:
                        if (status == -3) {
                            onDownloadPause();
                        } else if (status == -2) {
                            onDownloadProgress(progress);
                        }
                        break;
                    case 2:
                        onDownloadSuccess();
                        break;
                    // Here onInstallFailed receives the status extra, not the code.
                    case -3:
                        onInstallFail(status);
                        break;
                    case 4:
                        onInstallSuccess();
                        break;
                    case 3:
                        onInstallStart();
                        break;
                    case 1:
                        onDownloadStart();
                        break;
                    // The package name that was already checked against the field is passed on as
                    // the message.
                    case -1:
                        onPackageName(pName);
                        break;
                }
            }
        });

    }

    private void onDownloadStart() {
        Logger.debug(TAG, "onDownloadStart");
        if (listener != null) {
            // As in the other download callbacks of this class, null is passed as the first
            // argument, and only codes and progress values come from the intent.
            listener.onDownloadStarted(null);
        }
    }

    private void onDownloadSuccess() {
        Logger.debug(TAG, "onDownloadSuccess");
        if (listener != null) {
            listener.onDownloadFinished(null, null);
        }
    }

    private void onInstallStart() {
        Logger.debug(TAG, "onInstallStart");
        if (listener != null) {
            listener.onInstallStart();
        }
    }

    private void onDownloadProgress(int progress) {
        Logger.debug(TAG, "onDownloadingProgress");
        if (listener != null) {
            listener.onDownloadProgressUpdated(null, progress);
        }
    }

    private void onDownloadPause() {
        Logger.debug(TAG, "onDownloadPause");
        if (listener != null) {
            listener.onDownloadPaused(null);
        }
    }

    public void setListener(DownloadInstallListener listener) {
        // A null argument is ignored, so clearListener is the only way to remove a listener once
        // it is set.
        if (listener == null) {
            return;
        }
        this.listener = listener;
    }

    private void onDownloadFail(int code) {
        Logger.debug(TAG, "onDownloadFail");
        if (listener != null) {
            listener.onDownloadFailed(null, code);
        }
    }

    private void onCancelDownload() {
        Logger.debug(TAG, "onCancelDownload");
        if (listener != null) {
            listener.onDownloadCancelled();
        }
    }

    private void onInstallFail(int status) {
        Logger.debug(TAG, "onInstallFail");
        if (listener != null) {
            listener.onInstallFailed(status);
        }
    }

    private void onPackageName(String pName) {
        if (listener != null) {
            listener.onDownloadMessage(pName);
        }
    }

    private void onInstallSuccess() {
        Logger.debug(TAG, "onInstallSuccess");
        if (listener != null) {
            listener.onInstallSuccess();
        }
    }

}
