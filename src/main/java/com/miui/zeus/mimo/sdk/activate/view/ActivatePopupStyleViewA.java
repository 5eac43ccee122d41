/*
 * Builds the whole prompt in code as a vertical LinearLayout on a white rounded background. It
 * holds a centred title and a row of two equal-width rounded buttons whose labels come from the
 * host's string resources. Callers set the title and both click listeners after construction, and
 * the buttons do nothing until then. ActivatePopupStyleViewB reuses this layout and inserts an
 * image row above the title.
 */
package com.miui.zeus.mimo.sdk.activate.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.ResourceUtils;
import com.miui.zeus.mimo.sdk.ScreenUtils;

/**
 * The "open the installed app?" prompt: a title above a cancel and an open button, on a white
 * rounded card.
 */
public class ActivatePopupStyleViewA extends LinearLayout {
    protected final TextView titleView;
    protected final Button cancelButton;
    protected final Button openButton;

    public ActivatePopupStyleViewA(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 16 dp serves as the outer padding, the gap above the button row and, halved, each
        // button's side margin. At density 3 it is 48 px, so each button gets 24 px on each side.
        int padding = ScreenUtils.dpToPx(context, 16f);
        setPadding(padding, padding, padding, padding);
        setBackground(roundRect(context, Color.WHITE));
        titleView = new TextView(context);
        // An ARGB colour: black at alpha 0xE6, about 90% opaque.
        titleView.setTextColor(Color.parseColor("#E6000000"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, padding, 0, 0);
        cancelButton = newButton(context, "mimo_popup_cancel", Color.parseColor("#E0E0E0"), Color.BLACK);
        openButton = newButton(context, "mimo_popup_open", Color.parseColor("#1E88E5"), Color.WHITE);
        // Width 0 with weight 1 splits the row's width evenly, so both buttons are equally wide
        // whatever their labels.
        LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(padding / 2, 0, padding / 2, 0);
        buttons.addView(cancelButton, params);
        // A copy of the params gives the second button the same margins and weight without sharing
        // one object.
        buttons.addView(openButton, new LayoutParams(params));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static ActivatePopupStyleViewA newInstance(Activity activity) {
        return new ActivatePopupStyleViewA(activity);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setClickCancelBtn(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setClickOpenBtn(View.OnClickListener listener) {
        openButton.setOnClickListener(listener);
    }

    private static Button newButton(Context context, String textName, int color, int textColor) {
        Button button = new Button(context);
        // The label is looked up by name in the host app, so the host must ship mimo_popup_cancel
        // and mimo_popup_open as string resources.
        button.setText(ResourceUtils.getStringId(textName));
        button.setTextColor(textColor);
        button.setBackground(roundRect(context, color));
        return button;
    }

    /**
     * Each call makes a new drawable, because views sharing one drawable would share its state.
     */
    private static GradientDrawable roundRect(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The 10.9 dp radius is rounded to whole pixels by dpToPx before it is set.
        drawable.setCornerRadius(ScreenUtils.dpToPx(context, 10.9f));
        drawable.setColor(color);
        return drawable;
    }
}
