/*
 * Turns the support ViewPager into a vertical pager without changing its paging logic. Touch
 * coordinates are swapped before the base class sees them, and a page transformer redraws each
 * page's horizontal offset as a vertical one.
 */
package com.belvaren.xmwb.widget.VertViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically (the event pages of FragmentEvent3): pages slide up and down, and vertical
 * swipes are handed to the pager as horizontal ones.
 */
public class VertViewPager extends ViewPager {

    public VertViewPager(Context context) {
        this(context, null);
    }

    public VertViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // undo the horizontal slide and move the page along y instead
                page.setTranslationX(page.getWidth() * -position);
                // A position from -1 to 1 becomes an offset of up to one page height. For example,
                // position 0.5 moves the page half its height down.
                page.setTranslationY(position * page.getHeight());
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /** The event with x and y swapped, scaled to this view's size. */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Skipped before layout, when a zero size would divide by zero; the event then passes
        // through unchanged.
        if (width > 0 && height > 0) {
            // The coordinates are scaled as well as swapped, so a full-height swipe maps to a
            // full-width one. On a 1080x1920 view, y 960 becomes x 960 / 1920 * 1080 = 540.
            ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The same event object is then dispatched to child views, so the swap is undone here to
        // give them their real coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }
}
