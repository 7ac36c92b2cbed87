package com.ixnobex.gurkha.lib.library;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws a search glass that turns into a left arrow over 500 ms on startAnim, and back on
 * resetAnim.
 */
public class JJChangeArrowController extends JJBaseController {

    private static final long DURATION = 500;
    /** 0 draws the glass, 1 the arrow. */
    private float mProgress = 0f;
    private ValueAnimator mAnimator;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float cx = canvas.getWidth() / 2f;
        float cy = canvas.getHeight() / 2f;
        float r = Math.min(canvas.getWidth(), canvas.getHeight()) / 5f;
        float p = mProgress;
        paint.setStyle(Paint.Style.STROKE);
        // The glass ring closes up as the arrow appears.
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), 45, 360 * (1 - p), false, paint);
        // The handle turns into the arrow's shaft.
        float d = 0.707f * r;
        float startX = lerp(cx + d, cx - 1.5f * r, p);
        float startY = lerp(cy + d, cy, p);
        canvas.drawLine(startX, startY, lerp(cx + 2 * d, cx + 1.5f * r, p), lerp(cy + 2 * d, cy, p), paint);
        // The arrow head grows out of the shaft's start.
        float head = 0.7f * r * p;
        canvas.drawLine(startX, startY, startX + head, startY - head, paint);
        canvas.drawLine(startX, startY, startX + head, startY + head, paint);
    }

    @Override
    public void startAnim() {
        animateTo(1f);
    }

    @Override
    public void resetAnim() {
        animateTo(0f);
    }

    private void animateTo(float end) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, end);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    private static float lerp(float from, float to, float p) {
        return from + (to - from) * p;
    }
}
