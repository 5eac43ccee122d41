/*
 * Callback interface for success, failure, completion and error of a load.
 */
package com.miui.zeus.mimo.sdk;

public interface LoadListener {
    void onSuccess();

    void onFailure(Throwable throwable);

    void onComplete();

    void onError(Throwable throwable);
}
