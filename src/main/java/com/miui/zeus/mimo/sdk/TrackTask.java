package com.miui.zeus.mimo.sdk;

/**
 * A Runnable whose body may throw: run() calls execute() and logs a failure with the given message
 * instead of letting it reach the thread.
 */
public abstract class TrackTask implements Runnable {
    private final String tag;
    private final String errMsg;

    public TrackTask(String tag, String errMsg) {
        this.tag = tag;
        this.errMsg = errMsg;
    }

    public abstract void execute() throws Exception;

    @Override
    public final void run() {
        try {
            execute();
        } catch (Throwable e) {
            Logger.error(tag, errMsg, e);
        }
    }
}
