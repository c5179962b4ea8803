/*
 * Only passes both constructors through to view.HomeGridView, so layouts can name the grid under
 * the widget package. All measuring and behaviour come from that base class.
 */
package com.belvaren.xmwb.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A grid that shows all its rows (for use inside a scroll view), under the widget name (view.HomeGridView).
 */
public class NoScrollGridView extends com.belvaren.xmwb.view.HomeGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
