// Stand-in for chaychan UIKit (com.chaychan.uikit.NoScrollViewPager), which no registry serves: only the members this
// app calls. A ViewPager that ignores swipes; pages change only through setCurrentItem (e.g. from BottomBarLayout).
package com.chaychan.uikit;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
