/*
 * Only passes both constructors through to view.PagerSlidingTabStrip, so layouts can name the tab
 * strip from the widget package. It adds no behaviour of its own.
 */
package com.belvaren.xmwb.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager's tab strip under the widget name (view.PagerSlidingTabStrip).
 */
public class PagerSlidingTabStrip extends com.belvaren.xmwb.view.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
