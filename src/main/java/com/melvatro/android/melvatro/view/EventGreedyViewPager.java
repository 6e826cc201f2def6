package com.melvatro.android.melvatro.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that keeps a touch gesture from its first event: the parents may not take it over.
 * Each gesture is reported through intercepted().
 */
public class EventGreedyViewPager extends ViewPager {

    public EventGreedyViewPager(Context context) {
        super(context);
    }

    public EventGreedyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
            intercepted();
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Called when the user starts touching the pager.
     */
    protected void intercepted() {
        //Override as desired...
    }
}
