package com.ixnobex.gurkha.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span that draws and measures its text with the given typeface instead of the family name.
 */
public class CustomTypefaceApplier extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceApplier(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
