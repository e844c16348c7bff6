/*
 * Builds styled text step by step: append adds a segment and records where it starts, and each
 * later set call styles the range from that start to the current end. Style a segment right after
 * appending it, before the next append moves start.
 */
package com.albeza.albeza_shop.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 拼富文本：append 一段后，随后的 set 方法只作用于这一段；create 取结果。
 */
public class SpanUtils {

    private final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Start of the most recent segment; it is 0 before any append, so a set call then covers an
     * empty range.
     */
    private int start;

    public SpanUtils append(CharSequence text) {
        start = builder.length();
        builder.append(text);
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        return setSpans(new ForegroundColorSpan(color));
    }

    /** isDp 为 true 时 size 按 dp。 */
    public SpanUtils setFontSize(int size, boolean isDp) {
        return setSpans(new AbsoluteSizeSpan(size, isDp));
    }

    public SpanUtils setSpans(Object... spans) {
        for (Object span : spans) {
            // EXCLUSIVE_EXCLUSIVE stops the span from growing over later appends. For example,
            // append("¥"), setFontSize(12, true), append("9.90") sizes only the "¥".
            builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder create() {
        // Returns the live builder, so later appends on this SpanUtils change text already handed
        // out.
        return builder;
    }
}
