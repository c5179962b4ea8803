/*
 * Adds an on/off switch to the base pager. When the switch is off, the pager neither intercepts
 * nor handles touches, so swipes go to the page's own views instead. setScanScroll can be called
 * at any time and takes effect on the next event.
 */
package com.belvaren.xmwb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager that can be kept from swiping, under the widget name (view.IndexViewPager).
 */
public class IndexViewPager extends com.belvaren.xmwb.view.IndexViewPager {

    /**
     * Starts true, so the pager behaves like its base class until a screen turns swiping off.
     */
    private boolean scanScroll = true;

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a swipe changes the page (a page with its own horizontal gestures turns it off). */
    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation: when the switch is off, the base method is never called, so
        // the pager can never begin a drag.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
