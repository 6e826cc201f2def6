/*
 * Text span that applies a CustomTypeface to the characters it covers, both while measuring and
 * while drawing, so the laid-out width matches the drawn glyphs. It rejects a null context or a
 * null typeface when created.
 */
package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomTypefaceSpan  extends MetricAffectingSpan {

    /**
     * Kept to load the font from assets the first time the span is used.
     */
    private final Context context;
    private final CustomTypeface typeface;

    public CustomTypefaceSpan (Context context, CustomTypeface typeface) {

        if (context == null) {
            throw new IllegalArgumentException("context cannot be null!");
        }

        if (typeface == null) {
            throw new IllegalArgumentException("typeface cannot be null!");
        }

        this.context = context;
        this.typeface = typeface;
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        decorate(textPaint);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        decorate(textPaint);
    }

    /**
     * Only the typeface changes; size and color stay as the paint had them.
     */
    private void decorate(TextPaint paint) {
        paint.setTypeface(this.typeface.getTypeface(this.context));
    }
}
