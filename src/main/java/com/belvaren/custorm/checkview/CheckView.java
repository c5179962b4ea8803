/*
 * A custom view that holds a verification code as a char array, which is set and read through the
 * CheckAction methods and redrawn on request. Its paint is set up once in the constructor, and a
 * helper builds random colors.
 */
package com.belvaren.custorm.checkview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

public class CheckView extends View implements CheckAction{

	
	/**
	 * Starts as the single character '0' until setCheckNum replaces it. The array is stored and
	 * returned by reference.
	 */
	private char[] CheckNum = new char[] { '0' };

	private Context mContext;
	private Paint mTempPaint = new Paint();
    
    
	public CheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		mTempPaint.setAntiAlias(true);
		mTempPaint.setStrokeWidth(3);
		mTempPaint.setFakeBoldText(true);

	}

	@Override
	public char[] getCheckNum() {

		return CheckNum;
	}
	// 生成随机颜色
 	public int getRandColor(int red, int green, int blue) {
		Random random = new Random();
		if (red > 255)
			red = 255;
		if (green > 255)
			green = 255;
		if (blue > 255)
			blue = 255;
		// nextInt needs a positive bound, so each argument must be at least 1, or an
		// IllegalArgumentException is thrown. Each channel lands between the argument and twice it
		// minus one: red 100 gives 100 to 199.
		return Color.rgb(random.nextInt(red) + red, random.nextInt(green) + green,
				random.nextInt(blue) + blue);
	}

	@Override
	public void onDraw(Canvas canvas) {
		
	}

	@Override
	public void setCheckNum(char[] Num) {
		CheckNum=Num;
		
	}

	
	@Override
	public void invaliChenkNum() {
		// invalidate schedules a redraw, which runs onDraw again.
		invalidate();
		
	}
	
	
	

}
