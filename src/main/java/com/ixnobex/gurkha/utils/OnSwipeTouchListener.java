/*
 * Turns the touch events on a view into a click or one of four swipe directions, which subclasses
 * handle by overriding the empty callbacks. onTouch records where a press starts and reports a
 * click on release if the finger barely moved. It then passes every event to a GestureDetector
 * whose inner listener sorts flings by direction.
 */
package com.ixnobex.gurkha.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;
    private float startX,startY;

    protected OnSwipeTouchListener(Context ctx) {
        gestureDetector = new GestureDetector(ctx, new GestureListener());
    }

    private boolean isAClick(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);
        // Movement of up to 5 pixels on each axis still counts as a click: a move of 5 passes, 6
        // does not. A swipe needs more than 50, so one gesture never fires both.
        return !(differenceX > 5 || differenceY > 5);
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                if(isAClick(startX, endX, startY, endY)) {
                    onClick(v);
                }
                break;
        }
        // Every event reaches the detector, and its result becomes the return value, which decides
        // whether the view gets the rest of the gesture.
        return gestureDetector.onTouchEvent(event);
    }


    public void onClick(View v){

    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_THRESHOLD = 50;
        private static final int SWIPE_VELOCITY_THRESHOLD = 50;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event, so the later events of the gesture are
            // delivered and a fling can be detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and a tie goes to the vertical branch.
                // Example: diffX 120, diffY 30 and velocityX 800 give onSwipeRight.
                boolean swipedXAxis = (Math.abs(diffX) > Math.abs(diffY));
                if (swipedXAxis) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffY > 0) {
                            onSwipeBottom();
                        } else {
                            onSwipeTop();
                        }
                    }
                }
                // True whenever no exception occurred, even when no threshold was passed and no
                // callback ran.
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }

    }
}
