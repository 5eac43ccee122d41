/*
 * Formats a score into a star string in one setScore call, and both the stars and the number use
 * the same clamped value.
 */
package com.miui.zeus.mimo.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows an app's rating as five stars followed by the number, e.g. "★★★★☆ 4.2".
 */
public class MimoTemplateScoreView extends TextView {
    private static final int MAX_STARS = 5;

    public MimoTemplateScoreView(Context context) {
        super(context);
    }

    public MimoTemplateScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MimoTemplateScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * score is out of five and rounded to whole stars; suffix, when not null, follows the number.
     */
    public void setScore(double score, String suffix) {
        // Out-of-range scores are pinned to 0..5, so 7 becomes 5.0 and -1 becomes 0.0 in both the
        // stars and the number.
        double clamped = Math.max(0, Math.min(MAX_STARS, score));
        // Math.round rounds halves up, so 4.5 gives five full stars while the text still reads
        // 4.5.
        int full = (int) Math.round(clamped);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < MAX_STARS; i++) {
            text.append(i < full ? '\u2605' : '\u2606');
        }
        // Locale.US keeps a dot as the decimal separator on every device.
        text.append(String.format(Locale.US, " %.1f", clamped));
        if (suffix != null) {
            text.append(' ').append(suffix);
        }
        setText(text);
    }
}
