/*
 * Shows the text given to the constructor in a dialog at 80% of the screen width, using the same
 * layout as the reply dialog. It is closed by the back key or a touch outside.
 */
package com.belvaren.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvaren.xmwb.R;

public class UpdateDialog extends Dialog {

	private TextView tsbl_reply_dia_tv1;
	private String text;
	
	public UpdateDialog(Context context, int theme, String text) {
		super(context, theme);
		this.text = text;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the text view of this shared layout is looked up, so its close area gets no click
		// listener here.
		setContentView(R.layout.tsbl_reply_dialog);
		
		/**
		 * 获取屏幕大小来设置dialog的宽度
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = (int) (dm.widthPixels * 0.8);
		getWindow().setAttributes(p);
		
		tsbl_reply_dia_tv1 = (TextView) findViewById(R.id.tsbl_reply_dia_tv1);
		
		tsbl_reply_dia_tv1.setText(text);
		
		// With no listener on the close area, the back key and an outside touch are the ways to
		// close it.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
}
