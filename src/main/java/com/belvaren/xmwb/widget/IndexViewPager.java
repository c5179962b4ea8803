package com.belvaren.xmwb.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager that can be kept from swiping, under the widget name (view.IndexViewPager).
 */
public class IndexViewPager extends com.belvaren.xmwb.view.IndexViewPager {

    public IndexViewPager(Context context) {
        super(context);
    }

    public IndexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
