/*
 * A TextView whose constructors all call init, which sets the typeface from the "priyatam.otf"
 * asset.
 */
package com.ixnobex.gurkha.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TPTextView extends TextView {

    public TPTextView(Context context) {
        super(context);
        init();
    }

    public TPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A new Typeface is created from the asset for each instance constructed.
        this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "priyatam.otf"));
    }
}
