/*
 * Subclasses draw and run the animation; setSearchView must be called before invalidate, which
 * only forwards the redraw request to that view.
 */
package com.ixnobex.gurkha.lib.library;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws a JJSearchView and animates it between its two states.
 */
public abstract class JJBaseController {

    private JJSearchView mSearchView;

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void startAnim();

    public abstract void resetAnim();

    public void setSearchView(JJSearchView searchView) {
        this.mSearchView = searchView;
    }

    protected void invalidate() {
        mSearchView.invalidate();
    }
}
