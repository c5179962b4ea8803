/*
 * Shows the text given to the constructor in a dialog at 80% of the screen width. It can be closed
 * with the close area, the back key or a touch outside.
 */
package com.belvaren.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaren.xmwb.R;

/**
 * 投诉爆料的自定义回复
 */
public class Tsbl_reply_dialog extends Dialog {

	private LinearLayout tsbl_close;
	private TextView tsbl_reply_dia_tv1;
	private String text;
	
	/**
	 * 投诉爆料的自定义回复
	 */
	public Tsbl_reply_dialog(Context context, int theme, String text) {
		super(context, theme);
		// Kept until onCreate, because the text view exists only after setContentView.
		this.text = text;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tsbl_reply_dialog);
		
		/**
		 * 获取屏幕大小来设置dialog的宽度
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Only the width is set here; the height comes from the layout and the theme.
		p.width = (int) (dm.widthPixels * 0.8);
		getWindow().setAttributes(p);
		
		tsbl_close = (LinearLayout) findViewById(R.id.tsbl_close);
		tsbl_reply_dia_tv1 = (TextView) findViewById(R.id.tsbl_reply_dia_tv1);
		
		// A null text would reach setText unchanged.
		tsbl_reply_dia_tv1.setText(text);
		
		tsbl_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The back key and an outside touch both close the dialog, just as the close area does.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
}
