/*
 * Turns touch events on a view into left and right swipe callbacks. onTouch passes every event to
 * a GestureDetector. Its inner listener claims each touch-down and checks each fling, and a fling
 * that passes the tests calls the Listener given to the constructor.
 */
package com.lormenix.realclass_classic.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    private Listener mListener;

    public OnSwipeTouchListener (Context context, Listener listener){
        gestureDetector = new GestureDetector(context, new GestureListener());
        mListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Both thresholds are strict: the distance is in pixels and the fling velocity in pixels
         * per second, so a value of exactly 50 does not count.
         */
        private static final int SWIPE_DISTANCE_THRESHOLD = 50;
        private static final int SWIPE_VELOCITY_THRESHOLD = 50;

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on touch-down makes the view keep receiving the rest of the gesture,
            // and without that no fling would be detected.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            // Horizontal swipe only when it dominates and exceeds distance and velocity thresholds
            if (Math.abs(distanceX) > Math.abs(distanceY) && Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                // For example, a fling from x=100,y=200 to x=180,y=220 at velocityX=300 passes
                // every test (80 > 20, 80 > 50, 300 > 50), and since distanceX is positive it
                // calls onSwipeRight.
                if (distanceX > 0)
                    mListener.onSwipeRight();
                else
                    mListener.onSwipeLeft();
            }
            // True is returned even when no swipe was reported, so every fling is consumed here.
            return true;
        }
    }


    public interface Listener {
        public void onSwipeRight();
        public void onSwipeLeft();
    }
}
