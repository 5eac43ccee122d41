/*
 * Creates its main-thread handler and event sender in onCreate before handing itself to
 * AppManager, so every host getter already has a value when it can first be reached; MimoSdk.init
 * follows. Later, the library reaches the app only through the AppHost methods, and
 * onAgreeComplete is the step that leaves the consent flow for GameActivity.
 */
package com.cocos.libandroid;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.miui.zeus.mimo.sdk.MimoSdk;

/**
 * The app's Application and the library's host. It registers itself with AppManager before
 * anything reads the host, starts the ad SDK, and opens the game screen once consent is given.
 */
public class GameApplication extends Application implements AppHost {
    private static final String PREFS_NAME = "game_helper";
    private Handler mainHandler;
    private ScriptEventSender eventSender;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        eventSender = new GameEventSender();
        AppManager.getInstance().setHost(this);
        MimoSdk.init(this);
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public void runOnMainThread(Runnable runnable) {
        // Always posts, so even a call made on the main thread runs later, after the current
        // message, and never inline.
        mainHandler.post(runnable);
    }

    @Override
    public ScriptEventSender getEventSender() {
        return eventSender;
    }

    /**
     * Consent is given (or was stored earlier): the game screen opens in a new task, since this
     * is called from the consent screen as it finishes.
     */
    @Override
    public void onAgreeComplete() {
        Intent intent = new Intent(this, GameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public String getPrefsName() {
        return PREFS_NAME;
    }
}
