/*
 * Static helpers for finding and inflating views, tagging them with a click-area type or a
 * download flag, checking visibility, and shortening text that does not fit. Both tags are stored
 * as strings under resource ids that ResourceUtils resolves by name, and the getters read a tag
 * back only when it is a String. ellipsizeText and ellipsizeAfterLayout both end in truncateText;
 * ellipsizeAfterLayout first waits for the view to get a width.
 */
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.zeus.mimo.sdk.click.ClickAreaType;

public class ViewUtils {

    public static void ellipsizeText(TextView textView) {
        truncateText(textView);
    }

    /**
     * Returns null when the id is not found. The cast to T is unchecked, so a wrong type fails
     * with ClassCastException only where the caller assigns the result.
     */
    public static <T extends View> T findClickableActivityView(@NonNull Activity activity, @IdRes int id,
                                                               ClickAreaType clickAreaType) {
        View view = findActivityView(activity, id);
        if (view != null && clickAreaType != null) {
            setClickAreaType(view, clickAreaType);
        }
        return (T) view;
    }

    public static <T extends View> T findClickableView(@NonNull View root, @IdRes int id,
                                                       ClickAreaType clickAreaType) {
        View view = findView(root, id);
        if (view != null && clickAreaType != null) {
            setClickAreaType(view, clickAreaType);
        }
        return (T) view;
    }

    /**
     * Reads the flag written by setDownloadTag. A missing tag, a non-String tag or any text other
     * than "true" (in any letter case) gives false.
     */
    public static <T extends View> boolean getDownloadTag(@Nullable T view) {
        if (view == null) {
            return false;
        }
        boolean value = false;
        Object o = view.getTag(ResourceUtils.getId("mimo_click_download_tag"));
        if (o instanceof String) {
            try {
                value = Boolean.parseBoolean((String) o);
            } catch (Exception e) {
            }
        }
        return value;
    }

    public static <T extends View> void setDownloadTag(@NonNull T view, boolean download) {
        String value = String.valueOf(download);
        view.setTag(ResourceUtils.getId("mimo_click_download_tag"), value);
    }

    public static <T extends View> T findActivityView(@NonNull Activity activity, @IdRes int id) {
        return activity.findViewById(id);
    }

    public static void ellipsizeAfterLayout(@NonNull final TextView textView) {
        if (textView.getWidth() > 0) {
            truncateText(textView);
            return;
        }
        // A view with zero width has not been laid out yet. Truncation waits for the first global
        // layout that gives it a width, then removes the listener so it runs only once.
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (textView.getWidth() > 0) {
                    textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewUtils.ellipsizeText(textView);
                }
            }
        });
    }

    public static <T extends View> T findView(@NonNull View root, @IdRes int id) {
        return root.findViewById(id);
    }

    public static <T extends View> void setClickAreaType(@NonNull T view, @NonNull ClickAreaType clickAreaType) {
        view.setTag(ResourceUtils.getId("mimo_click_area_type_id"), clickAreaType.getTag());
    }

    /**
     * Reverses setClickAreaType by turning the stored tag back into a type with
     * ClickAreaType.typeOf. A null view or a non-String tag gives null.
     */
    public static <T extends View> ClickAreaType getClickAreaType(@Nullable T view) {
        if (view == null) {
            return null;
        }
        Object o = view.getTag(ResourceUtils.getId("mimo_click_area_type_id"));
        if (o instanceof String) {
            return ClickAreaType.typeOf((String) o);
        }
        return null;
    }

    /**
     * The view must be non-null.
     */
    public static boolean isAttached(View view) {
        return view.isAttachedToWindow();
    }

    /**
     * Requires a visible window, an attached view, some part on screen and a positive measured
     * size; after that, only the visible height is compared. For example, a view measured 200px
     * tall with ratio 0.5 passes with 100px visible and fails with 99px.
     */
    public static boolean isVisibleEnough(View view, double ratio) {
        if (view == null) {
            return false;
        }
        if (view.getWindowVisibility() != View.VISIBLE) {
            return false;
        }
        if (!view.isAttachedToWindow()) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        if (height <= 0 || width <= 0) {
            return false;
        }
        int visibleHeight = rect.bottom - rect.top;
        if (visibleHeight < height * ratio) {
            return false;
        }
        return true;
    }

    public static View inflateView(ViewGroup parent, @LayoutRes int layoutResId) {
        return inflateView(parent, layoutResId, false, null);
    }

    public static View inflateView(ViewGroup parent, @LayoutRes int layoutResId, ClickAreaType clickAreaType) {
        return inflateView(parent, layoutResId, false, clickAreaType);
    }

    public static View inflateView(ViewGroup parent, @LayoutRes int layoutResId, boolean attachToRoot) {
        return inflateView(parent, layoutResId, attachToRoot, null);
    }

    /**
     * With attachToRoot true, LayoutInflater returns the parent instead of the inflated layout, so
     * the click-area tag then lands on the parent.
     */
    public static View inflateView(ViewGroup parent, @LayoutRes int layoutResId, boolean attachToRoot,
                                   ClickAreaType clickAreaType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, attachToRoot);
        if (view != null && clickAreaType != null) {
            setClickAreaType(view, clickAreaType);
        }
        return view;
    }

    public static View inflateView(Context context, @LayoutRes int layoutResId) {
        return inflateView(context, layoutResId, null, null);
    }

    public static View inflateView(Context context, @LayoutRes int layoutResId, ClickAreaType clickAreaType) {
        return inflateView(context, layoutResId, null, clickAreaType);
    }

    public static View inflateView(Context context, @LayoutRes int layoutResId, ViewGroup root) {
        return inflateView(context, layoutResId, root, null);
    }

    /**
     * The two-argument inflate attaches to root whenever root is non-null and then returns root,
     * so the tag goes on root. With a null root, the inflated view is returned detached.
     */
    public static View inflateView(Context context, @LayoutRes int layoutResId, ViewGroup root,
                                   ClickAreaType clickAreaType) {
        View view = LayoutInflater.from(context).inflate(layoutResId, root);
        if (view != null && clickAreaType != null) {
            setClickAreaType(view, clickAreaType);
        }
        return view;
    }

    // When the text does not fit, keeps its first six characters plus "..." and resizes the view to match.
    public static void truncateText(@NonNull TextView textView) {
        CharSequence text = textView.getText();
        if (text == null) {
            return;
        }
        String rawText = text.toString();
        if (TextUtils.isEmpty(rawText)) {
            return;
        }
        Paint paint = textView.getPaint();
        if (paint == null) {
            return;
        }
        // Measured widths are cut to int. The fit test is strict: a 300px view with 10px padding
        // on each side has 280px available, so text measuring exactly 280px is still shortened.
        int rawTextWidth = (int) paint.measureText(rawText);
        if (textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight() > rawTextWidth) {
            return;
        }
        String useText = rawText;
        // The six-character prefix counts UTF-16 units. Text of six or fewer units is kept whole,
        // but the view is still resized below.
        if (rawText.length() > 6) {
            String prefix = rawText.substring(0, 6);
            useText = prefix + "...";
        }
        int useTextWidth = (int) paint.measureText(useText);
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        if (params != null) {
            // The new width is the shortened text's width plus both paddings plus a 6dp margin. If
            // the view has no layout params, its size stays unchanged and only the text is
            // replaced.
            params.width = useTextWidth + textView.getPaddingLeft() + textView.getPaddingRight() +
                    ScreenUtils.dpToPx(textView.getContext(), 6);
            textView.setLayoutParams(params);
        }
        textView.setText(useText);
    }
}
