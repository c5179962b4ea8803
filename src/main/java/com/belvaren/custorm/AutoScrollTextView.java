/*
 * Draws its own text as a marquee that moves right to left in a loop. init measures the view and
 * text widths, so it must run after the text is set. startScroll and stopScroll only flip a flag.
 * Each onDraw while scrolling draws the text once, advances the offset and schedules the next
 * frame.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 横向滚动的一行文字（滚动新闻）：init 取屏幕宽度，startScroll 开始从右向左循环滚动，stopScroll 停止。
 */
public class AutoScrollTextView extends TextView {

	private float viewWidth;
	private float textWidth;
	private float step;
	private boolean scrolling;
	private static final float SPEED = 1.5f;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WindowManager windowManager) {
		android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Before layout getWidth is 0, so the screen width stands in.
		viewWidth = getWidth() > 0 ? getWidth() : dm.widthPixels;
		textWidth = getPaint().measureText(getText().toString());
		step = 0;
		setSingleLine(true);
	}

	public void startScroll() {
		scrolling = true;
		invalidate();
	}

	public void stopScroll() {
		scrolling = false;
		invalidate();
	}

	public boolean isScrolling() {
		return scrolling;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!scrolling) {
			super.onDraw(canvas);
			return;
		}
		// x starts at the right edge and falls by SPEED each frame.
		float x = viewWidth - step;
		// Baseline placed one text size below the top padding.
		float y = getTextSize() + getPaddingTop();
		getPaint().setColor(getCurrentTextColor());
		canvas.drawText(getText().toString(), x, y, getPaint());
		step += SPEED;
		// Resets once the text has fully left the left edge. With viewWidth 1080 and textWidth
		// 300, step passes 1380 after 921 frames and the text re-enters from the right.
		if (step > viewWidth + textWidth) {
			step = 0;
		}
		// About 60 frames per second. After stopScroll the next draw takes the branch above and
		// posts nothing, which ends the loop; step is kept, so a restart continues from the same
		// offset.
		postInvalidateDelayed(16);
	}
}
