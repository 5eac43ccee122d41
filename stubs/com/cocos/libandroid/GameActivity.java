/*
 * Stand-in for the game's screen (the game engine is not rebuilt). It uses the library as the
 * game would: on start it covers itself with the splash dialog's container, loads a splash ad
 * into it and dismisses the splash when the ad is dismissed or fails.
 */
package com.cocos.libandroid;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.miui.zeus.mimo.sdk.SplashAdLoader;

public class GameActivity extends Activity {
    public static final String TAG = "GameActivity";
    /** The splash placement the game loads; the ad server answers it by this id. */
    public static final String SPLASH_UP_ID = "splash_default";
    private SplashAdLoader splashAdLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView gameView = new TextView(this);
        gameView.setText("Game screen");
        setContentView(gameView);
        SplashDialog.showSplashContainer(this, container -> loadSplashAd(container));
    }

    private void loadSplashAd(ViewGroup container) {
        splashAdLoader = new SplashAdLoader();
        splashAdLoader.loadAndShow(container, SPLASH_UP_ID, new SplashAd.SplashAdListener() {
            @Override
            public void onAdLoadFailed(int code, String message) {
                Log.w(TAG, "splash ad failed: " + code + " " + message);
                SplashDialog.dismissSplash();
            }

            @Override
            public void onAdLoaded() {
                Log.d(TAG, "splash ad loaded");
            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "splash ad shown");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "splash ad clicked");
            }

            @Override
            public void onAdDismissed() {
                SplashDialog.dismissSplash();
            }

            @Override
            public void onAdRenderFailed() {
                Log.w(TAG, "splash ad render failed");
                SplashDialog.dismissSplash();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (splashAdLoader != null) {
            splashAdLoader.destroy();
        }
        super.onDestroy();
    }
}
