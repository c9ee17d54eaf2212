// Stand-in for the Sensey library (com.github.nisrulz:sensey), which is not served: touch types from the MotionEvents
// handed to Sensey.setupDispatchTouchEvent, through android.view.GestureDetector plus pointer counts.
package com.github.nisrulz.sensey;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TouchTypeDetector {
    public interface TouchTypListener {
        void onDoubleTap();
        void onLongPress();
        void onScroll(int scrollDirection);
        void onSingleTap();
        void onSwipe(int swipeDirection);
        void onThreeFingerSingleTap();
        void onTwoFingerSingleTap();
    }

    public static final int SCROLL_DIR_UP = 1, SCROLL_DIR_RIGHT = 2, SCROLL_DIR_DOWN = 3, SCROLL_DIR_LEFT = 4;
    public static final int SWIPE_DIR_UP = 5, SWIPE_DIR_RIGHT = 6, SWIPE_DIR_DOWN = 7, SWIPE_DIR_LEFT = 8;
    private static final int SWIPE_MIN_DISTANCE = 120, SWIPE_THRESHOLD_VELOCITY = 200;

    private final TouchTypListener listener;
    private final GestureDetector gestureDetector;
    private final int touchSlop;
    private int maxPointers;
    private float downX, downY;
    private boolean movedFar;

    TouchTypeDetector(Context context, TouchTypListener listener) {
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }

            @Override public boolean onSingleTapConfirmed(MotionEvent e) {
                TouchTypeDetector.this.listener.onSingleTap();
                return true;
            }

            @Override public boolean onDoubleTap(MotionEvent e) {
                TouchTypeDetector.this.listener.onDoubleTap();
                return true;
            }

            @Override public void onLongPress(MotionEvent e) {
                TouchTypeDetector.this.listener.onLongPress();
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e2.getPointerCount() > 1) return false;
                // distanceX/Y run from the new point back to the previous one
                if (Math.abs(distanceX) > Math.abs(distanceY)) {
                    TouchTypeDetector.this.listener.onScroll(distanceX > 0 ? SCROLL_DIR_LEFT : SCROLL_DIR_RIGHT);
                } else {
                    TouchTypeDetector.this.listener.onScroll(distanceY > 0 ? SCROLL_DIR_UP : SCROLL_DIR_DOWN);
                }
                return true;
            }

            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || maxPointers > 1) return false;
                float dx = e2.getX() - e1.getX(), dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (Math.abs(dx) > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        TouchTypeDetector.this.listener.onSwipe(dx > 0 ? SWIPE_DIR_RIGHT : SWIPE_DIR_LEFT);
                        return true;
                    }
                } else if (Math.abs(dy) > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                    TouchTypeDetector.this.listener.onSwipe(dy > 0 ? SWIPE_DIR_DOWN : SWIPE_DIR_UP);
                    return true;
                }
                return false;
            }
        });
    }

    void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                maxPointers = 1;
                downX = event.getX();
                downY = event.getY();
                movedFar = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                maxPointers = Math.max(maxPointers, event.getPointerCount());
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) movedFar = true;
                break;
            case MotionEvent.ACTION_UP:
                if (!movedFar && maxPointers == 2) listener.onTwoFingerSingleTap();
                else if (!movedFar && maxPointers == 3) listener.onThreeFingerSingleTap();
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);
    }
}
