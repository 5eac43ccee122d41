package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

public class TipPopupView implements PopupView {
    public PopupCallback callback;
    public FloatingWindow popup;

    @Override // com.miui.zeus.mimo.sdk.PopupView
    public void show(Context context, String str, int i, PopupCallback popupCallback) {
        this.callback = popupCallback;
        int padding = ScreenUtils.dpToPx(context, 13.1f);
        TextView textView = new TextView(context);
        textView.setText(str);
        textView.setTextSize(2, 13.1f);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#E6000000"));
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) ScreenUtils.dpToPx(context, 10.9f));
        gradientDrawable.setColor(-1);
        textView.setBackground(gradientDrawable);
        boolean fits = false;
        float f = 0.0f;
        try {
            f = textView.getPaint().measureText(str) + ((float) (ScreenUtils.dpToPx(context, 13.1f) * 2));
        } catch (Exception e) {
        }
        float maxWidth = ((float) ApkInstaller.getScreenWidth(context)) - ((float) (ScreenUtils.dpToPx(context, 36.0f) * 2));
        if (f <= maxWidth) {
            fits = true;
        }
        if (!fits) {
            f = maxWidth;
        }
        FloatingWindow floatingWindow = this.popup;
        if (floatingWindow != null) {
            floatingWindow.hide();
            this.popup = null;
        }
        this.popup = new FloatingWindow.Builder().setView(textView).setYOffset(i).setSize((int) f, ScreenUtils.dpToPx(context, 43.6f)).build();
        this.popup.show();
        if (popupCallback != null) {
            popupCallback.onShown();
        }
    }

    @Override // com.miui.zeus.mimo.sdk.PopupView
    public void dismiss() {
        FloatingWindow floatingWindow = this.popup;
        if (floatingWindow != null) {
            floatingWindow.hide();
            this.popup = null;
        }
        PopupCallback popupCallback = this.callback;
        if (popupCallback != null) {
            popupCallback.onDismissed();
            this.callback = null;
        }
    }
}
