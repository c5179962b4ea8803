/*
 * Draws a percentage label over a horizontal progress bar. setProgress updates both the bar and a
 * cached label string, and onDraw paints the bar first and then centres that label on top of it.
 */
package com.belvaren.xmwb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that writes its percentage in the middle.
 */
public class TextProgressBar extends ProgressBar {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "0%";

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Twelve scaled pixels, so the label follows the user's font-size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Integer division truncates: progress 37 of max 120 gives 3700 / 120 = 30, shown as
        // "30%". A max of 0 shows "0%" instead of dividing by zero.
        text = (getMax() > 0 ? progress * 100 / getMax() : 0) + "%";
    }

    public String getText() {
        return text;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = (getWidth() - paint.measureText(text)) / 2;
        // Subtracting half of descent plus ascent (ascent is negative) shifts the baseline so the
        // glyphs sit centred vertically, rather than resting on the midline.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, x, y, paint);
    }
}
