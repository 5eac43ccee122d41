/*
 * Non-cancelable splash dialog that shows either a single image or an empty container handed to a
 * caller. The static show methods build a new dialog and call show, which runs onCreate to inflate
 * the layout and find both views. Only after that do they switch visibility, so calling showImage
 * or showContainer before show would hit null views. onCreate stores the latest dialog in a static
 * field that dismissSplash closes. imageResId is also static and is set before the dialog is
 * built.
 */
package com.cocos.libandroid;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SplashDialog extends Dialog {
    private ViewGroup container;
    private ImageView imageView;
    private static int imageResId;
    public SplashDialog(Context context) {
        super(context, ThemeRes.splashDialogTheme);
        this.setCancelable(false);
    }

    private static SplashDialog instance;

    /**
     * Dismisses only the most recently created dialog; before any dialog exists it just logs.
     */
    public static void dismissSplash() {
        if (instance != null) {
            instance.dismiss();
            Log.d("SplashActivity", "finished");
        } else {
            Log.d("SplashActivity", "isNull");
        }
    }

    public static void showSplashImage(Context context, int resId) {
        imageResId = resId;
        SplashDialog dialog = new SplashDialog(context);
        dialog.show();
        dialog.showImage();
    }

    /**
     * The callback runs synchronously, right after the container becomes visible.
     */
    public static void showSplashContainer(Context context, ContainerCallback callback) {
        SplashDialog dialog = new SplashDialog(context);
        dialog.show();
        dialog.showContainer();
        callback.onContainerReady(dialog.container);
    }

    public void showContainer() {
        container.setVisibility(View.VISIBLE);
        this.imageView.setVisibility(View.GONE);
    }

    public void showImage() {
        container.setVisibility(View.GONE);
        this.imageView.setVisibility(View.VISIBLE);
        // Animates alpha to 1 over 800 ms, starting from whatever alpha the view already has.
        this.imageView.animate().alpha(1.0F).setDuration(800);
        this.imageView.setImageResource(imageResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.splashLayout);
        getWindow().setBackgroundDrawableResource(SplashRes.splashBackground);
        imageView = findViewById(IdRes2.splashImage);
        container = findViewById(IdRes2.splashContainer);
        AppManager.setTransparentNavigation(getWindow());
        instance = this;
    }
}
