/*
 * Shows the same installed-app prompt as the popup controller, but in a non-cancelable Dialog
 * styled by MimoDialogStyle and built around the A-style view. show wires the two buttons to the
 * PopupActionListener and reports onShown and onDismissed from the dialog's show and dismiss
 * listeners. It also schedules dismiss after the display duration, and AppBackgroundListeners can
 * close the dialog through dismissIf(true).
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.activate.view.ActivatePopupStyleViewA;

/**
 * Shows the installed-app prompt as a Dialog on the current activity. Each instance registers
 * itself with AppBackgroundListeners when it is constructed.
 */
public class DialogPopupController implements PopupController, LifecycleListener {

    /**
     * Set on each show. dismiss clears it only when the dialog was still showing.
     */
    public Dialog dialog;

    public DialogPopupController() {
        AppBackgroundListeners.getInstance().addListener(this);
    }

    @Override
    public void show(PopupInfo popupInfo, final PopupActionListener listener) {
        if (popupInfo == null) {
            return;
        }
        final Activity activity = TopActivityTracker.getInstance().getTopActivity();
        if (activity == null || ActivityUtils.isActivityInvalid(activity)) {
            return;
        }

        final ActivatePopupStyleViewA view = ActivatePopupStyleViewA.newInstance(activity);
        view.setTitle(buildInstalledMessage(popupInfo));
        view.setClickCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(v);
                }
            }
        });

        view.setClickOpenBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOpenClick(v);
                }
            }
        });

        // The auto-close calls dismiss after getDisplayDuration milliseconds through the view's
        // message queue. If the dialog is already gone, dismiss finds it null or not showing and
        // does nothing.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, popupInfo.getDisplayDuration());

        // The style is looked up by name at run time through ResourceUtils.
        dialog = new Dialog(activity, ResourceUtils.getStyleId("MimoDialogStyle"));
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onShown();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    // Fires for every dismissal of the dialog, whether it comes from the timer,
                    // from dismissIf or from any other dismiss call.
                    listener.onDismissed();
                }
            }
        });
        // The layout is applied before show, so the window opens at the computed width and wraps
        // its content height.
        applyDialogLayout(dialog);
        // With both cancel flags off, neither a touch outside nor the back key closes the dialog.
        // It stays until something calls dismiss on it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void dismiss() {
        // A dialog dismissed some other way keeps its reference here; isShowing then makes this
        // call skip it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void dismissIf(boolean dismiss) {
        if (dismiss) {
            dismiss();
        }
    }

    private String buildInstalledMessage(@NonNull PopupInfo popupInfo) {
        StringBuilder builder = new StringBuilder();
        builder.append("您已安装").append("\"")
                .append(TextUtils.isEmpty(popupInfo.getAppName()) ? "" : popupInfo.getAppName())
                .append("\"").append(",现在要打开吗？");
        return builder.toString();
    }

    private void applyDialogLayout(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        // Without a window or window attributes, the dialog keeps its default size.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        // The width is the screen width less a 12dp margin on each side. For example, if dpToPx
        // returns 36, a 1080px screen gives 1008px.
        layoutParams.width = ApkInstaller.getScreenWidth(AppContextHolder.getContext())
                - ScreenUtils.dpToPx(AppContextHolder.getContext(), 12) * 2;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
