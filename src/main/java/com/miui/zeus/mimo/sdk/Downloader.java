/*
 * Pause, resume and cancel controls for one running download.
 */
package com.miui.zeus.mimo.sdk;

/**
 * Control of one running download.
 */
public interface Downloader {
    void pause();

    void resume();

    void cancel();
}
