/*
 * Mutable holder that pairs a market download's status with its result code; the setters just
 * assign the public fields.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Bookkeeping of one market download: its status (or progress) and its result code.
 */
public class DownloadTaskState {
    public int status;
    public int result;

    public DownloadTaskState(int status, int result) {
        this.status = status;
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
