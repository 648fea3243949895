/*
 * Puts a yuan sign before a price string and shrinks only that sign.
 */
package com.talvonex.hry.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

public class SpannableStringUtils {
    /**
     * A price with a smaller "¥" before it, e.g. "¥12.50".
     */
    public static SpannableString setQcText(String price) {
        SpannableString text = new SpannableString("¥" + price);
        // The span from 0 to 1 covers just the sign, drawn at 0.7 of the text size.
        text.setSpan(new RelativeSizeSpan(0.7f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
