/*
 * Turns the incoming height into an exact 16:9 height whenever the width is exact and the height
 * is not; in every other case ImageView measures normally.
 */
package com.belvaren.xmwb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that keeps a 16:9 shape: with a fixed width and no fixed height its height is
 * width * 9 / 16 (the carousel pages' image).
 */
public class RatioLayout extends ImageView {

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division rounds down. Example: width 1080 gives 9720 / 16 = 607 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
