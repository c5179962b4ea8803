/*
 * Adds nothing to ViewPager: both constructors only pass through, so paging and layout behave
 * exactly like the base class.
 */
package com.belvaren.xmwb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the channel pages on the home and sub-channel screens; its tabs come from a
 * PagerSlidingTabStrip bound with setViewPager.
 */
public class IndexViewPager extends ViewPager {

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
