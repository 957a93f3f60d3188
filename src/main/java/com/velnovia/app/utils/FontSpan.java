/*
 * A span that sets its Typeface on the paint for both measuring and drawing, so text is laid out
 * in the same font it is drawn in. The family name only goes to the superclass.
 */
package com.velnovia.app.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/** Draws the text it spans in the given Typeface. */
public class FontSpan extends TypefaceSpan {

    private final Typeface typeface;

    public FontSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
