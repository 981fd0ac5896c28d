/*
 * Gesture callbacks that move a HorizontalScrollView by hand: a drag scrolls it by the reported
 * distance, and a fling starts a fling at the release velocity. Both return true to mark the event
 * as handled.
 */
package com.lorvotor.sweetgirl.listeber;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** 让tab条跟着手指滚动，松手时按速度滑动 */
public class BouncyGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final HorizontalScrollView scrollView;

    public BouncyGestureListener(HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous position minus the current one, so a leftward drag is positive
        // and scrolls the content onward; vertical movement is ignored.
        scrollView.scrollBy((int) distanceX, 0);
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Negated because a rightward fling has positive velocity but must move toward smaller
        // scroll offsets.
        scrollView.fling((int) -velocityX);
        return true;
    }
}
