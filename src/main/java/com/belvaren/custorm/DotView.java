/*
 * Draws a horizontal dashed line across the view's width. Dashes and gaps are each 6 dp long, the
 * stroke is as thick as the view is tall, and the colour comes from the grey_divider resource.
 * Sizes arrive through onSizeChanged; before it runs, width is 0 and nothing is drawn.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belvaren.xmwb.R;

public class DotView extends View {

	private Paint paint;
	private int dash;
	private int width, height;

	public DotView(Context context) {
		super(context);
		init(context);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(context.getResources().getColor(R.color.grey_divider));
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 6 dp to pixels with rounding, e.g. density 2.0 gives 12.5, truncated to 12.
		dash = (int) (0.5f + 6.0f * density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int start = 0;

		if (width > 10) {
			
			
		}
		
		// each segment of length dash is followed by a gap of the same length
		for (int i = start; i < width; i += 2 * dash) {

			// With width 100 and dash 12, segments start at 0, 24, 48, 72 and 96. The last one
			// reaches 108, past the edge.
			canvas.drawLine(i, 0, i + dash, 0, paint);
		}

		super.onDraw(canvas);

	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
		// Tying stroke width to height makes the line fill the view's height whenever the size
		// changes.
		paint.setStrokeWidth(height);

		// Asks for a redraw so the new width and stroke take effect.
		postInvalidate();
	}

}
