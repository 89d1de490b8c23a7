/*
 * Turns touch events on a view into up and down swipe callbacks. It mirrors the horizontal swipe
 * listener with the axes swapped: a GestureDetector gets every touch event, touch-down is always
 * claimed, and a fling whose vertical movement passes the tests calls the given Listener.
 */
package com.lormenix.realclass_classic.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchVerticalListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    private Listener mListener;

    public OnSwipeTouchVerticalListener(Context context, Listener listener){
        gestureDetector = new GestureDetector(context, new GestureListener());
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The thresholds are strict pixel and pixel-per-second limits, so a value of exactly 50 is
         * not a swipe.
         */
        private static final int SWIPE_DISTANCE_THRESHOLD = 50;
        private static final int SWIPE_VELOCITY_THRESHOLD = 50;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            // Vertical swipe only when it dominates and exceeds distance and velocity thresholds
            if (Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                // Screen y grows downward, so positive distanceY means a downward swipe. For
                // example, a fling from y=300 to y=200 with x changing by 10 and velocityY=-400
                // gives distanceY=-100, which calls onSwipeUp.
                if(distanceY > 0) {
                    mListener.onSwipeDown();
                }
                else {
                    mListener.onSwipeUp();
                }

            }

            // Every fling is reported as handled, whether or not it triggered a callback.
            return true;
        }


    }


    public interface Listener {
        public void onSwipeUp();
        public void onSwipeDown();
    }
}
