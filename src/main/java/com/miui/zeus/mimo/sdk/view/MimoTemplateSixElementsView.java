/*
 * Builds its row in code: the constructor adds four single-line TextViews in a fixed order (info,
 * privacy, permission, introduction) and wires each link to the listener. setElements fills the
 * info text, stores the three URLs and sets visibility and shadow. Clicks read the stored URLs at
 * click time, so the latest setElements call decides what a listener receives, and
 * setOnItemClickListener may be called before or after it.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One line with the "six elements" a download ad must show: app name, developer and version as
 * text, then privacy, permission and introduction links that report their URL when clicked.
 */
public class MimoTemplateSixElementsView extends LinearLayout {
    /**
     * Size in sp for every child, so it scales with the user's font setting.
     */
    private static final float TEXT_SIZE_SP = 10f;

    private final TextView infoView;
    private final TextView privacyView;
    private final TextView permissionView;
    private final TextView introductionView;
    /**
     * May stay null; clicks are then ignored.
     */
    private ItemClickListener itemClickListener;
    private String privacyUrl;
    private String permissionUrl;
    private String introductionUrl;

    public MimoTemplateSixElementsView(Context context) {
        // Both short constructors delegate to the three-argument one, so the children are created
        // on every path.
        this(context, null);
    }

    public MimoTemplateSixElementsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MimoTemplateSixElementsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // infoView starts with null text and gets its content in setElements; the link labels are
        // fixed English words.
        infoView = addText(null);
        privacyView = addText("Privacy");
        permissionView = addText("Permissions");
        introductionView = addText("Introduction");
        privacyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the click does nothing; the URL passed is null if setElements
                // has not run yet.
                if (itemClickListener != null) {
                    itemClickListener.onPrivacyClick(v, privacyUrl);
                }
            }
        });
        permissionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPermissionClick(v, permissionUrl);
                }
            }
        });
        introductionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onIntroductionClick(v, introductionUrl);
                }
            }
        });
    }

    private TextView addText(String text) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        view.setSingleLine();
        view.setText(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 6 dp of right margin converted to pixels for this display, for example 12 px at density
        // 2.
        params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        addView(view, params);
        return view;
    }

    public void setTextColor(int color) {
        // Every child is cast to TextView, which holds because addText is the only place that adds
        // children here; adding another view type would make this throw.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Empty name, developer or version are left out of the text; a link without a URL is hidden.
     * shadow draws the texts with a dark shadow so they stay readable on images.
     */
    public void setElements(String name, String developer, String version, String privacy, String permission,
                            String introduction, boolean shadow) {
        StringBuilder info = new StringBuilder();
        // The version gets a "V" prefix only when present; for example ("Foo", "", "1.2") gives
        // "Foo | V1.2", and all three empty hide the info view.
        for (String part : new String[]{name, developer, TextUtils.isEmpty(version) ? null : "V" + version}) {
            if (!TextUtils.isEmpty(part)) {
                info.append(info.length() > 0 ? " | " : "").append(part);
            }
        }
        infoView.setText(info);
        infoView.setVisibility(info.length() > 0 ? VISIBLE : GONE);
        // Stored even when empty; the matching link is hidden then.
        privacyUrl = privacy;
        permissionUrl = permission;
        introductionUrl = introduction;
        privacyView.setVisibility(TextUtils.isEmpty(privacy) ? GONE : VISIBLE);
        permissionView.setVisibility(TextUtils.isEmpty(permission) ? GONE : VISIBLE);
        introductionView.setVisibility(TextUtils.isEmpty(introduction) ? GONE : VISIBLE);
        // A radius of 0 removes the shadow layer, so shadow false undoes an earlier true; the 1 px
        // downward offset only shows with radius 2.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setShadowLayer(shadow ? 2f : 0f, 0f, 1f, Color.BLACK);
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Told which link was clicked and its URL.
     */
    public interface ItemClickListener {
        void onPrivacyClick(View view, String url);

        void onPermissionClick(View view, String url);

        void onIntroductionClick(View view, String url);
    }
}
