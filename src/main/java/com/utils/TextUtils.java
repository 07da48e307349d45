/*
 * Wraps text in a SpannableString that carries one relative size span over a range.
 */
package com.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

/**
 * Text styling helpers (not android.text.TextUtils).
 */
public class TextUtils {

    /**
     * Returns text with the characters in [start, end) scaled by scale.
     */
    public static CharSequence getTextScalSizeSpan(float scale, int start, int end, String text) {
        SpannableString span = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either edge. start
        // and end must lie within text.
        span.setSpan(new RelativeSizeSpan(scale), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
