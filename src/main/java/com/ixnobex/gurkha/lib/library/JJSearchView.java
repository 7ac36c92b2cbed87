/*
 * A custom View that hands all drawing and animation to a pluggable JJBaseController, which
 * defaults to a JJChangeArrowController set at construction. setController links the controller
 * back to this view and requests a redraw, and onDraw passes the canvas and one shared
 * anti-aliased paint to the controller. startAnim and resetAnim forward to the controller and flip
 * a flag that reports whether the view is in its initial state.
 */
package com.ixnobex.gurkha.lib.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class JJSearchView extends View {

    private Paint mPaint;
    private Path mPath;

    private JJBaseController mController;
    private boolean isInInitialState = true;

    public JJSearchView(Context context) {
        this(context, null);
    }

    public JJSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JJSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // This runs before init creates the paint, which works because invalidate only schedules a
        // draw, so onDraw later sees mPaint set.
        setController(new JJChangeArrowController());
        init();
    }

    private void init() {

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStrokeWidth(4f);

        mPath = new Path();
    }

    public boolean isInInitialState() {
        return isInInitialState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mController.draw(canvas, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void resetAnim() {
        // The flag changes only when a controller exists to reset.
        if (mController != null) {
            mController.resetAnim();
            isInInitialState = true;
        }
    }

    public void setController(JJBaseController controller) {
        this.mController = controller;
        this.mController.setSearchView(this);
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void startAnim() {
        if (mController != null) {
            mController.startAnim();
            isInInitialState = false;
        }
    }
}
