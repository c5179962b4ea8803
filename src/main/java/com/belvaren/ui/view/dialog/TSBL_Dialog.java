/*
 * Shows a two-choice dialog at 80% of the screen width. Each choice dismisses the dialog and sends
 * an empty message with a fixed code to the handler passed to the constructor. The owner of that
 * handler carries out the chosen action.
 */
package com.belvaren.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvaren.xmwb.R;
import com.lidroid.xutils.util.LogUtils;

/**
 * 投诉爆料
 */
public class TSBL_Dialog extends Dialog {

	private TextView tv1;
	private TextView tv2;
	
	/**
	 * Must not be null, because both click listeners send to it.
	 */
	private Handler handler;
	/**
	 * 自定义dialog
	 */
	public TSBL_Dialog(Context context, int theme, Handler handler) {
		super(context, theme);
		this.handler = handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tsbl_dialog_layout);
		
		/**
		 * 获取屏幕大小来设置dialog的宽度
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Example: a 1080-pixel-wide display gives an 864-pixel-wide dialog.
		p.width = (int) (dm.widthPixels * 0.8);
		getWindow().setAttributes(p);
		
		tv1 = (TextView) findViewById(R.id.tsbl_dia_tv1);
		tv2 = (TextView) findViewById(R.id.tsbl_dia_tv2);
		
		// Touching outside closes the dialog without sending any message.
		setCanceledOnTouchOutside(true);
		
		//拍照
		tv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes first and then code 99 is posted; the handler tells the two
				// choices apart only by 99 versus 101.
				dismiss();
				LogUtils.i("拍照");
				//-------拍照handler-----
				handler.sendEmptyMessage(99);
			}
		});
		//使用已有文件
		tv2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				LogUtils.i("使用已有文件");
				//-----使用已有文件handler-----
				handler.sendEmptyMessage(101);
			}
		});
		
	}
}
