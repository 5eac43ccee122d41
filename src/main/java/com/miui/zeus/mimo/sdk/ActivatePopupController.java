/*
 * Shows a prompt over the top tracked activity that asks whether to open an installed app, using
 * the B-style view inside a PopupWindowHolder. The constructor registers the instance with
 * AppBackgroundListeners, and dismissIf(true) from that side closes the current popup. Button
 * clicks and the view's attach and detach events go to the PopupActionListener, so onShown and
 * onDismissed follow the view entering and leaving a window.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewB;

public class ActivatePopupController implements PopupController, LifecycleListener {

    /**
     * Holds the popup from the latest show. dismiss clears it, so a second dismiss does nothing.
     */
    public PopupWindowHolder popup;

    public ActivatePopupController() {
        AppBackgroundListeners.getInstance().addListener(this);
    }

    @Override
    public void show(PopupInfo popupInfo, final PopupActionListener listener) {
        Activity activity = TopActivityTracker.getInstance().getTopActivity();
        // Without a live top activity, nothing is built and no listener callback fires.
        if (activity == null || ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        final ActivatePopupStyleViewB view = ActivatePopupStyleViewB.newInstance(activity);
        view.setImage(popupInfo.getImage());
        view.setTitle(buildInstalledMessage(popupInfo));
        view.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClick(v);
                }
            }
        });
        view.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });
        // The display duration from popupInfo goes straight to the holder; this class schedules no
        // timer of its own.
        popup = PopupWindowHolder.create(view, popupInfo.getDisplayDuration());
        popup.show();
    }

    @Override
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    private String buildInstalledMessage(@NonNull PopupInfo popupInfo) {
        StringBuilder builder = new StringBuilder();
        // Wraps the app name in double quotes between two fixed text pieces. A null or empty name
        // gives empty quotes rather than the text "null".
        builder.append("您已安装").append("\"")
                .append(TextUtils.isEmpty(popupInfo.getAppName()) ? "" : popupInfo.getAppName())
                .append("\"").append(",现在要打开吗？");
        return builder.toString();
    }

    @Override
    public void dismissIf(boolean dismiss) {
        if (dismiss) {
            dismiss();
        }
    }
}
