/*
 * Captcha-style view. getValidataAndSetImage stores the given array, renders it into a bitmap and
 * invalidates the view; draw then paints that bitmap at the top-left corner. The bitmap is 120 by
 * 60 units scaled by MyLayoutAdapter's density ratio. It holds the first four entries in random
 * light colours under changing rotations, with 55 short random lines over them. The two random
 * helpers pick four entries with replacement, returned either as an array or joined into one
 * string.
 */
package com.belvaren.custorm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.belvaren.utils.MyLayoutAdapter;

import java.util.Random;

/**
 * 自定义的验证码组件
 */
public class ValidateImageView extends View {

	private String TAG = "ValidateImageView";
	/* ##################     变量     ################### */
	private Paint paint = new Paint(); // 画笔
	private Bitmap bitmap = null; // 位图
	private MyLayoutAdapter myLayoutAdapter;

	/* ##################    构造器     ################### */
	public ValidateImageView(Context context) {
		super(context);
		myLayoutAdapter = new MyLayoutAdapter(context);
	}

	public ValidateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myLayoutAdapter = new MyLayoutAdapter(context);
	}

	/* ##################    私有方法    ################### */
	/**
	 * 生成四个随机数
	 */
	private String[] generageRadom(String[] strings) {
		// The four indices are drawn independently, so entries can repeat; an empty array makes
		// nextInt(0) throw IllegalArgumentException.
		String[] string = new String[4];
		int num = strings.length;
		Random random = new Random();
		int one = random.nextInt(num);
		int two = random.nextInt(num);
		int three = random.nextInt(num);
		int four = random.nextInt(num);
		string[0] = strings[one].toString().trim();
		string[1] = strings[two].toString().trim();
		string[2] = strings[three].toString().trim();
		string[3] = strings[four].toString().trim();
		return string;
	}
	
	/**
	 * Same selection as generageRadom, but the four trimmed entries are joined into one string.
	 */
	private String generageRadomStr(String[] strings) {
		int num = strings.length;
		Random random = new Random();
		int one = random.nextInt(num);
		int two = random.nextInt(num);
		int three = random.nextInt(num);
		int four = random.nextInt(num);
		return strings[one].toString().trim()
				+ strings[two].toString().trim()
				+ strings[three].toString().trim()
				+ strings[four].toString().trim();
	}

	/**
	 * 生成验证码
	 * 
	 * @param string
	 *            用于判断是否有效的字符
	 * @param checkString
	 *            验证码的字符
	 * @return 画好的位图
	 */
	private Bitmap generateValidate(String[] string, String[] checkString) {
		// For example, a ratio of 2 gives a bitmap of 240 by 120 pixels.
		int wight = (int) (120.0 * myLayoutAdapter.getDensityRatio());
		int height = (int) (60.0 * myLayoutAdapter.getDensityRatio());
		// A null or empty array yields a null bitmap, and draw then skips it.
		boolean isStr = isStrContent(string) != 0;
		if (isStr) {
			Bitmap bitmap = Bitmap.createBitmap(wight, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			// 設置字體大小
			paint.setTextSize(height / 2);
			paint.setFakeBoldText(true);

			// 获得随机数
			paint.setColor(getRandColor(200, 230, 170));
			// Drawing positions are fixed pixel values, not scaled by the density ratio.
			// checkString needs at least four entries, or an ArrayIndexOutOfBoundsException is
			// thrown.
			canvas.drawText(checkString[0], 10, 20, paint);

			// 随机排列4个随机数
			Matrix matrix = new Matrix();
			// setRotate replaces the previous rotation instead of adding to it, and each rotation
			// turns about the canvas origin.
			matrix.setRotate(15f);
			canvas.setMatrix(matrix);
			paint.setColor(getRandColor(200, 230, 170));
			canvas.drawText(checkString[1], 40, height / 2, paint);

			matrix.setRotate(10f);
			canvas.setMatrix(matrix);
			paint.setColor(getRandColor(200, 230, 170));
			canvas.drawText(checkString[2], 70, height / 2 - 10, paint);

			matrix.setRotate(15f);
			canvas.setMatrix(matrix);
			paint.setColor(getRandColor(200, 230, 170));
			canvas.drawText(checkString[3], 100, height / 2 - 15, paint);

			matrix.setRotate(20f);
			canvas.setMatrix(matrix);
			// Each line starts at a random point shifted up by 20 px and reaches up to 14 px
			// further on each axis, because pointRadom(15) returns 0 to 14.
			for (int i = 0; i < 55; i++) {
				int x = pointRadom(wight);
				int y = pointRadom(height);
				int l = pointRadom(15);
				int w = pointRadom(15);
				paint.setColor(getRandColor(200, 230, 220));
				canvas.drawLine(x, y - 20, x + l, y + w - 20, paint);
			}
			canvas.save();
			return bitmap;
		}
		return null;
	}

	/** 判断是否为有效 */
	private int isStrContent(String[] strings) {
		if (strings != null && strings.length > 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * num must be positive; a new Random is created on each call.
	 */
	private int pointRadom(int num) {
		return new Random().nextInt(num);
	}

	
	@Override
	public void draw(Canvas canvas) {
		// super.draw paints after the bitmap, so anything it draws, including a background, lands
		// over the bitmap.
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, paint);
		super.draw(canvas);
	}
	
	/**
	 * Holds the last array passed to getValidataAndSetImage.
	 */
	private String[] content = null;

	/**
	 * Each argument is capped at 255, then each channel is that cap plus a random offset below it.
	 * A zero argument makes nextInt throw.
	 */
	public int getRandColor(int r, int g, int b) {
		Random random = new Random();
		r = r > 255 ? 255 : r;
		g = g > 255 ? 255 : g;
		b = b > 255 ? 255 : b;
		return Color.rgb(random.nextInt(r) + r, random.nextInt(g) + g,
				random.nextInt(b) + b);
	}

	/* ##################    公共方法    ################### */
	/**
	 * 先让它自动执行生成位图和画位图
	 */
	public String[] getValidataAndSetImage(String[] string) {
		// The same array serves both as the validity check and as the characters to draw.
		content = string;
		bitmap = generateValidate(content, this.content);
		// invalidate schedules a redraw, which paints the new bitmap through draw.
		invalidate(); // 画位图
		// Returns the same array that was passed in, unchanged.
		return string;
	}
}
