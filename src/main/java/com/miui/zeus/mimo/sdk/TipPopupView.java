/*
 * Shows a single-line white rounded tip as a floating window. show builds and sizes a TextView,
 * replaces any popup already on screen and reports onShown. dismiss hides the popup and reports
 * onDismissed once. Both methods share the popup and callback fields, so only the callback passed
 * to the latest show is told of dismissal.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

public class TipPopupView implements PopupView {
    public PopupCallback callback;
    public FloatingWindow popup;

    @Override
    public void show(Context context, String message, int yOffset, PopupCallback popupCallback) {
        this.callback = popupCallback;
        int padding = ScreenUtils.dpToPx(context, 13.1f);
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.1f);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.parseColor("#E6000000"));
        textView.setPadding(padding, padding, padding, padding);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(context, 10.9f));
        gradientDrawable.setColor(Color.WHITE);
        textView.setBackground(gradientDrawable);
        boolean fits = false;
        float width = 0.0f;
        // Width is the text plus 13.1dp padding on each side, capped at the screen width less 36dp
        // per side. For example, on a 1080-pixel screen where 36dp is 108 pixels, the cap is 864
        // and longer text is ellipsized. If measuring throws, width stays 0 and counts as fitting.
        try {
            width = textView.getPaint().measureText(message) + ScreenUtils.dpToPx(context, 13.1f) * 2;
        } catch (Exception e) {
        }
        float maxWidth = ApkInstaller.getScreenWidth(context) - ScreenUtils.dpToPx(context, 36.0f) * 2;
        if (width <= maxWidth) {
            fits = true;
        }
        if (!fits) {
            width = maxWidth;
        }
        // Hiding the old window first keeps at most one tip on screen.
        if (this.popup != null) {
            this.popup.hide();
            this.popup = null;
        }
        this.popup = new FloatingWindow.Builder().setView(textView).setYOffset(yOffset).setSize((int) width, ScreenUtils.dpToPx(context, 43.6f)).build();
        this.popup.show();
        if (popupCallback != null) {
            popupCallback.onShown();
        }
    }

    @Override
    public void dismiss() {
        if (this.popup != null) {
            this.popup.hide();
            this.popup = null;
        }
        if (this.callback != null) {
            this.callback.onDismissed();
            // Clearing the callback means a second dismiss does not report again.
            this.callback = null;
        }
    }
}
